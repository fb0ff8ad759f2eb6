/*
 * Issues sequential integer ids starting at 1000 from one shared instance.
 */
package com.evralin.tools.utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Generate sequence ids for UI.
 */
public class SIdFactory {
    private final static SIdFactory idFactory = new SIdFactory();
    private int mIdBase;
    private List<Integer> mAllocIds = new LinkedList<>();

    private SIdFactory() {
        mIdBase = 1000;
    }

    private SIdFactory(int idBase) {
        mIdBase = idBase;
    }

    public static SIdFactory create() {
        return idFactory;
    }

    public synchronized int genNewId() {
        // Each id is the base plus the number already issued, giving 1000, 1001, 1002;
        // synchronized keeps concurrent callers from receiving the same id.
        int id = mIdBase + mAllocIds.size();
        mAllocIds.add(id);
        return id;
    }

}

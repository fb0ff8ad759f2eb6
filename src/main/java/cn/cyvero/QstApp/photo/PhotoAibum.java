/*
 * Album model passed between photo screens as Serializable. Its list is created empty and returned
 * live by getBitList, so loaders add images straight into it.
 */
package cn.cyvero.QstApp.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album of the device's images: its name and its images, the first of which is the cover.
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}

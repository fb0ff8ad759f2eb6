/*
 * Callback through which a tab component reports the index of the page that became current.
 */
package com.evralin.tools.inter;

public interface MyTabChooseListener {
    /**
     * 当所在页面发生转到其它页面的时候会调用这个函数
     * 
     * @param windowNum
     *            所在页面位置数
     */
    public void choose(int windowNum);
}

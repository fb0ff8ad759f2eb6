/*
 * Chapter model whose fields are named as the JSON keys. sections holds the chapter's sections as
 * JSON text, and sectionList holds them once they are parsed and set through setSectionList.
 */
package cn.cyvero.QstApp.model;

import java.util.List;

/**章
 */
public class Chapter {
    /** 章名称 **/private String chapter_name;
    /** 节列表的json **/private String sections;
    /** 解析后的节列表 **/private List<Section> sectionList;

    public String getChapter_name() {
        return chapter_name;
    }
    public String getSections() {
        return sections;
    }
    public List<Section> getSectionList() {
        return sectionList;
    }
    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }
}

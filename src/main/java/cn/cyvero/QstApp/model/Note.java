/*
 * Note model whose String fields match the JSON keys and are read only through getters. Like
 * Discuss, it is Serializable so it can be put in an Intent.
 */
package cn.cyvero.QstApp.model;

import java.io.Serializable;

/**笔记
 */
public class Note implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 笔记id **/private String note_id;
    /** 笔记标题 **/private String title;
    /** 所属课程id **/private String course_id;
    /** 所属单元id **/private String chapter_id;
    /** 所属课程名称 **/private String course_name;
    /** 作者头像地址 **/private String user_avatar;
    /** 内容 **/private String content_text;
    /** 发表时间 **/private String publish_at;
    /** 图片缩略图地址 **/private String picture_thumbnail_url;
    /** 图片原图地址 **/private String picture_org_url;

    public String getNote_id() {
        return note_id;
    }
    public String getTitle() {
        return title;
    }
    public String getCourse_id() {
        return course_id;
    }
    public String getChapter_id() {
        return chapter_id;
    }
    public String getCourse_name() {
        return course_name;
    }
    public String getUser_avatar() {
        return user_avatar;
    }
    public String getContent_text() {
        return content_text;
    }
    public String getPublish_at() {
        return publish_at;
    }
    /**
     * A null or empty value means the note has no picture, and Adapter_fragment_detail_note then
     * hides its image view.
     */
    public String getPicture_thumbnail_url() {
        return picture_thumbnail_url;
    }
    public String getPicture_org_url() {
        return picture_org_url;
    }
}

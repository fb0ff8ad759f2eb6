/*
 * Discussion model filled by field name from JSON. It is Serializable so it can travel in an
 * Intent or Bundle, and publish_at is kept as text for StringHandle.getLongAgoTime.
 */
package cn.cyvero.QstApp.model;

import java.io.Serializable;

/**讨论
 */
public class Discuss implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 讨论id **/private String comment_id;
    /** 所属课程名称 **/private String course_name;
    /** 发表人 **/private String user_name;
    /** 发表人头像地址 **/private String user_avatar;
    /** 内容 **/private String content;
    /** 发表时间 **/private String publish_at;

    public String getComment_id() {
        return comment_id;
    }
    public String getCourse_name() {
        return course_name;
    }
    public String getUser_name() {
        return user_name;
    }
    public String getUser_avatar() {
        return user_avatar;
    }
    public String getContent() {
        return content;
    }
    public String getPublish_at() {
        return publish_at;
    }
}

/*
 * Course model with String fields named as the JSON keys, so JsonUtils can fill them by name. It
 * has only getters, so its values come in through reflection.
 */
package cn.cyvero.QstApp.model;

/**课程
 */
public class Course {
    /** 课程id **/private String course_id;
    /** 课程名称 **/private String course_title;
    /** 课程图片地址 **/private String course_logo;
    /** 课程简介 **/private String course_desc;
    /** 课程介绍页地址 **/private String about_url;

    public String getCourse_id() {
        return course_id;
    }
    public String getCourse_title() {
        return course_title;
    }
    public String getCourse_logo() {
        return course_logo;
    }
    public String getCourse_desc() {
        return course_desc;
    }
    public String getAbout_url() {
        return about_url;
    }
}

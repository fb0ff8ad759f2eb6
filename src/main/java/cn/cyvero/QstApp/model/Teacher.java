/*
 * Teacher model holding name, introduction and avatar address as strings, exposed only through
 * getters.
 */
package cn.cyvero.QstApp.model;

/**教师
 */
public class Teacher {
    /** 教师姓名 **/private String user_name;
    /** 教师介绍 **/private String introduce;
    /** 教师头像地址 **/private String user_avatar;

    public String getUser_name() {
        return user_name;
    }
    public String getIntroduce() {
        return introduce;
    }
    public String getUser_avatar() {
        return user_avatar;
    }
}

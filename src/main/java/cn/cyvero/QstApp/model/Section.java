/*
 * Section model. videos is the section's video list as JSON text, and videoList is the parsed
 * list, set separately through setVideoList because it is not a String.
 */
package cn.cyvero.QstApp.model;

import java.util.List;

/**节
 */
public class Section {
    /** 节名称 **/private String section_name;
    /** 视频列表的json **/private String videos;
    /** 解析后的视频列表 **/private List<Video> videoList;

    public String getSection_name() {
        return section_name;
    }
    public String getVideos() {
        return videos;
    }
    public List<Video> getVideoList() {
        return videoList;
    }
    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }
}

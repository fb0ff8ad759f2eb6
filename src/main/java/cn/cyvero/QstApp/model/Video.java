/*
 * Holds one video's unit id, video id, display name and base address. getVideo_url does not return
 * the stored address. On every call it builds a playback URL by appending a data query parameter:
 * a JSON object holding the current stored token and video_id, passed through
 * EncryptUtil.encryptInfo.
 */
package cn.cyvero.QstApp.model;

import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.utils.SPUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**视频
 */
public class Video {
    /** 所属单元id **/private String unit_id;
    /** 视频id **/private String video_id;
    /** video名称 **/private String display_name;
    /** video地址 **/private String video_url;
    
    public String getUnit_id() {
        return unit_id;
    }
    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
    public String getVideo_id() {
        return video_id;
    }
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }
    public String getDisplay_name() {
        return display_name;
    }
    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
    /**
     * The token is read at call time, so a URL built before and after login differs. The result is
     * the base address + "?data=" + the encrypted JSON, and the '?' is always added, so the stored
     * address is expected to have no query part.
     */
    public String getVideo_url() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", SPUtils.getToken());
            params.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Stays null, and null is returned, when encryption throws IOException.
        String videoUrl = null;
        try {
            videoUrl = video_url + "?data=" + EncryptUtil.encryptInfo(params.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return videoUrl;
    }
    /**
     * Stores the bare address; only the getter adds the token parameter.
     */
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
    
}

/*
 * Plain string holder for a learner's last viewing position in a course (unit, video and that
 * video's address) plus a chapter list and enrolment details. It does no parsing, validation or
 * conversion: each field is set and read as raw text through its own getter and setter.
 */
package cn.cyvero.QstApp.model;

public class LastUrl {

	private String last_unit_id;
	private String last_video_id;
	private String last_video_URL;
	/**
	 * The chapter list is kept as one String, so any list structure stays in whatever serialized
	 * form the caller stores.
	 */
	private String chapter_list;
	/**
	 * These flags are strings, not booleans, so callers compare text values rather than test true
	 * or false.
	 */
	private String has_video;
	private String is_enrolled;
	private String enroll_website;
	
	public String getHas_video() {
		return has_video;
	}
	public void setHas_video(String has_video) {
		this.has_video = has_video;
	}
	public String getIs_enrolled() {
		return is_enrolled;
	}
	public void setIs_enrolled(String is_enrolled) {
		this.is_enrolled = is_enrolled;
	}
	public String getEnroll_website() {
		return enroll_website;
	}
	public void setEnroll_website(String enroll_website) {
		this.enroll_website = enroll_website;
	}
	public String getLast_unit_id() {
		return last_unit_id;
	}
	public void setLast_unit_id(String last_unit_id) {
		this.last_unit_id = last_unit_id;
	}
	public String getLast_video_id() {
		return last_video_id;
	}
	public void setLast_video_id(String last_video_id) {
		this.last_video_id = last_video_id;
	}
	public String getLast_video_URL() {
		return last_video_URL;
	}
	public void setLast_video_URL(String last_video_URL) {
		this.last_video_URL = last_video_URL;
	}
	public String getChapter_list() {
		return chapter_list;
	}
	public void setChapter_list(String chapter_list) {
		this.chapter_list = chapter_list;
	}
}

/*
 * Plain holder for one image record: an ID plus a thumbnail URL and an original-size URL, all
 * stored as strings with a getter and setter each and no checks.
 */
package cn.cyvero.QstApp.model;

public class Picture {
	private String picture_id;//图片ID
	private String picture_thumbnail_url;//图片缩略图URL
	private String picture_org_url;//图片原图URL
	public String getPicture_id() {
		return picture_id;
	}
	public void setPicture_id(String picture_id) {
		this.picture_id = picture_id;
	}
	public String getPicture_thumbnail_url() {
		return picture_thumbnail_url;
	}
	public void setPicture_thumbnail_url(String picture_thumbnail_url) {
		this.picture_thumbnail_url = picture_thumbnail_url;
	}
	public String getPicture_org_url() {
		return picture_org_url;
	}
	public void setPicture_org_url(String picture_org_url) {
		this.picture_org_url = picture_org_url;
	}
}

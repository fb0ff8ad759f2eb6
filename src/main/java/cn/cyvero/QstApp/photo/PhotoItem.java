/*
 * Image record holding the MediaStore id used for thumbnails, the file path and a mutable select
 * flag. It is Serializable so it can be passed inside a PhotoAibum.
 */
package cn.cyvero.QstApp.photo;

import java.io.Serializable;

/**
 * One image of the device's store: its MediaStore id, its file path and whether it is picked.
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int photoID;
	private String path;
	private boolean select;

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

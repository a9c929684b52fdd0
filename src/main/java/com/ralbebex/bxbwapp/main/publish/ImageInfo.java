/*
 * Serializable record for one picture: selection flag, thumbnail path, full image path and id.
 */
package com.ralbebex.bxbwapp.main.publish;

import java.io.Serializable;

/**
 * 图片信息
 * */
public class ImageInfo implements Serializable{

	private static final long serialVersionUID = 4363295162571760465L;
	public boolean isSelected = false;
	public String thumbnailPath;
	public String imagePath;
	public String id;

}

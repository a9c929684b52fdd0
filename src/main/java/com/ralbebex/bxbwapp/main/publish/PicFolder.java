/*
 * Holds one album folder's name, date, picture count and image list.
 */
package com.ralbebex.bxbwapp.main.publish;

import java.util.List;

/**
 * 图片相册（文件夹）信息
 * */
public class PicFolder {

	public String folderName;
	public String folderDate;
	public int count = 0;
	public List<ImageInfo> imageInfos;
}

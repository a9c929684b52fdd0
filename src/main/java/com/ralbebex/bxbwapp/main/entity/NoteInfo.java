/*
 * Serializable note record in which every field starts as an empty string, zero or an empty list.
 * Its pictures are exposed only by index and count.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * E笔记信息
 */
public class NoteInfo implements Serializable {

	private static final long serialVersionUID = -5204417745213308271L;
	private int          id = 0;                          // 笔记ID
	private String       content = "";                    // 笔记内容
	private String       data = "";                       // 日期
	private String       time = "";                       // 时间
	private int          source = 0;                      // 来源：1 收藏，0 自己的笔记
	private String       subjectName = "";                // 科目名称
	/**
	 * The list starts empty rather than null, so getPicCount returns 0 for a note without
	 * pictures.
	 */
	private List<String> pics = new ArrayList<String>();  // 笔记的图片

	public int getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	/**
	 * item must be between 0 and getPicCount() - 1, or the list throws IndexOutOfBoundsException.
	 */
	public String getPicByPosition(int item) {
		return pics.get(item);
	}
	public int getPicCount() {
		return pics.size();
	}
}

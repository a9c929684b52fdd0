/*
 * Serializable subject record with its parent's code and name and a follow flag. toString prints
 * every field.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;

/**
 * 科目信息
 */
public class SubjectInfo implements Serializable {

	private static final long serialVersionUID = 3815302962427493102L;
	private String id = "";            // 科目编码
	private String name = "";          // 科目名称
	private String parentId = "";      // 上级科目编码
	private String parentName = "";    // 上级科目名称
	/**
	 * The flag is inverted: 0 means followed. Because the default is 1, a newly created object
	 * counts as not followed.
	 */
	private int    isAttention = 1;    // 是否关注：0 已关注，1 未关注

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public int getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	@Override
	public String toString() {
		return "SubjectInfo [id=" + id + ", name=" + name + ", parentId="
				+ parentId + ", parentName=" + parentName + ", isAttention="
				+ isAttention + "]";
	}
}

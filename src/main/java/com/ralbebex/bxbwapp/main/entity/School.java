/*
 * Shared record for province, city and school entries. Each entry holds a code, a name and the
 * code of the entry one level above, all empty by default.
 */
package com.ralbebex.bxbwapp.main.entity;

/**
 * 省份、城市、学校信息
 */
public class School {

	private String id = "";          // 编码
	private String name = "";        // 名称
	private String parentId = "";    // 上级编码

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
}

/*
 * Occupation record holding a code and a display name, both empty by default.
 */
package com.ralbebex.bxbwapp.main.entity;

/**
 * 职业信息
 */
public class Occupation {

	private String id = "";      // 职业编码
	private String name = "";    // 职业名称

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
}

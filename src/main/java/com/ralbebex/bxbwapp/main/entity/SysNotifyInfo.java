/*
 * System message record. sysId and nickname have only setters in this class, while action, content
 * and time can be read back.
 */
package com.ralbebex.bxbwapp.main.entity;

/**
 * 系统消息
 */
public class SysNotifyInfo {

	private int    sysId = 0;         // 消息ID
	private String nickname = "";     // 发送者昵称
	private String action = "";       // 消息标题
	private String content = "";      // 消息内容
	private String time = "";         // 时间

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

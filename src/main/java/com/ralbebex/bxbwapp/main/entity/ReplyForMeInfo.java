/*
 * AnswerInfo extended with the content being replied to, which defaults to an empty string.
 */
package com.ralbebex.bxbwapp.main.entity;

/**
 * 回复了我的评论信息
 */
public class ReplyForMeInfo extends AnswerInfo {

	private static final long serialVersionUID = 7345021886093125316L;
	private String toReplyContent = "";    // 被回复的内容

	public String getToReplyContent() {
		return toReplyContent;
	}
	public void setToReplyContent(String toReplyContent) {
		this.toReplyContent = toReplyContent;
	}
}

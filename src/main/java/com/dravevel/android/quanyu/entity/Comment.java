package com.dravevel.android.quanyu.entity;

/**
 * 评论: one comment of the backend's comment list.
 */
public class Comment {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}

/*
 * Holds one guide entry: title, image url, mp3 url and text content, each null until it is set.
 */
package com.dravevel.android.quanyu.entity;

/**
 * 导览条目: one entry of the audio guide list.
 */
public class DaoLanEntity {
	private String title;
	private String imgUrl;
	private String mp3;
	private String tvContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getTvContent() {
		return tvContent;
	}

	public void setTvContent(String tvContent) {
		this.tvContent = tvContent;
	}
}

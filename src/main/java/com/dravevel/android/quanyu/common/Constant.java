package com.dravevel.android.quanyu.common;

/**
 * App-wide constants. The settings fields are filled from assets/sets.properties at start.
 */
public class Constant {
	/** 本地存储文件名 */
	public static final String SpFileName = "quanyu";
	public static String SHOPID = "";
	public static String WECHAT_APPID = "";
	public static String WECHAT_SECRET = "";
	public static String APPIDUPDATA = "";
	/** 每页条数 */
	public static final int pageSize = 10;
	/** 后台地址 */
	public static final String DOMAIN = "http://cms.example";
	public static final String COMMENT_LIST = DOMAIN + "/hzcloud/web/zxw/comment/list";
}

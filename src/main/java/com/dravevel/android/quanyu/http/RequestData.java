/*
 * Sends the comment list request and owns one loading dialog that is shared across requests.
 */
package com.dravevel.android.quanyu.http;

import android.support.v7.app.AlertDialog;

import com.dravevel.android.quanyu.base.IApplication;
import com.dravevel.android.quanyu.common.Constant;
import com.dravevel.android.quanyu.common.ShowDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests to the backend.
 */
public class RequestData {
	private static AlertDialog loadingDialog;

	/** 我的评论, one page */
	public static void getCommentData(int page, boolean isShowLoading, Callback.CommonCallback<String> callback) {
		if (isShowLoading) {
			// The dialog is shown on IApplication.mActivity and stays up until hideDialog is
			// called; nothing here dismisses it.
			loadingDialog = ShowDialog.getV7Dialog(IApplication.mActivity, "数据正在加载中~").show();
		}
		RequestParams params = new RequestParams(Constant.COMMENT_LIST);
		params.addQueryStringParameter("page", String.valueOf(page));
		// The caller chooses the page number, and every page asks for Constant.pageSize, which is
		// 10, rows.
		params.addQueryStringParameter("pageSize", String.valueOf(Constant.pageSize));
		x.http().get(params, callback);
	}

	public static void hideDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes a second hideDialog do nothing.
			loadingDialog = null;
		}
	}
}

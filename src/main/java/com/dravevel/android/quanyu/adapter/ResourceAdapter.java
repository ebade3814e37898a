/*
 * Builds the comment list's adapter: a CommonAdapter over the given comments and the item_comment
 * layout.
 */
package com.dravevel.android.quanyu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.base.CommonAdapter.CommonAdapter;
import com.dravevel.android.quanyu.entity.Comment;

import java.util.List;

/**
 * The list adapters of the app's screens.
 */
public class ResourceAdapter {

	/**
	 * The list is held, not copied, so later changes show once the adapter is notified; convert
	 * writes each comment's content and time into its row.
	 */
	public static CommonAdapter<Comment> getCommentAdapter(Context context, List<Comment> datas) {
		return new CommonAdapter<Comment>(context, datas, R.layout.item_comment) {
			@Override
			public void convert(View view, Comment item) {
				((TextView) view.findViewById(R.id.item_comment_content)).setText(item.getContent());
				((TextView) view.findViewById(R.id.item_comment_time)).setText(item.getTime());
			}
		};
	}
}

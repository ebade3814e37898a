/*
 * Adds a pull-down refresh header and a tap-to-load footer to a ListView and reports both to one
 * listener. onTouchEvent grows the header with the finger while the list is at its top. Letting go
 * past the threshold starts a refresh, which holds the header open and blocks new pulls until
 * stopRefresh. The footer's click calls onLoadMore, and stopLoadMore resets its text.
 */
package com.dravevel.android.quanyu.view.WaterRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (pull down from the top past a threshold and let go) and a
 * load-more footer that is tapped.
 */
public class WaterDropListView extends ListView {

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IWaterDropListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private final int mThreshold;
	private float mDownY = -1;
	private boolean mRefreshing;

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60 dp in pixels, for example 120 at density 2.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		// The header cannot be selected and starts at height 0, so it stays hidden until pulled.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooter.setText("正在加载…");
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first keeps at most one footer when this is called repeatedly with true.
		removeFooterView(mFooter);
		if (enable) {
			addFooterView(mFooter, null, false);
		}
	}

	public void hideFooter() {
		setPullLoadEnable(false);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mFooter.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The header moves only for a pull that began with a down event, while the first
				// row is in view and no refresh is running.
				if (!mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0) {
					// The header takes half the finger's travel and never goes negative, so moving
					// 300 px down gives a 150 px header.
					int pulled = (int) Math.max(0, (ev.getY() - mDownY) / 2);
					mHeader.setText(pulled > mThreshold ? "松开刷新" : "下拉刷新");
					setHeaderHeight(pulled);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				if (mRefreshing) {
					break;
				}
				// A pull that ends past the threshold snaps the header to the threshold height and
				// calls onRefresh; a shorter pull collapses it.
				if (mHeader.getLayoutParams().height > mThreshold) {
					mRefreshing = true;
					mHeader.setText("正在刷新…");
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}
}

package com.dravevel.android.quanyu.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.quanyu.R;

import org.xutils.x;

/**
 * Injects the screen's views and events, and keeps IApplication's list of open screens.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		IApplication.addActivity(this);
		IApplication.mActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IApplication.removeActivity(this);
	}

	/**
	 * 标题栏: back button, title text, right-hand button.
	 */
	protected void initTitle(boolean showBack, int titleRes, boolean showRight) {
		findViewById(R.id.include_title_ib_left).setVisibility(showBack ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.include_title_tv)).setText(titleRes);
		findViewById(R.id.include_title_btn_right).setVisibility(showRight ? View.VISIBLE : View.GONE);
	}
}

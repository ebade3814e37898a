/*
 * Shows the user's comments in a paged list with pull-to-refresh and pull-to-load-more. onRefresh
 * resets to page 1 and onLoadMore moves to the next page; both call getData, which requests that
 * page through RequestData and turns each element of the reply's "root" array into a Comment. The
 * rows are added to datas, and the adapter is built on the first non-empty page and notified after
 * that. isRefresh, set by the last gesture, decides whether old rows are cleared and which list
 * animation onFinished stops. ViewAnimator child 0 shows the list and child 1 the empty view.
 */
package com.dravevel.android.quanyu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.adapter.ResourceAdapter;
import com.dravevel.android.quanyu.base.BaseActivity;
import com.dravevel.android.quanyu.base.CommonAdapter.CommonAdapter;
import com.dravevel.android.quanyu.common.Constant;
import com.dravevel.android.quanyu.common.Log;
import com.dravevel.android.quanyu.entity.Comment;
import com.dravevel.android.quanyu.http.RequestData;
import com.dravevel.android.quanyu.view.WaterRefresh.WaterDropListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_one_list)
public class CommentActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener{

    @ViewInject(R.id.va_one_list)
    private ViewAnimator viewAnimator;
    @ViewInject(R.id.lv_one_list)
    private WaterDropListView mListView;
    /**
     * One-based number of the page being requested. onLoadMore raises it before the request, and
     * onError lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Starts true so that the first load is handled like a refresh: it clears the rows and stops
     * the refresh animation.
     */
    private boolean isRefresh = true;
    private ArrayList<Comment> datas = new ArrayList<Comment>();
    /**
     * Stays null until the first non-empty page. After that the same adapter is reused over datas.
     */
    private CommonAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(true,R.string.mine_menu_comment,false);

        mListView.setWaterDropListViewListener(this);
        mListView.setPullLoadEnable(true);

        // Only this first load passes true to show a loading dialog; refresh and load-more pass
        // false.
        getData(true);
    }
    private void getData(boolean isShowLoading) {
        RequestData.getCommentData(page, isShowLoading, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Log.e(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if(obj != null){
                        // "root" is read as a string and then parsed. If the key is missing, a
                        // JSONException is thrown and caught below, and the current rows stay on
                        // screen.
                        JSONArray array = new JSONArray(obj.getString("root"));
                        if(array != null){
                            int size = array.length();
                            if(size >= 1){
                                viewAnimator.setDisplayedChild(0);
                                // A refresh replaces the old rows only once its first page has
                                // arrived, so a failed refresh keeps them.
                                if(isRefresh){
                                    datas.clear();
                                }
                                for(int i=0;i < size;i++){
                                    // Each element is parsed on its own into a Comment and
                                    // appended, so rows keep the server's order.
                                    Gson mgson = new Gson();
                                    Comment comment = mgson.fromJson(array.getString(i),Comment.class);
                                    datas.add(comment);
                                }
                                if(adapter == null){
                                    adapter = ResourceAdapter.getCommentAdapter(CommentActivity.this,datas);
                                    mListView.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }

                                // A page with fewer rows than Constant.pageSize is taken as the
                                // last one. For example, with pageSize 10, a page of 7 rows hides
                                // the load-more footer.
                                if(size < Constant.pageSize){
                                    mListView.hideFooter();
                                }
                                // Returns so that the empty-reply handling below runs only when
                                // the array has no elements.
                                return;
                            }
                        }
                    }

                    // An empty reply shows the empty view only on page 1; on later pages the rows
                    // already loaded stay. Like a short page, it is taken as the last one.
                    if(page == 1){
                        viewAnimator.setDisplayedChild(1);
                    }
                    mListView.hideFooter();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if(!isRefresh){
                    page -= 1;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {
                // onFinished runs after success and after error alike, so the dialog and the list
                // animation always end.
                RequestData.hideDialog();
                if(isRefresh){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // Resets to page 1; onSuccess clears the old rows only once that page's data has arrived.
        isRefresh = true;
        page = 1;
        getData(false);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, and the rows it returns are appended after the current ones.
        isRefresh = false;
        page += 1;
        getData(false);
    }

    @Event(R.id.include_title_ib_left)
    private void onClick(View v){
        switch(v.getId()){
            case R.id.include_title_ib_left:
                finish();
                break;
        }
    }
}

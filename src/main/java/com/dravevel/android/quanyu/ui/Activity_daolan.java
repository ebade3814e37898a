/*
 * Shows one audio-guide entry at a time, picked by the area that the Bluetooth positioning SDK
 * reports. onCreate sets up the QKLocationProxy and its locate database, asks for the location
 * permission, then fetches the guide list. Positioning starts only after that list has arrived.
 * The proxy's listener posts each area id through mHandler to the main thread, where changeData
 * picks the matching entry and fills the image, text, title and audio path. The play button
 * creates a Player on its first tap and toggles pause and play after that; onPause, onResume and
 * onDestroy keep playback in step with the screen, and the seek bar maps its position to
 * milliseconds of the track.
 */
package com.dravevel.android.quanyu.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dravevel.android.qklocation.QKLocationProxy;
import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.base.BaseActivity;
import com.dravevel.android.quanyu.common.Log;
import com.dravevel.android.quanyu.common.Player;
import com.dravevel.android.quanyu.common.ShowDialog;
import com.dravevel.android.quanyu.common.ShowToast;
import com.dravevel.android.quanyu.entity.DaoLanEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_daolan)
public class Activity_daolan extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ac_daolan_img)
    private ImageView mImgTop;
    @ViewInject(R.id.ac_daolan_nodata)
    private TextView mNoData;
    @ViewInject(R.id.ac_daolan_tv)
    private TextView mTvContent;
    @ViewInject(R.id.ll_content)
    private LinearLayout mContent;
    @ViewInject(R.id.ac_daolan_title_ib_left)
    private ImageButton mImgBack;
    @ViewInject(R.id.daolao_music_progress)
    private SeekBar musicProgress;
    @ViewInject(R.id.ac_daolan_title)
    private TextView tv_Title;

    /**
     * Filled once by getData in server order. Area id N is mapped to index N - 1, so the list
     * order decides which entry each area shows.
     */
    private List<DaoLanEntity> mDataList = new ArrayList<>();
    @ViewInject(R.id.ib_daolan_start_voice)
    private ImageView ib_scenice_start_voice;
    @ViewInject(R.id.iv_back_daolan_voice)
    private ImageView iv_back_scenery_voice;
    /**
     * Stays null until the play button is first tapped. Every use below checks for null first, so
     * lifecycle callbacks before that tap do nothing to playback.
     */
    private Player player;
    @ViewInject(R.id.tv_daolan_voice_time)
    private TextView tv_scenery_voice_time;
    private Context mContext = null;
    /**
     * Set by changeData when a location message selects an entry. It stays empty until then, and
     * the first play tap uses whatever value it holds at that moment.
     */
    private String pathAudio="";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION = 0;  //获取蓝牙位置信息
    /**
     * The what value the listener posts and mHandler switches on.
     */
    private static final int MSG_LOCATION_CHANGE = 101;  //位置变化
    private QKLocationProxy mQKLocationProxy = null; //定位SDK
    /**
     * Area of the last location message, kept as a string because the listener posts
     * String.valueOf(areaId). "-1" means no area has been reported yet.
     */
    private String mAreaId = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The proxy must exist before getData, because a successful fetch calls startLocation, and
        // startLocation does nothing while mQKLocationProxy is null.
        initQKLocation();
        checkRequestLocation();
        getData();

        ib_scenice_start_voice.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    /**
     * 检测蓝牙 位置模式
     */
    private void checkRequestLocation() {
        // Android M Permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission checks apply only from Android 6.0. Below that level the
            // permission comes with the install, so nothing is asked.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // grantResults can be empty if the request was interrupted, hence the length
                // check. A denial shows nothing, and the screen does not ask again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "蓝牙扫描权限已开启", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /** 创建位置变化通知消息处理器 */
    Handler  mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_LOCATION_CHANGE:
                   // Both branches store the area and refresh the screen in the same way.
                   // isFirstLocation only changes which log line is written.
                   if(isFirstLocation){
                       isFirstLocation = false;
                       mAreaId = (String) msg.obj;
                       changeData();
                       Log.e("第一次定位我调用了");
                   }else{
                       mAreaId = (String) msg.obj;
                       changeData();
                       Log.e("第二次定位我调用了");
                   }
                    // Closes the loading dialog that getData opened. A successful fetch leaves the
                    // dialog up until this first location message arrives.
                    if(alertDialog != null){
                        alertDialog.dismiss();
                    }
                    break;
            }
        }
    };
    private AlertDialog alertDialog;
    /**
     * Creates the proxy only once. initLocation and loadLocateDB still run on every call, with the
     * database path and the flag passed as they are.
     */
    void initQKLocation()
    {
        if(mQKLocationProxy == null) {
            mQKLocationProxy = new QKLocationProxy(mContext, new QKLocationProxy.QKLocationChangedListener(){
                @Override
                public void onLocationChanged(QKLocationProxy.QKShowLocation location, int areaId, String areaName)
                {
                    System.out.println("onLocationChanged = " + location.getX() + "," + location.getY() );

                    // 用Handler转消息,在主线程刷新UI
                    Message msg = mHandler.obtainMessage(MSG_LOCATION_CHANGE);
                    // The int area id becomes a string for changeData's comparisons. For example,
                    // areaId 3 becomes "3", which selects mDataList.get(2) if the list has at
                    // least three entries.
                    msg.obj = String.valueOf(areaId);
                    msg.sendToTarget();

                }
            });
        }
        if(mQKLocationProxy != null) {
            mQKLocationProxy.initLocation();
            mQKLocationProxy.loadLocateDB("LocateDB/location_default.db",true);
        }
    }

    /** 开启蓝牙定位(一次性定位) */
    void startLocation()
    {
        System.out.println("startLocationOnce");

        if(mQKLocationProxy != null) {
            // Called only from getData's success path, so location messages arrive after mDataList
            // is filled.
            mQKLocationProxy.startLocaiton(0);
        }

    }

    /** 停止蓝牙定位 */
    void stopLocation()
    {
        System.out.println("stopLocation");
        if(mQKLocationProxy != null) {
            mQKLocationProxy.stopLocation();
        }

    }

    private boolean isFirstLocation = true;


    /**
     * Fetches the guide list once. On success it only fills mDataList and starts positioning; the
     * views are filled later, from the first location message. On error, a non-zero code or an
     * empty list, or a reply it can't read, it shows the no-data view and closes the dialog.
     */
    private void getData() {
        // The dialog is shown before the request starts. It is closed either by the failure paths
        // below or by the first location message in mHandler.
        alertDialog = ShowDialog.getV7Dialog(this,"数据正在加载中~").create();
        alertDialog.show();
        OkHttpUtils
                .get()
                .url("http://cms.example//hzcloud/web/zxw/media/audio/list?siteCode=lnzxw&lang=cn&apikey=YOUR_API_KEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        alertDialog.dismiss();
                        mNoData.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = JSONObject.parseObject(response);

                            int code = object.getIntValue("code");
                            if (code == 0) {
                                JSONArray rowsArray = object.getJSONArray("datas");
                                // If "datas" is missing, fastjson returns null here. The size()
                                // call then throws, and the catch below shows the no-data view.
                                if(rowsArray.size()>0){
                                    for (int i = 0; i < rowsArray.size(); i++) {
                                        JSONObject obj = rowsArray.getJSONObject(i);
                                        DaoLanEntity bean = new DaoLanEntity();
                                        bean.setTitle(obj.getString("title"));
                                        bean.setImgUrl(obj.getString("cover"));
                                        bean.setMp3(obj.getString("url"));
                                        bean.setTvContent(obj.getString("summary"));
                                        mDataList.add(bean);
                                    }
                                    // The loading dialog is left open on this path; mHandler
                                    // dismisses it once the first area is reported.
                                    startLocation();

                                }else{
                                    mNoData.setVisibility(View.VISIBLE);
                                    mContent.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                }
                            } else {
                                mNoData.setVisibility(View.VISIBLE);
                                mContent.setVisibility(View.GONE);
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mNoData.setVisibility(View.VISIBLE);
                            mContent.setVisibility(View.GONE);
                            alertDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Does nothing while mDataList is empty. An area id of "-1" shows a toast and the no-data
     * view. For example, area "2" with a one-entry list fails its size check and leaves the screen
     * as it was.
     */
    private void changeData() {
        if(mDataList.size()>0){
            // Area id N reads mDataList.get(N - 1), so it is shown only when the list has at least
            // N entries. Other ids, and ids beyond the list, leave the screen unchanged.
            if(mAreaId.equals("-1")){
                ShowToast.showText("定位失败了窝");
                mNoData.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
            }else if(mAreaId.equals("1")){
                // The placeholder image shows until Glide finishes loading the cover from the
                // entry's URL.
                Glide.with(this).load(mDataList.get(0).getImgUrl()).placeholder(R.mipmap.default_splash).into(mImgTop);
                mTvContent.setText(mDataList.get(0).getTvContent());
                pathAudio = mDataList.get(0).getMp3();
                tv_Title.setText(mDataList.get(0).getTitle());

            }else if(mAreaId.equals("2") && mDataList.size() > 1){
                Glide.with(this).load(mDataList.get(1).getImgUrl()).placeholder(R.mipmap.default_splash).into(mImgTop);
                mTvContent.setText(mDataList.get(1).getTvContent());
                pathAudio = mDataList.get(1).getMp3();
                tv_Title.setText(mDataList.get(1).getTitle());

            }else if(mAreaId.equals("3") && mDataList.size() > 2){
                Glide.with(this).load(mDataList.get(2).getImgUrl()).placeholder(R.mipmap.default_splash).into(mImgTop);
                mTvContent.setText(mDataList.get(2).getTvContent());
                pathAudio = mDataList.get(2).getMp3();
                tv_Title.setText(mDataList.get(2).getTitle());

            }else if(mAreaId.equals("4") && mDataList.size() > 3){
                Glide.with(this).load(mDataList.get(3).getImgUrl()).placeholder(R.mipmap.default_splash).into(mImgTop);
                mTvContent.setText(mDataList.get(3).getTvContent());
                pathAudio = mDataList.get(3).getMp3();
                tv_Title.setText(mDataList.get(3).getTitle());

            }

        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_daolan_title_ib_left:
                // Pauses a playing track and resets the icon before the activity closes.
                if (player != null && player.mediaPlayer.isPlaying()) {
                    player.pause();
                    ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_play);
                }
                finish();
                break;
            case R.id.ib_daolan_start_voice:
                if (player == null) {
                    // The first tap builds the player around the seek bar and the time label, and
                    // registers the seek listener. playUrl runs on a new thread so the click
                    // handler returns at once.
                    player = new Player(musicProgress,tv_scenery_voice_time);
                    musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.playUrl(pathAudio);
                        }
                    }).start();
                    // The icon switches to pause straight away, before the background thread has
                    // started playback.
                    ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_pause);

                } else {
                    // Later taps toggle between pause and play on the same player. Pausing also
                    // stops any animation running on the back image.
                    if (player != null && player.mediaPlayer.isPlaying()) {
                        player.pause();
                        ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_play);
                        iv_back_scenery_voice.clearAnimation();
                    } else {
                        player.play();
                        ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_pause);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停音乐
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and resets the icon to play.
        if (player != null && player.mediaPlayer.isPlaying()) {
            player.pause();
            ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_play);
        }
    }

    /**
     * 重新播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes whenever a player exists and is not playing, including a track the user had
        // paused before leaving the screen.
        if (player != null && !player.mediaPlayer.isPlaying()) {
            player.play();
            ib_scenice_start_voice.setBackgroundResource(R.drawable.icon_scenery_pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mQKLocationProxy != null) {
            mQKLocationProxy.deInitLocation();
        }

        stopLocation();
        if (player != null) {
            // Releases the player so its MediaPlayer is freed once the screen is gone.
            player.release();
        }
    }

    // 拖动进度条跳转播放位置
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in milliseconds. It is recomputed on every change and applied only when
         * the drag ends.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The multiplication comes before the division so that integer division does not round
            // to zero. With max 100, a duration of 240000 ms and progress 25: 25 * 240000 / 100 =
            // 60000 ms. Dividing first would give 25 / 100 = 0.
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once when the finger lifts, to the position stored by the last
            // onProgressChanged call.
            player.mediaPlayer.seekTo(progress);
        }
    }
}

/*
 * A test screen that shows the Bluetooth positioning results as plain text. onCreate builds the
 * QKLocationProxy and loads its locate database, asks for the location permission and starts
 * positioning at once. The start and stop buttons then call startLocation and stopLocation again.
 * The proxy's listener formats the coordinates, area id and area name into one string and posts it
 * to mHandler, which writes it into mShowInfo on the main thread. onDestroy deinitializes the
 * proxy.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevel.android.qklocation.QKLocationProxy;
import com.dravevel.android.quanyu.R;

public class LocationTextActivity extends AppCompatActivity
{
    private static final int REQUEST_FINE_LOCATION = 0;  //获取蓝牙位置信息
    private static final int MSG_LOCATION_CHANGE = 101;  //位置变化
    private QKLocationProxy mQKLocationProxy = null; //定位SDK
    /**
     * Shows the text of the most recent location update, replaced on each message.
     */
    TextView mShowInfo = null;
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_text);
        mContext = this;
        mShowInfo = findViewById(R.id.show_info);
        Button startBtn = findViewById(R.id.location_start);
        Button stopBtn = findViewById(R.id.location_stop);
        startBtn.setOnClickListener(mOnClickListener);
        stopBtn.setOnClickListener(mOnClickListener);
        initQKLocation();  //初始化蓝牙定位
        checkRequestLocation();   //检测蓝牙 位置模式
        // requestPermissions returns before the user answers, so positioning starts while the
        // permission prompt is still open.
        startLocation();  //开始定位
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.location_start:
                    startLocation();
                    break;
                case R.id.location_stop:
                    stopLocation();
                    break;
            }
        }
    };

    /**
     * 检测蓝牙 位置模式
     */
    private void checkRequestLocation() {
        // Android M Permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The runtime check applies only from Android 6.0; below that level the permission
            // comes with the install.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // grantResults can be empty if the request was interrupted. A denial shows
                // nothing, and the screen does not ask again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "蓝牙扫描权限已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /** 创建位置变化通知消息处理器 */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_LOCATION_CHANGE:
                    // The listener is the only sender of this message, and it always puts a String
                    // in obj.
                    String locString = (String)msg.obj;
                    mShowInfo.setText(locString);
                    break;
            }
        }
    };

    void initQKLocation()
    {
        if(mQKLocationProxy == null) {
            mQKLocationProxy = new QKLocationProxy(mContext, new QKLocationProxy.QKLocationChangedListener(){
                @Override
                public void onLocationChanged(QKLocationProxy.QKShowLocation location, int areaId, String areaName)
                {
                    System.out.println("onLocationChanged = " + location.getX() + "," + location.getY() );
                    // Builds three lines of text. For example, x 1.5, y 2.0 and area 3 give "x =
                    // 1.5, y = 2.0", then " areaId = 3", then the area name line.
                    StringBuilder sb=new StringBuilder();
                    sb.append("x = " + location.getX() + ", y = " + location.getY());
                    sb.append("\n areaId = " + areaId);
                    sb.append("\n areaName = " + areaName);

                    // 用Handler转消息,在主线程刷新UI
                    Message msg = mHandler.obtainMessage(MSG_LOCATION_CHANGE);
                    msg.obj = sb.toString();
                    msg.sendToTarget();

                }
            });
        }
        // initLocation and loadLocateDB run on every call, even when the proxy already existed,
        // with the database path and the flag passed as they are.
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
            // Does nothing if the proxy was never created; the argument 0 is passed as it is.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deinitializes the proxy when the screen is destroyed, so no more location messages are
        // posted to mHandler.
        if(mQKLocationProxy != null) {
            mQKLocationProxy.deInitLocation();
        }
    }
}

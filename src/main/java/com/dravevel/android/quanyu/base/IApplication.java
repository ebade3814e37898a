/*
 * Sets up process-wide services when the app starts: xUtils, the SpFile store, an
 * uncaught-exception handler, configuration loaded from sets.properties, the location list, the
 * image loader's disk cache and the OkHttp timeout. Configuration is read into a static map, then
 * selected values are copied into Constant fields and SpFile entries. That copy needs both
 * initSpFile and initProperties to have run first, which is the order onCreate uses. Static
 * helpers also keep a list of activities that exit finishes before killing the process, and
 * gethaveNet reports whether Wi-Fi or mobile data is connected.
 */
package com.dravevel.android.quanyu.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravevel.android.quanyu.common.Constant;
import com.dravevel.android.quanyu.common.ErrorLog;
import com.dravevel.android.quanyu.common.Log;
import com.dravevel.android.quanyu.common.SpFile;
import com.dravevel.android.quanyu.common.Utils;
import com.dravevel.android.quanyu.entity.RobotConfig;
import com.dravevel.android.quanyu.entity.ScenerySearchLocation;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class IApplication extends Application {

	/**
	 * Created lazily by addActivity, so it stays null until the first activity registers;
	 * removeActivity returns early while it is null.
	 */
	public static List<Activity> activityList;
	public static Activity mActivity = null;
	public static Resources mResources = null;
	public static Context RUNNINGContext = null ;
	public  static  RobotConfig mRobotConfig = new RobotConfig();
	private static boolean haveNet = true;
	public static ArrayList<ScenerySearchLocation> mLocationList = new ArrayList<ScenerySearchLocation>();
	private static Map<String, String> propertiesmap = new HashMap<String, String>();
	public static String DOMAIN = "";
	public static String clustertag = "";
	public static String lat = "";
	public static String lng = "";
	public static Activity mTabActivity = null;
	public static String CurrentShareID = "";
	public static String CurrentShareType ="";
	public static String titleName = "";
	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		x.Ext.setDebug(false);
		RUNNINGContext = this.getApplicationContext() ;
		mResources = this.getResources() ;
		// 本地存储初始化
		SpFile.initSpFile(this, Constant.SpFileName);

		// Sets the handler on the thread running onCreate, the main thread, not as the default for
		// all threads.
		Thread.currentThread().setUncaughtExceptionHandler(new ErrorLog());
		try {
			// A failed load is only logged; setPropertiesParamter still runs, and every missing
			// key then reads as "" through getValbyKey.
			initProperties();
		} catch (Exception e) {
			Log.e("初始化配置错误");
		}
		//设置全局配置参数
		setPropertiesParamter();

		mLocationList = Utils.creatMapLocation3(IApplication.this);
		//初始化缓存目录
		File  cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "DaQi/Img");
		// UnlimitedDiscCache places no size bound on the "DaQi/Img" cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
		//初始化okhttp
		OkHttpUtils.getInstance().setConnectTimeout(20000, TimeUnit.MILLISECONDS);
	}


	/** 添加Activity */
	public static void addActivity(Activity a) {
		// Creation and add happen without locking, while removeActivity and exit synchronize on
		// the list itself.
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		activityList.add(a);
	}

	/** 删除Activity */
	public static void removeActivity(Activity a) {
		if (activityList == null) {
			return;
		}
		synchronized (activityList) {
			if (activityList != null && activityList.size() > 0) {
				try {
					activityList.remove(a);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	public static void exit() {
		// Finishes each registered activity and then kills this process, so the calls after
		// killProcess may not get to run.
		synchronized (activityList) {
			int activitySize = activityList.size();
			for (int i = 0; i < activitySize; i++) {
				if (activityList.get(i) != null) {
					activityList.get(i).finish();
				}
			}
			System.gc();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.runFinalization();
			System.exit(0);
		}
	}
	public static boolean gethaveNet(Context context){
		// True when either Wi-Fi or mobile data is connected; haveNet is only ever set to false
		// here, never back to true.
		Boolean isopen = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
			isopen = true ;

		}
		NetworkInfo gprsInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(gprsInfo != null && NetworkInfo.State.CONNECTED == gprsInfo.getState()){
			isopen = true ;
		}
		try {
			if (!isopen ) {
				haveNet = false ;
				Log.e("您的网络连接已中断");
			}else{
				Log.e("您的网络连接成功");
			}

		}catch(Exception e){}
		return  isopen;
	}

	public static void initProperties() throws Exception{
		Properties prop = new Properties();
		// If the resource is absent, in is null and building the InputStreamReader throws, which
		// onCreate catches and logs.
		InputStream in = IApplication.class.getResourceAsStream("/assets/sets.properties");
		// Loading through a UTF-8 Reader keeps non-ASCII values intact, since
		// Properties.load(InputStream) would assume ISO-8859-1.
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8"))) {
			prop.load(bf);
		}
		Iterator<Map.Entry<Object, Object>> it=prop.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Object, Object> entry=it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Keys and values are trimmed; the value is encoded to UTF-8 and decoded with the
			// platform default charset, which on Android is UTF-8, so the text comes back
			// unchanged.
			propertiesmap.put(key.toString().trim(), new String(value.toString().getBytes("utf-8")).trim());
		}
	}

	public static String getValbyKey(String key){
		String val = "" ;
		try{
			if(propertiesmap!=null){
				// A missing key makes get return null and the trim call throw; that exception is
				// swallowed, so the result is "", which is also the result for a null key.
				val = propertiesmap.get(key.trim()).trim();
			}
		}catch(Exception e){

		}
		return val ;
	}

	public static  Map<String, String> getProperties(){
		return propertiesmap ;
	}

	/**
	 * 设置全局配置参数
	 */
	public static void setPropertiesParamter(){
		// Each value is stored both in Constant and in SpFile so later code can read it from
		// either place.
		Constant.SHOPID = getValbyKey("shopid");
		SpFile.putString("appshopid", Constant.SHOPID);
		String wxapi = getValbyKey("wechat_share");
		// wechat_share holds comma-separated parts. The first becomes the app id and the second the
		// secret, which is "" when there is no comma.
		Constant.WECHAT_APPID= wxapi.split(",")[0];
		// The -1 limit keeps trailing empty parts, so "id," yields the secret "" instead of a
		// one-element array where index 1 would throw; "id,sec" yields "sec".
		Constant.WECHAT_SECRET = wxapi.contains(",") ? wxapi.split(",", -1)[1] : "";
		Constant.APPIDUPDATA = getValbyKey("versionappid");
		SpFile.putString("appwechat_appid",Constant.WECHAT_APPID);
		SpFile.putString("appwechat_secret",Constant.WECHAT_SECRET);
		// Falls back to "0" whenever Utils.isnotNull rejects the stored mapSearchType value.
		SpFile.putString("mapSearchType", Utils.isnotNull(propertiesmap.get("mapSearchType"))? propertiesmap.get("mapSearchType") : "0");
	}

}

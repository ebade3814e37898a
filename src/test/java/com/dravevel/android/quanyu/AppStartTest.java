/*
 * Checks what the application does at start and across screens: settings copied into Constant and
 * the preferences file, the guide spot list, tracking of open screens, the network check and the
 * crash handler. Most assertions read static state that IApplication set up when the test
 * application was created.
 */
package com.dravevel.android.quanyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravevel.android.quanyu.base.IApplication;
import com.dravevel.android.quanyu.common.Constant;
import com.dravevel.android.quanyu.common.ErrorLog;
import com.dravevel.android.quanyu.common.Log;
import com.dravevel.android.quanyu.ui.CommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The runtime's application must be IApplication, since the start-up state read below
        // comes from it.
        assertTrue(app instanceof IApplication);
        SharedPreferences sp = app.getSharedPreferences(Constant.SpFileName, Context.MODE_PRIVATE);
        // Each setting is expected both in its Constant field and in the preferences file under an
        // app-prefixed key, such as SHOPID under appshopid.
        assertEquals("1001", Constant.SHOPID);
        assertEquals("1001", sp.getString("appshopid", null));
        assertEquals("wx00000000000000", Constant.WECHAT_APPID);
        assertEquals("wx00000000000000", sp.getString("appwechat_appid", null));
        assertEquals("00000000000000000000000000000000", Constant.WECHAT_SECRET);
        assertEquals(Constant.WECHAT_SECRET, sp.getString("appwechat_secret", null));
        assertEquals("0", Constant.APPIDUPDATA);
        assertEquals("1", sp.getString("mapSearchType", null));
        // A key missing from the properties reads back as an empty string, not null.
        assertEquals("", IApplication.getValbyKey("no_such_key"));
        // Four spots in PointAreaUtil's order, each with the point's y as latitude and its x as
        // longitude.
        assertEquals(4, IApplication.mLocationList.size());
        assertEquals("龙翔广场", IApplication.mLocationList.get(0).getName());
        assertEquals(24.90518, IApplication.mLocationList.get(0).getLatitude(), 1e-5);
        assertEquals(114.80009, IApplication.mLocationList.get(0).getLongitude(), 1e-5);

        // The properties are edited in place and applied again: an empty mapSearchType is stored
        // as "0", and removing the key below empties WECHAT_SECRET.
        IApplication.getProperties().put("mapSearchType", "");
        IApplication.setPropertiesParamter();
        assertEquals("0", sp.getString("mapSearchType", null));
        IApplication.getProperties().remove("wechat_share");
        IApplication.setPropertiesParamter();
        assertEquals("", Constant.WECHAT_SECRET);
    }

    @Test
    public void openScreensAreTracked() {
        // activityList may still be null before any screen exists, so the baseline counts that
        // case as zero.
        int before = IApplication.activityList == null ? 0 : IApplication.activityList.size();
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class).setup();
        assertEquals(before + 1, IApplication.activityList.size());
        // BaseActivity.onCreate makes the newest screen IApplication.mActivity, which is where
        // RequestData shows its dialog.
        assertSame(screen.get(), IApplication.mActivity);
        screen.destroy();
        // BaseActivity.onDestroy takes the screen back off the list.
        assertEquals(before, IApplication.activityList.size());
    }

    @Test
    public void networkCheck() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Wi-Fi alone counts as having a network, mobile alone counts as well, and with both
        // absent the check reports none.
        assertTrue(IApplication.gethaveNet(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertTrue(IApplication.gethaveNet(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(IApplication.gethaveNet(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void crashIsLoggedThenHandedOn() {
        // The app must have installed ErrorLog on this thread at start.
        assertTrue(Thread.currentThread().getUncaughtExceptionHandler() instanceof ErrorLog);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // ErrorLog captures the default handler in a field when it is constructed, so the
        // recording handler has to be in place before the new ErrorLog below.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            RuntimeException crash = new RuntimeException("crash for the log");
            new ErrorLog().uncaughtException(Thread.currentThread(), crash);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Log.TAG);
            // The stack trace string includes the exception's message, so the last line logged
            // under Log.TAG carries it.
            assertTrue(logs.get(logs.size() - 1).msg.contains("crash for the log"));
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
        } finally {
            // This puts back the default handler that was present before the test.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}

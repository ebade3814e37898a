/*
 * Wraps the AMap LocationManagerProxy so callers hear about location fixes only when the nearest
 * reference area changes. startLocaiton registers one shared listener for network fixes,
 * stopLocation unregisters it, and deInitLocation destroys the manager. Each fix is resolved
 * through PointAreaUtil.getContainsArea and compared with mLastAreaID. Only a different area id
 * produces a call to the QKLocationChangedListener, carrying a new QKShowLocation with the
 * longitude and latitude plus the area's id and name. mLastAreaID is the state shared between
 * starting tracking and the listener callbacks.
 */
package com.dravevel.android.qklocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class QKLocationProxy {

    private Context mContext;

    public QKLocationProxy(Context context, QKLocationChangedListener QKLocationChangedListener) {
        mContext = context;
        mPointAreaUtil = new PointAreaUtil();
        mQKLocationChangedListener = QKLocationChangedListener;
        // The manager is fetched once here and reused by startLocaiton, stopLocation and
        // deInitLocation; the fields it fills are declared further down but are ordinary instance
        // fields.
        mAMapLocManager = LocationManagerProxy.getInstance(context);
    }

    public void initLocation() {
    }

    public void loadLocateDB(String path, boolean fromLoad) {
    }

    public void loadLocateDBUseMapID(String mapID) {
    }

    public void loadLocationFileUseMapIDWithAssetsPath(String mapID, String mPathInFilesDir, double locateFileVersion) {
    }

    /**
     * 销毁定位引擎
     */
    public void deInitLocation() {
        // Releases the manager obtained in the constructor; nothing in this class obtains a new
        // one afterwards.
        mAMapLocManager.destroy();
    }

    public class QKShowLocation {
        private boolean isFirstInit;

        /**
         * Instances built by the listener set only x and y, so MapID stays "ffff" and orientation
         * stays 0 for callers.
         */
        private String MapID = "ffff";
        private double x = 0, y = 0;//坐标
        private int orientation = 0; // 方向

        private double dx, dy;
        private int remainTimes = 0;

        /**
         * Only this constructor sets isFirstInit; the listener uses the no-argument one, so the
         * flag stays false there.
         */
        QKShowLocation(boolean init) {
            isFirstInit = init;
        }

        QKShowLocation() {
        }

        public String getMapFloor() {
            return MapID;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public int getOrientation() {
            return orientation;
        }

        @Override
        public String toString() {
            return "QKShowLocation [MapID=" + MapID + ", x=" + x + ", y=" + y
                    + ", orientation=" + orientation + ", isFirstInit="
                    + isFirstInit + ", dx=" + dx + ", dy=" + dy
                    + ", remainTimes=" + remainTimes + "]";
        }
    }

    public interface QKLocationChangedListener {
        /**
         * 定位监听
         */
        void onLocationChanged(QKShowLocation poi, int id, String name);
    }

    private PointAreaUtil mPointAreaUtil;

    private QKLocationChangedListener mQKLocationChangedListener = null;

    private QKShowLocation mCurrentShowLocation; // 当前位置

    private QKShowLocation mDestLocation;

    /**
     * No area has id -1 (they are 1 to 4), so the first fix after a reset always notifies the
     * caller.
     */
    private int mLastAreaID = -1;


    /**
     * 结束追踪
     */
    public void stopLocation() {
        // Removes the same listener instance that startLocaiton registered, so no further area
        // callbacks arrive until tracking starts again.
        mAMapLocManager.removeUpdates(mAMapLocationListener);
    }

    /**
     * 追踪位置
     */
    public void startLocaiton(int diff) {
        // Resetting here means the first fix after a restart is reported even when it falls in the
        // same area as before stopping.
        mLastAreaID = -1;
        // network location every 5s, minimum distance 10m
        mAMapLocManager.requestLocationData(
                "lbs", 5 * 1000L, 10.0F, mAMapLocationListener);
    }

    private LocationManagerProxy mAMapLocManager;


    /**
     * One listener instance serves both registration and removal; the plain Location and
     * AMapLocation callbacks apply the same nearest-area and change-only logic.
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                double y = location.getLatitude();
                double x = location.getLongitude();
                Log.e("Location", "lon: " + x + ", lat: " + y);
                PointAreaUtil.Area area = mPointAreaUtil.getContainsArea(x, y);
                System.out.println("close area: " + area);
                if (mQKLocationChangedListener != null) {
                    // Notifies only on an area change: fixes nearest to areas 2, 2, 3 produce
                    // callbacks for area 2 and area 3 only, so movement within one area is silent.
                    if (mLastAreaID != area.getId()) {
                        mLastAreaID = area.getId();
                        // A fresh object is made for each notification, so a listener that keeps
                        // an earlier one does not see it change.
                        QKShowLocation showLocation = new QKShowLocation();
                        showLocation.x = x;
                        showLocation.y = y;
                        mQKLocationChangedListener.onLocationChanged(showLocation, area.getId(), area.getName());
                    }
                }
            }
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is treated as a valid fix; any other code is only logged and leaves
                // mLastAreaID unchanged, so the next good fix is still compared with the last
                // reported area.
                if (amapLocation.getAMapException().getErrorCode() == 0) {
                    double y = amapLocation.getLatitude();//获取纬度
                    double x = amapLocation.getLongitude();
                    Log.e("AmapLocation", "code: " + amapLocation.getAMapException().getErrorCode() + ", lon: " + x + ", lat: " + y);
                    PointAreaUtil.Area area = mPointAreaUtil.getContainsArea(x, y);
                    System.out.println("close area: " + area);
                    if (mQKLocationChangedListener != null) {
                        if (mLastAreaID != area.getId()) {
                            mLastAreaID = area.getId();
                            QKShowLocation showLocation = new QKShowLocation();
                            showLocation.x = x;
                            showLocation.y = y;
                            mQKLocationChangedListener.onLocationChanged(showLocation, area.getId(), area.getName());
                        }
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getAMapException().getErrorCode() + ", errInfo:"
                            + amapLocation.getAMapException().getErrorMessage());
                }
            }
        }
    };
}

// Stand-in for the AMap location SDK 1.x: a fix handed on from Android's LocationManager, so it
// always carries error code 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception = new AMapLocException(0, "success");

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}

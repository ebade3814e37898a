/*
 * Holds a string check and builds the list of named guide spots from PointAreaUtil's areas.
 */
package com.dravevel.android.quanyu.common;

import android.content.Context;

import com.dravevel.android.qklocation.PointAreaUtil;
import com.dravevel.android.quanyu.entity.ScenerySearchLocation;

import java.util.ArrayList;

public class Utils {

	public static boolean isnotNull(String str) {
		// This is true for any non-null string that is not empty, including one made only of
		// spaces.
		return str != null && str.length() > 0;
	}

	/**
	 * 景点列表: the guide areas of PointAreaUtil.
	 */
	public static ArrayList<ScenerySearchLocation> creatMapLocation3(Context context) {
		ArrayList<ScenerySearchLocation> list = new ArrayList<ScenerySearchLocation>();
		for (PointAreaUtil.Area area : new PointAreaUtil().getAreas()) {
			// The point's y is passed as latitude and its x as longitude.
			list.add(new ScenerySearchLocation(area.getName(), area.getPoint().y, area.getPoint().x));
		}
		return list;
	}
}

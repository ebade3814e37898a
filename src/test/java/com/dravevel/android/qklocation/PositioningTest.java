/*
 * Checks positioning from distances to the screen: the great-circle distance against worked
 * figures, and PointAreaUtil's area for a point beside each of four spots. It also checks
 * QKLocationProxy's listener calls as fixes arrive and the proxy stops and restarts, and the text
 * of LocationTextActivity under its stop and start buttons.
 */
package com.dravevel.android.qklocation;

import static com.dravevel.android.quanyu.TestSupport.fix;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.ui.LocationTextActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    @Test
    public void distanceIsGreatCircleInMetres() {
        // One degree of latitude is 0.0174533 rad, and multiplied by 6371000 m that gives 111195
        // m.
        assertEquals(111195, LocationUtils.getDistance(0, 0, 1, 0), 1);
        // One degree of longitude at latitude 60 is about half of one at the equator.
        assertEquals(55597, LocationUtils.getDistance(60, 0, 60, 1), 30);
    }

    @Test
    public void nearestAreaOfAPointBesideEachSpot() {
        PointAreaUtil util = new PointAreaUtil();
        // Points are longitude then latitude, and the i-th point is expected in area i + 1.
        double[][] beside = {{114.8003, 24.9049}, {114.7140, 24.6100}, {114.9450, 24.8440}, {114.8010, 24.8822}};
        String[] names = {"龙翔广场", "小武当", "关西新围", "客家红"};
        for (int i = 0; i < 4; i++) {
            PointAreaUtil.Area area = util.getContainsArea(beside[i][0], beside[i][1]);
            assertEquals(i + 1, area.getId());
            assertEquals(names[i], area.getName());
        }
    }

    @Test
    public void listenerHearsEachChangeOfArea() {
        List<Integer> heard = new ArrayList<>();
        QKLocationProxy proxy = new QKLocationProxy(RuntimeEnvironment.getApplication(),
                (location, areaId, areaName) -> heard.add(areaId));
        proxy.startLocaiton(0);
        fix(114.8003, 24.9049);
        // A second fix inside area 1 adds nothing, so only changes of area reach the listener.
        fix(114.8004, 24.9052);
        assertEquals(Arrays.asList(1), heard);
        fix(114.7140, 24.6100);
        assertEquals(Arrays.asList(1, 2), heard);
        proxy.stopLocation();
        fix(114.8003, 24.9049);
        assertEquals(Arrays.asList(1, 2), heard);
        proxy.startLocaiton(0);
        fix(114.7141, 24.6102);
        // After a restart, the first fix reports its area even though it is the same area 2 heard
        // before the stop.
        assertEquals(Arrays.asList(1, 2, 2), heard);
        proxy.deInitLocation();
        proxy.stopLocation();
        // After deInitLocation and stopLocation, later fixes reach no listener.
        fix(114.8003, 24.9049);
        assertEquals(Arrays.asList(1, 2, 2), heard);
    }

    @Test
    public void testScreenShowsFixesUntilStopped() {
        LocationTextActivity screen = Robolectric.buildActivity(LocationTextActivity.class).setup().get();
        TextView info = screen.findViewById(R.id.show_info);
        fix(114.945, 24.844);
        // The text shows longitude as x and latitude as y, then the area id and name.
        assertEquals("x = 114.945, y = 24.844\n areaId = 3\n areaName = 关西新围", info.getText().toString());
        screen.findViewById(R.id.location_stop).performClick();
        fix(114.8003, 24.9049);
        assertEquals("x = 114.945, y = 24.844\n areaId = 3\n areaName = 关西新围", info.getText().toString());
        screen.findViewById(R.id.location_start).performClick();
        fix(114.8003, 24.9049);
        assertEquals("x = 114.8003, y = 24.9049\n areaId = 1\n areaName = 龙翔广场", info.getText().toString());
    }
}

/*
 * Picks which of four fixed named areas is nearest to a longitude/latitude fix. The constructor
 * fills a list with one Area per reference point, holding x as longitude and y as latitude.
 * getContainsArea measures the fix against each point with LocationUtils.getDistance and returns
 * the area with the smallest distance. getAreas exposes the same list, so any change a caller
 * makes to it also changes later lookups.
 */
package com.dravevel.android.qklocation;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointAreaUtil {
    /**
     * PointF stores floats, so these coordinates keep float precision; x is longitude and y is
     * latitude, matching the order getContainsArea unpacks them in.
     */
    private static final PointF LONGXIANGGUANGCHANG_AREA1 = new PointF(114.80009f, 24.90518f);
    private static final PointF XIAOWUDANGFENGJING_AREA2 = new PointF(114.71361f, 24.60968f);
    private static final PointF GUANXIXINWEI_AREA3 = new PointF(114.94542f, 24.84435f);
    private static final PointF KEJIAHONG_AREA4 = new PointF(114.80078f, 24.88256f);


    private List<Area> mList = new ArrayList<>();

    public PointAreaUtil() {
        // Ids 1 to 4 are the values callers compare to detect an area change; the "F1" floor
        // argument is passed but Area does not keep it.
        mList.add(new Area(1, "龙翔广场", "F1", LONGXIANGGUANGCHANG_AREA1));
        mList.add(new Area(2, "小武当", "F1", XIAOWUDANGFENGJING_AREA2));
        mList.add(new Area(3, "关西新围", "F1", GUANXIXINWEI_AREA3));
        mList.add(new Area(4, "客家红", "F1", KEJIAHONG_AREA4));
    }

    /**
     * Returns the area whose point is closest to the given longitude (x) and latitude (y).
     */
    public Area getContainsArea(double x, double y) {
        Area closeArea = null;
        // Starting at Double.MAX_VALUE lets the first finite distance replace it; because the test
        // is strict, a tie keeps the area that comes earlier in list order, and an empty list
        // returns null.
        double minDist = Double.MAX_VALUE;

        for (int i = 0; i < mList.size(); i++) {
            Area area = mList.get(i);
            PointF pointF = area.getPoint();
            // Arguments go latitude then longitude for each point: the area's (y, x) first, then
            // the fix's (y, x).
            double dist = LocationUtils.getDistance(pointF.y, pointF.x, y, x);
            if (minDist > dist) {
                minDist = dist;
                closeArea = area;
            }
        }

        return closeArea;
    }

    public List<Area> getAreas() {
        // Returns the live list rather than a copy, so additions or removals by the caller change
        // which areas getContainsArea can return.
        return mList;
    }

    public class Area {
        private int id;
        private String name;
        private PointF point;

        /**
         * floor is accepted but not stored, and toString reports only id, name and point.
         */
        public Area(int id, String name, String floor, PointF point) {
            this.id = id;
            this.name = name;
            this.point = point;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public PointF getPoint() {
            return point;
        }

        public void setPoint(PointF point) {
            this.point = point;
        }

        @Override
        public String toString() {
            return "Area{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", point=" + point +
                    '}';
        }
    }
}

/*
 * Holds a named point whose name, latitude and longitude are set once in the constructor and only
 * read afterwards; latitude comes before longitude.
 */
package com.dravevel.android.quanyu.entity;

/**
 * 景点: a named position.
 */
public class ScenerySearchLocation {
	private String name;
	private double latitude;
	private double longitude;

	public ScenerySearchLocation(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

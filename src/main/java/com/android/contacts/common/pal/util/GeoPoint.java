/*
 * Immutable pair of coordinates that GeoTrans reads as input and returns as output; the unit
 * depends on the coordinate system.
 */
package com.android.contacts.common.pal.util;

/**
 * A point in the coordinate system of its converter: x is the longitude or the easting, y the
 * latitude or the northing.
 */
public class GeoPoint {
	private double mX;
	private double mY;

	public GeoPoint(double x, double y) {
		mX = x;
		mY = y;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}
}

/*
 * Projects WGS84 longitude and latitude onto the UTM-K grid with a transverse Mercator series.
 * Only that one direction is implemented; any other pair of types throws IllegalArgumentException.
 */
package com.android.contacts.common.pal.util;

/**
 * Converts a point between coordinate systems. GEO (0) is WGS84 longitude/latitude in degrees;
 * UTMK (4) is UTM-K in metres: GRS80 ellipsoid, transverse Mercator with origin 38N 127.5E,
 * scale 0.9996, false easting 1,000,000 m and false northing 2,000,000 m.
 */
public class GeoTrans {
	public static final int GEO = 0;
	public static final int UTMK = 4;

	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257222101;
	/**
	 * E2 is the first eccentricity squared of the ellipsoid and EP2 the second, both derived from
	 * the flattening F.
	 */
	private static final double E2 = 2 * F - F * F;
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;
	private static final double LAT0 = Math.toRadians(38.0);
	private static final double LON0 = Math.toRadians(127.5);
	private static final double FALSE_EASTING = 1000000.0;
	private static final double FALSE_NORTHING = 2000000.0;

	public static GeoPoint convert(int srcType, int dstType, GeoPoint in) {
		if (srcType != GEO || dstType != UTMK) {
			throw new IllegalArgumentException("unsupported conversion " + srcType + "->" + dstType);
		}
		double lat = Math.toRadians(in.getY());
		double lon = Math.toRadians(in.getX());
		double sin = Math.sin(lat);
		double cos = Math.cos(lat);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = Math.tan(lat) * Math.tan(lat);
		double c = EP2 * cos * cos;
		// a is the longitude offset from the central meridian scaled by cos(lat); the series below
		// are powers of it.
		double a = (lon - LON0) * cos;
		double x = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = K0 * (meridianArc(lat) - meridianArc(LAT0) + n * Math.tan(lat)
				* (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		// Example: the origin 38N 127.5E gives a = 0 and equal meridian arcs, so x = y = 0 and the
		// result is (1000000, 2000000).
		return new GeoPoint(x + FALSE_EASTING, y + FALSE_NORTHING);
	}

	/**
	 * Returns the distance in metres along the meridian from the equator to lat (in radians), as a
	 * series in the eccentricity.
	 */
	private static double meridianArc(double lat) {
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat)
				- (35 * e6 / 3072) * Math.sin(6 * lat));
	}
}

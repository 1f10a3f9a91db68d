/*
 * Compares GeoTrans.convert(0, 4, …) with a proj4j transform from WGS84 longitude/latitude to a
 * GRS80 transverse Mercator grid (origin 38°N 127.5°E, scale 0.9996, false easting 1,000,000 m,
 * false northing 2,000,000 m). Both axes must agree within 0.01 m, that is 1 cm, at every sample
 * point.
 */
package com.android.contacts.common.pal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class GeoTransTest {

    @Test
    public void wgs84ToUtmkMatchesProj() {
        CRSFactory f = new CRSFactory();
        CoordinateTransform t = new CoordinateTransformFactory().createTransform(
                f.createFromParameters("wgs84", "+proj=longlat +datum=WGS84 +no_defs"),
                f.createFromParameters("utmk", "+proj=tmerc +lat_0=38 +lon_0=127.5 +k=0.9996"
                        + " +x_0=1000000 +y_0=2000000 +ellps=GRS80 +units=m +no_defs"));
        // Pairs are longitude then latitude. The last one is the projection origin, which must
        // land on (1000000, 2000000).
        double[][] points = {{126.978, 37.5665}, {129.0756, 35.1796}, {126.5312, 33.4996},
                {124.7, 37.97}, {131.87, 37.24}, {127.5, 38.0}};
        for (double[] p : points) {
            ProjCoordinate want = t.transform(new ProjCoordinate(p[0], p[1]), new ProjCoordinate());
            GeoPoint got = GeoTrans.convert(0, 4, new GeoPoint(p[0], p[1]));
            assertEquals(want.x, got.getX(), 0.01);
            assertEquals(want.y, got.getY(), 0.01);
        }
    }
}

/*
 * Holds the parameters of one search request: a latitude/longitude pair, a page number and a sort
 * order. appendQueryParams turns them into URI query parameters. The object can be sent through a
 * Parcel and copied with clone; the parcel constructor and writeToParcel must handle the fields in
 * the same order.
 */
package com.android.contacts.common.pal.search;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * PAL Search query information
 */
public class PALQueryInfo implements Parcelable, Cloneable {

    private double mLatitude;
    private double mLongitude;
    private int mCurrentPage;
    private static final String DEFAULT_ORDER = "rank";
    /**
     * Starts as "rank" through this initializer, and clear() puts the same value back, so a fresh
     * object and a cleared one match.
     */
    private String mSortOrder = DEFAULT_ORDER;

    public PALQueryInfo() {}

    /**
     * Only the coordinates are set here; the page stays 0 and the sort order stays "rank".
     */
    public PALQueryInfo(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Reads latitude, longitude, page and sort order in exactly the order writeToParcel writes
     * them; reordering either side would shift values into the wrong fields.
     */
    private PALQueryInfo(Parcel in) {
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mCurrentPage = in.readInt();
        mSortOrder = in.readString();
    }

    /**
     * Returns a new Uri built from the given one, which is left unchanged. For example, latitude
     * 37.5, longitude 127.0, page 2 and the default order add
     * latitude=37.5&longitude=127.0&page=2&sort_order=rank.
     */
    public Uri appendQueryParams(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("latitude", String.valueOf(mLatitude));
        builder.appendQueryParameter("longitude", String.valueOf(mLongitude));
        builder.appendQueryParameter("page", String.valueOf(mCurrentPage));
        builder.appendQueryParameter(PALRequester.SORT_ORDER, mSortOrder);

        return builder.build();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
    }

    public void clear() {
        mLatitude = 0;
        mLongitude = 0;
        mCurrentPage = 0;
        mSortOrder = DEFAULT_ORDER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeInt(mCurrentPage);
        out.writeString(mSortOrder);
    }

    @Override
    public PALQueryInfo clone() {
        PALQueryInfo palQueryInfo = null;
        try {
            // Object.clone copies every field one by one; the sort-order String is shared rather
            // than copied. Because the class implements Cloneable, the catch branch is not
            // expected to run, and if it did the method would return null.
            palQueryInfo = (PALQueryInfo)super.clone();
            return palQueryInfo;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return palQueryInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[PALQueryInfo] ");
        sb.append("latitude-").append(mLatitude).append(", ");
        sb.append("longitude-").append(mLongitude).append(", ");
        sb.append("page-").append(mCurrentPage).append(", ");
        sb.append("sort order-").append(mSortOrder);

        return sb.toString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, routing through the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<PALQueryInfo> CREATOR
            = new Parcelable.Creator<PALQueryInfo>() {
        @Override
        public PALQueryInfo createFromParcel(Parcel in) {
            return new PALQueryInfo(in);
        }

        @Override
        public PALQueryInfo[] newArray(int size) {
            return new PALQueryInfo[size];
        }
    };
}

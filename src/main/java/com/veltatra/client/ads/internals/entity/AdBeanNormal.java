/*
 * A Parcelable holder of an ad's tracking lists. writeToParcel and the Parcel constructor must
 * keep the same field order: display, click, close, then the keyed download lists. If the orders
 * differ, each value is read into the wrong field.
 */
package com.veltatra.client.ads.internals.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking URLs of one ad, in a form that travels in intents.
 */
public class AdBeanNormal implements Parcelable {
    public ArrayList<String> displayTrackUrls;
    public ArrayList<String> clickTrackUrls;
    public ArrayList<String> closeTrackUrls;
    /** Download and install tracking URLs keyed by action code, as AdEntity keeps them. */
    public SparseArray<List<String>> downloadTrackUrls;

    public AdBeanNormal() {
    }

    protected AdBeanNormal(Parcel in) {
        displayTrackUrls = in.createStringArrayList();
        clickTrackUrls = in.createStringArrayList();
        closeTrackUrls = in.createStringArrayList();
        // The class loader is given for the sparse array's values. As with the string lists, a
        // null written here reads back as null.
        downloadTrackUrls = in.readSparseArray(AdBeanNormal.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(displayTrackUrls);
        dest.writeStringList(clickTrackUrls);
        dest.writeStringList(closeTrackUrls);
        dest.writeSparseArray(downloadTrackUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<AdBeanNormal> CREATOR = new Creator<AdBeanNormal>() {
        @Override
        public AdBeanNormal createFromParcel(Parcel in) {
            return new AdBeanNormal(in);
        }

        @Override
        public AdBeanNormal[] newArray(int size) {
            return new AdBeanNormal[size];
        }
    };
}

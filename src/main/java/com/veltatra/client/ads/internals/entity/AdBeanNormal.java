package com.veltatra.client.ads.internals.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The tracking URLs of one ad, in a form that travels in intents.
 */
public class AdBeanNormal implements Parcelable {
    public ArrayList<String> displayTrackUrls;
    public ArrayList<String> clickTrackUrls;
    public ArrayList<String> closeTrackUrls;

    public AdBeanNormal() {
    }

    protected AdBeanNormal(Parcel in) {
        displayTrackUrls = in.createStringArrayList();
        clickTrackUrls = in.createStringArrayList();
        closeTrackUrls = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(displayTrackUrls);
        dest.writeStringList(clickTrackUrls);
        dest.writeStringList(closeTrackUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

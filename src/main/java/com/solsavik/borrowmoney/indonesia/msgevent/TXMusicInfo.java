/*
 * A Parcelable with no state. Writing it puts nothing into the parcel, and reading it consumes
 * nothing.
 */
package com.solsavik.borrowmoney.indonesia.msgevent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of TXMusicListInfo. It carries no fields, so its parcel form is empty.
 */
public class TXMusicInfo implements Parcelable {

    protected TXMusicInfo(Parcel in) {
    }

    /**
     * createFromParcel reads nothing, matching writeToParcel. If a field is added, both must
     * change together and in the same order.
     */
    public static final Creator<TXMusicInfo> CREATOR = new Creator<TXMusicInfo>() {
        @Override
        public TXMusicInfo createFromParcel(Parcel in) {
            return new TXMusicInfo(in);
        }

        @Override
        public TXMusicInfo[] newArray(int size) {
            return new TXMusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}

/*
 * Parcelable holder for a list of TXMusicInfo items plus a needClear flag, so the pair can travel
 * together through a Parcel.
 */
package com.solsavik.borrowmoney.indonesia.msgevent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TXMusicListInfo implements Parcelable {
    public boolean needClear;
    public ArrayList<TXMusicInfo> data;

    protected TXMusicListInfo(Parcel in) {
        // Fields are read in the order writeToParcel writes them: the flag as one byte, then the
        // typed list. Changing only one side corrupts the other.
        needClear = in.readByte() != 0;
        data = in.createTypedArrayList(TXMusicInfo.CREATOR);
    }

    public static final Creator<TXMusicListInfo> CREATOR = new Creator<TXMusicListInfo>() {
        @Override
        public TXMusicListInfo createFromParcel(Parcel in) {
            return new TXMusicListInfo(in);
        }

        @Override
        public TXMusicListInfo[] newArray(int size) {
            return new TXMusicListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (needClear ? 1 : 0));
        parcel.writeTypedList(data);
    }
}

// Stand-in for Facebook Account Kit's BaseUIManager: a UIManager that carries its theme through a Parcel.
package com.facebook.accountkit.ui;

import android.os.Parcel;

public abstract class BaseUIManager implements UIManager {
    private final int themeId;

    public BaseUIManager(int themeId) {
        this.themeId = themeId;
    }

    protected BaseUIManager(Parcel parcel) {
        themeId = parcel.readInt();
    }

    @Override
    public int getThemeId() {
        return themeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeId);
    }
}

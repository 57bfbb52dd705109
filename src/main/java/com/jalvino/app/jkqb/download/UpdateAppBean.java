/*
 * Carries one update request between components as a Parcelable: download URL, target version
 * code, description, and flags choosing Wi-Fi-only download, auto install, a progress notification
 * and a progress broadcast. The download service reads these flags at each stage of a download.
 */
package com.jalvino.app.jkqb.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class UpdateAppBean implements Parcelable {

    private static final long serialVersionUID = 1L;

    private int forceupdate;
    //更新描述
    private String desc;
    //更新路径
    private String url;
    //是否在wifi下更新
    private boolean updateInWifi = true;
    //是否下载完成后，直接提示用户安装
    private boolean isAutoInstallOnDownloaded = true;
    //是否需要更新过程中的通知
    private boolean isShowLoadingNotifiaction = true;
    //更新过程中是否需要广播下载进度（除去通知外需要其他形式的进度显示）
    private boolean isSendDownloadProgress = false;

    /**
     * -1 makes the service build file names from the installed version plus one.
     */
    private int versionCode = -1;

    public UpdateAppBean() {
    }


    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected UpdateAppBean(Parcel in) {
        forceupdate = in.readInt();
        // Each boolean travels as one byte, any nonzero value meaning true.
        updateInWifi = in.readByte() != 0;
        isAutoInstallOnDownloaded = in.readByte() != 0;
        isShowLoadingNotifiaction = in.readByte() != 0;
        isSendDownloadProgress = in.readByte() != 0;
        versionCode = in.readInt();
        desc = in.readString();
        url = in.readString();
    }

    public int getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(int forceupdate) {
        this.forceupdate = forceupdate;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isUpdateInWifi() {
        return updateInWifi;
    }

    public void setUpdateInWifi(boolean updateInWifi) {
        this.updateInWifi = updateInWifi;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAutoInstallOnDownloaded() {
        return isAutoInstallOnDownloaded;
    }

    public void setAutoInstallOnDownloaded(boolean autoInstallOnDownloaded) {
        isAutoInstallOnDownloaded = autoInstallOnDownloaded;
    }


    public boolean isShowLoadingNotifiaction() {
        return isShowLoadingNotifiaction;
    }

    public void setShowLoadingNotifiaction(boolean showLoadingNotifiaction) {
        isShowLoadingNotifiaction = showLoadingNotifiaction;
    }


    public boolean isSendDownloadProgress() {
        return isSendDownloadProgress;
    }

    public void setSendDownloadProgress(boolean sendDownloadProgress) {
        isSendDownloadProgress = sendDownloadProgress;
    }

    /**
     * Required by Parcelable; getParcelable uses it to rebuild the bean from the intent extras.
     */
    public static final Creator<UpdateAppBean> CREATOR = new Creator<UpdateAppBean>() {
        @Override
        public UpdateAppBean createFromParcel(@NonNull Parcel source) {
            return new UpdateAppBean(source);
        }

        @Override
        public UpdateAppBean[] newArray(int size) {
            return new UpdateAppBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Write order is forceupdate, the four flag bytes, versionCode, desc and then url,
        // matching the Parcel constructor.
        dest.writeInt(this.forceupdate);
        dest.writeByte(this.updateInWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoInstallOnDownloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowLoadingNotifiaction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSendDownloadProgress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.versionCode);
        dest.writeString(this.desc);
        dest.writeString(this.url);
    }
}

/*
 * Downloads an app update APK over HTTP into external storage, shows progress in a notification or
 * through broadcasts, and opens the system installer once the file's package name and signatures
 * match the installed app. A start intent carries an UpdateAppBean, and the service registers
 * several broadcast actions through UpdateAppBroadCastHandler, whose listener callbacks handle
 * update, cancel, pause, restart and status requests. The file is written under a .cacheApk name
 * and renamed to .apk only on success, so an .apk on disk marks a finished download. The callbacks
 * share the current bean, the isDownloading flag, the request handle and the notification.
 */
package com.jalvino.app.jkqb.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalvino.jkqb.download.R;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载应用更新的服务
 */
public class AppUpdateDownloadService extends Service implements UpdateAppBroadCastHandler.OnReceiveUpdateListener {

    private final String TAG = AppUpdateDownloadService.class.getSimpleName();


    /**
     * Owns the receivers registered in registBroadCast; it is created in onCreate, before
     * onStartCommand and onDestroy use it.
     */
    private UpdateAppBroadCastHandler updateAppBroadCaseHandler;

    /**
     * Set true in onStarted and false on success, error or cancel; initDownloadOrInsertApk starts
     * nothing while it is true, and pause, cancel and restart all branch on it.
     */
    private boolean isDownloading = false;

    /**
     * Replaced by onStartCommand when the intent has extras and by onReceiveUpdateApp, and set to
     * null on cancel.
     */
    @Nullable
    private UpdateAppBean updateAppBean;

    /**
     * Kept after a pause, so onReviceRestartUpdate can tell that a request was made before.
     */
    private Callback.Cancelable httpCancelable;

    /**
     * One fixed id, so setNotifiction, updateProgress and every cancel call address the same
     * notification.
     */
    private int notificationId = 1546;


    /**
     * Created lazily by setNotifiction; updateProgress checks it for null before use.
     */
    private Notification notification;

    @Nullable
    private NotificationManager notificationManager;


    /**
     * Together with APP_BASE_NAME this forms the directory <external storage>/AppUpdate/appUpdate.
     */
    @NonNull
    public static String fileDectoryName = "AppUpdate";

    /**
     * Used both as the last directory segment and as the file name prefix, e.g. appUpdate12.apk.
     */
    @NonNull
    public static String APP_BASE_NAME = "appUpdate";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance, before the first onStartCommand; finished APKs from earlier
     * runs are removed, while leftover .cacheApk files stay.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("tag", "服务启动了。。。");
        //检查文件夹是否存在。如果存在，清空其中的apk文件
        deleteDir();
        // The service is both the context and the listener, so the handler's callbacks arrive in
        // the onReceive and onRevice methods below.
        updateAppBroadCaseHandler = new UpdateAppBroadCastHandler(this, this);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d("tag", "服务创建了。。。");
        // When the intent or its extras are missing, the previous bean is kept; the key must match
        // the one AppVersionUpdateHandler writes.
        if (null != intent && null != intent.getExtras()) {
            updateAppBean = intent.getExtras().getParcelable("updateBean");
        }
        // Runs on every start command, not only the first.
        registBroadCast();
        // The download itself starts only from onReceiveUpdateApp or onReviceRestartUpdate.
        updateAppBroadCaseHandler.sendUpdateContentBroadCaset(updateAppBean);
        return super.onStartCommand(intent, flags, startId);
    }

    private void registBroadCast() {
        updateAppBroadCaseHandler.registerBroadCastReceiver("android.net.conn.CONNECTIVITY_CHANGE");
        updateAppBroadCaseHandler.registerBroadCastReceiver("com.my.application.update.action.notifiction.service.update");
        updateAppBroadCaseHandler.registerBroadCastReceiver("com.my.application.update.action.check.update.app.service.status");
        updateAppBroadCaseHandler.registerBroadCastReceiver("com.my.application.update.action.update.cancel.update.service");
        updateAppBroadCaseHandler.registerBroadCastReceiver("com.my.application.update.action.update.pause.update.service");
        updateAppBroadCaseHandler.registerBroadCastReceiver("com.my.application.update.action.restart.pause.update.service");
    }


    /**
     * 下载应用，已下载时直接安装
     */
    private void initDownloadOrInsertApk(@Nullable UpdateAppBean updateBean) {
        // The version code comes from the field while the URL and flags come from the parameter;
        // both callers pass the field itself. A request arriving while isDownloading is true is
        // dropped.
        if (updateAppBean != null && !isDownloading) {
            // With versionCode -1 and installed version 5 this resolves to .../appUpdate6.apk.
            String appFileUrl = getSaveFilePath(getApkName(updateAppBean.getVersionCode()));
            File file = new File(appFileUrl);
            // An existing .apk under the target name means an earlier download finished, so it is
            // installed when auto install is on, and nothing is downloaded again.
            if (file.exists() && updateBean != null) {
                //需要自动安装
                if (updateBean.isAutoInstallOnDownloaded())
                    installApk(updateBean);
            } else {
                // Example: with the default updateInWifi true and only mobile data connected,
                // isWifi is false and no request is made.
                if (isNetworkAvailable() && (!updateBean.isUpdateInWifi() || isWifi())) {
                    // The download goes to the .cacheApk name, so an interrupted file never
                    // carries the .apk name that the check above treats as complete.
                    String cachFilePath = getSaveFilePath(getCachFileName(updateAppBean.getVersionCode()));
                    if (!TextUtils.isEmpty(cachFilePath)) {
                        RequestParams requestParams = new RequestParams(updateBean.getUrl());
                        requestParams.setSaveFilePath(cachFilePath);
                        // Auto rename is off, so the file lands exactly at cachFilePath, which
                        // onSuccess rebuilds to rename it.
                        requestParams.setAutoRename(false);
                        // The callback gets this bean, so its progress and install decisions
                        // follow this request's flags.
                        httpCancelable = x.http().get(requestParams, new MyProgressCallback(updateAppBroadCaseHandler, updateBean));
                    }
                }
            }


        }
    }

    /**
     * Deletes each entry whose name contains ".apk" anywhere; appUpdate12.cacheApk does not match
     * because its dot comes before "cache".
     */
    private void clearApkFiles(File fileDirectory) {
        if (fileDirectory.exists() && fileDirectory.isDirectory()) {
            String[] files = fileDirectory.list();
            for (int i = 0; i < files.length; i++) {
                String saveFilePath = files[i];
                if (!TextUtils.isEmpty(saveFilePath) && saveFilePath.indexOf(".apk") != -1) {
                    File f = new File(fileDirectory.getPath() + File.separator
                            + saveFilePath);
                    f.delete();
                }
            }
        }
    }

    /**
     * 清空某个文件夹里的所有缓存文件
     */
    private void clearCacheFiles(File fileDirectory) {
        // Matches names containing ".cacheApk", so finished .apk files are kept.
        if (fileDirectory.exists() && fileDirectory.isDirectory()) {
            String[] files = fileDirectory.list();
            for (int i = 0; i < files.length; i++) {
                String saveFilePath = files[i];
                if (!TextUtils.isEmpty(saveFilePath) && saveFilePath.indexOf(".cacheApk") != -1) {
                    File f = new File(fileDirectory.getPath() + File.separator
                            + saveFilePath);
                    f.delete();
                }
            }
        }
    }

    /**
     * 清除应用目录中的apk文件
     */
    @NonNull
    private AppUpdateDownloadService deleteDir() {
        // Without mounted storage there is no directory to clear.
        String directory = getAppDirectory();
        if (directory == null) return this;
        File dir = new File(directory);
        Log.e("Service", "文件夹是否存在：" + dir.exists());
        if (dir.exists()) {
            // Only .apk files go; the directory itself and any .cacheApk files remain.
            clearApkFiles(dir);
            Log.e("Service", "删除文件夹");
        }
        return this;
    }


    /**
     * 删除指定的缓存apk文件
     */
    private void clearCacheFiles(File fileDirectory, @NonNull String appFileName) {
        // Deletes one named file, and only when that name contains ".cacheApk"; any other name is
        // ignored.
        if (fileDirectory.exists() && fileDirectory.isDirectory()) {
            if (!TextUtils.isEmpty(appFileName) && appFileName.indexOf(".cacheApk") != -1) {
                File f = new File(fileDirectory.getPath() + File.separator
                        + appFileName);
                f.delete();
            }
        }
    }


    /**
     * 设置自定义通知
     */
    private void setNotifiction() {
        // Builds a new notification each time it is called, replacing the one posted under the
        // same id.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.mipmap.ic_launcher, getResources().getString(R.string.downloadtitle), System.currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification_progress);

        // Uses the cancel action registered in registBroadCast, so tapping the cancel view
        // broadcasts the same request as any other cancel.
        Intent intent = new Intent("com.my.application.update.action.update.cancel.update.service");
        // FLAG_UPDATE_CURRENT reuses one pending intent for this request code and updates it,
        // rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1345, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentView.setOnClickPendingIntent(R.id.tv_cancel, pendingIntent);


        notificationManager.notify(notificationId, notification);
    }


    /**
     * 更新下载进度
     *
     * @param progress 显示的进度文字
     */
    private void updateProgress(int currentProgress, int max, String progress) {
        // Creates the notification on first use if none exists yet.
        if (notification == null) {
            setNotifiction();
        }
        if (null != notification && notification.contentView != null && notificationManager != null) {
            // Sets the bar against max and the text, then reposts under the same id to refresh
            // what is shown.
            notification.contentView.setProgressBar(R.id.progress_bar, max, currentProgress, false);
            notification.contentView.setTextViewText(R.id.tv_progress_number, progress);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Receives xUtils download events for one request; it writes the service's isDownloading flag
     * and notification, and keeps its own bean reference, so the cancel path nulling the service
     * field does not affect it.
     */
    private class MyProgressCallback implements Callback.ProgressCallback<File> {

        UpdateAppBean updateAppBean;

        UpdateAppBroadCastHandler updateAppBroadCaseHandler;

        private MyProgressCallback(UpdateAppBroadCastHandler updateAppBroadCaseHandler, UpdateAppBean updateAppBean) {
            this.updateAppBean = updateAppBean;
            this.updateAppBroadCaseHandler = updateAppBroadCaseHandler;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            Log.d("tag", "onCancelled下载取消了");
            // Reached after pause or cancel calls cancel(); it only clears the flag, so the
            // partial .cacheApk file stays.
            isDownloading = false;

        }

        @Override
        public void onError(@NonNull Throwable ex, boolean isOnCallback) {
            Log.d("tag", "onFailure下载失败了" + ex.getMessage());
            // Clearing the flag lets a later update or restart request start again; the progress
            // notification is removed.
            isDownloading = false;
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(File result) {
            Log.d("tag", "onSuccess下载成功了");
            isDownloading = false;
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }

            if (updateAppBean != null) {
                // Rebuilds the same cache and target paths as initDownloadOrInsertApk:
                // appUpdate12.cacheApk becomes appUpdate12.apk in the same directory.
                File fileApp = new File(getSaveFilePath(getCachFileName(updateAppBean.getVersionCode())));
                fileApp.renameTo(new File(getSaveFilePath(getApkName(updateAppBean.getVersionCode()))));
            }
            //清空缓存
            clearCacheFiles(new File(getAppDirectory()));
            // Any remaining .cacheApk files are cleared first; the install comes after the rename
            // so installApk finds the file under its .apk name.
            if (updateAppBean != null && updateAppBean.isAutoInstallOnDownloaded())
                installApk(updateAppBean);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // The percentage uses integer division: current 512 of total 2048 gives 100*512/2048 =
            // 25.
            Log.d("tag", "total=" + total + "  current=" + current + "   百分比=" + (100 * current / total) + "%");
            // The progress broadcast and the notification are independent, each gated by its own
            // bean flag.
            if (updateAppBean != null && updateAppBean.isSendDownloadProgress()) {
                updateAppBroadCaseHandler.sendProgressChangedBroadCaset(current, total);
            }
            if (updateAppBean != null && updateAppBean.isShowLoadingNotifiaction()) {
                AppUpdateDownloadService.this.updateProgress((int) current, (int) total, (100 * current / total) + "%");
            }
        }

        @Override
        public void onStarted() {
            Log.d("tag", "onStart下载开始了");
            // Marks the download active before any progress arrives; from here until success,
            // error or cancel, initDownloadOrInsertApk ignores new requests.
            isDownloading = true;
            if (updateAppBean != null && updateAppBean.isShowLoadingNotifiaction()) {
                setNotifiction();
            }
            Log.d("tag", "onStart");
        }

        @Override
        public void onWaiting() {
        }
    }


    /**
     * 文件保存路径
     */
    private String getSaveFilePath(String filename) {
        // Example: appUpdate12.apk gives <external storage>/AppUpdate/appUpdate/appUpdate12.apk.
        return getAppDirectory() + File.separator + filename;
    }

    private String getAppDirectory() {
        // Null when external storage is not mounted.
        return isCanUseSD() ? Environment.getExternalStorageDirectory() + File.separator + fileDectoryName + File.separator + APP_BASE_NAME : null;
    }


    public boolean isCanUseSD() {
        boolean canUseSD = false;
        try {
            // Any exception while reading the state counts as not mounted.
            canUseSD = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canUseSD;
    }


    /**
     * 获取apk名字
     */
    @Nullable
    private String getApkName(int versionCode) {
        // -1 is the bean default and means the version after the installed one.
        if (versionCode == -1) {
            versionCode = getVerisonCode() + 1;
        }
        return APP_BASE_NAME + versionCode + ".apk";
    }

    /**
     * 获取缓存apk名
     */
    @Nullable
    private String getCachFileName(int versionCode) {
        // Same version rule as getApkName, so the cache and final names of one download differ
        // only in their extension.
        if (versionCode == -1) {
            versionCode = getVerisonCode() + 1;
        }
        return APP_BASE_NAME + versionCode + ".cacheApk";
    }


    /**
     * 获取当前版本
     */
    private int getVerisonCode() {
        // Falls back to 1 if the package lookup fails, so a -1 version then resolves to
        // appUpdate2.
        int verisonCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verisonCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verisonCode;
    }

    private void installApk(@Nullable UpdateAppBean updateAppBean) {
        if (updateAppBean != null) {
            try {
                String appFileUrl = getSaveFilePath(getApkName(updateAppBean.getVersionCode()));
                Log.d("tag", "file=" + appFileUrl);
                if (!TextUtils.isEmpty(appFileUrl)) {
                    File file = new File(appFileUrl);
                    if (file.exists()) {
                        // A file that fails the package and signature check is deleted, so the
                        // next request downloads it again.
                        if (!isSignedLikeInstalledApp(file)) {
                            Log.e("error", "安装包与当前应用的包名或签名不一致");
                            file.delete();
                            return;
                        }
                        Intent installIntent = new Intent();
                        //版本在7.0以上是不能直接通过uri访问的
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N the installer gets a FileProvider content URI plus a
                            // read grant; the authority has to match a provider declared for the
                            // app.
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(this, "com.solsavik.borrowmoney.indonesia.fileprovider", file);
                            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            // Before N the plain file URI is passed.
                            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // NEW_TASK is set on both paths because a Service has no activity task to
                        // start from.
                        installIntent.setAction(Intent.ACTION_VIEW);
                        startActivity(installIntent);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and the file stays on disk.
                Log.e("error", "安装应用出现了异常，请确认安装包是否正确");
            }
        }
    }


    /**
     * True only when the archive parses, declares this app's package name, has at least one
     * signature, and its signature array equals the installed one element by element in order; any
     * exception gives false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * True as soon as any network reports CONNECTED, whether or not it is the active one.
     */
    private boolean isNetworkAvailable() {
        boolean isNetWorkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (null != networkInfo && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return isNetWorkAvailable;
    }

    /**
     * Checks only the type of the active network.
     */
    private boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveUpdateApp(@Nullable UpdateAppBean updateAppBean) {
        Log.d("tag", "接收到更新广播了。。。");
        // The field is overwritten even with null before the check, so a null or empty-URL request
        // clears the current bean without starting anything.
        this.updateAppBean = updateAppBean;
        if (updateAppBean != null && !TextUtils.isEmpty(updateAppBean.getUrl())) {
            initDownloadOrInsertApk(updateAppBean);
        }
    }


    @Override
    public void onReceiveNetWorkChanged() {
        // Only logs; a network change does not start or resume a download.
        Log.d("tag", "网络发生变化了。。。");
    }

    @Override
    public void onReceiveRequestServiceStatus() {
        // Reports three flags through the handler: whether a download is running, whether the
        // finished .apk for the current bean exists, and whether the update runs silently.
        boolean isFileExist = false;
        if (updateAppBean != null) {
            String filePath = getSaveFilePath(getApkName(updateAppBean.getVersionCode()));
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                isFileExist = file.exists();
            }
        }
        boolean isAutoRunning = false;
        if (updateAppBean != null &&
                !updateAppBean.isAutoInstallOnDownloaded() &&
                //不需要发送进度
                !updateAppBean.isSendDownloadProgress() &&
                //不需要下载通知
                !updateAppBean.isShowLoadingNotifiaction()) {
            // Silent means no auto install, no progress broadcast and no notification.
            isAutoRunning = true;
        }

        if (updateAppBroadCaseHandler != null) {
            updateAppBroadCaseHandler.sendBroadCaseServiceDownloadStatus(isDownloading, isFileExist, isAutoRunning);
        }

    }

    @Override
    public void onReceiveServiceStatus(boolean serviceIsRunning, boolean fileIsExist, boolean isAutoRunning) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers and removes the notification.
        updateAppBroadCaseHandler.unRegisterReceiver();
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }


    @Override
    public void onReviceProgressChanged(long currentProgress, long maxProgress) {

    }

    @Override
    public void onReviceCancelUpdate() {
        Log.d("tag", "service接收到取消下载请求");

        // The notification is removed even when nothing is downloading.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        // Only an active request is cancelled; the bean is dropped and the service stops, so a
        // later restart request finds no bean.
        if (isDownloading && httpCancelable != null && !httpCancelable.isCancelled()) {
            httpCancelable.cancel();
            updateAppBean = null;
            stopSelf();
        }
    }

    @Override
    public void onRevicePauseUpdate() {
        Log.d("tag", "service接收到暂停下载请求");
        // Cancels the request but keeps the bean and the handle, which onReviceRestartUpdate
        // needs.
        if (isDownloading && httpCancelable != null && !httpCancelable.isCancelled()) {
            httpCancelable.cancel();
        }
    }

    @Override
    public void onReviceRestartUpdate() {
        Log.d("tag", "service接收到重新下载请求");
        // Needs the paused state, meaning not downloading, a request made earlier and a bean still
        // present; the download then runs again into the same cache path.
        if (!isDownloading && httpCancelable != null && updateAppBean != null) {
            initDownloadOrInsertApk(updateAppBean);
        }
    }
}

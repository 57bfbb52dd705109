/*
 * Carries update messages between parts of the app as Android broadcasts, all sent and received
 * under one package-specific permission. The send methods each build an Intent with a fixed action
 * and extras. A single inner receiver, registered once per action through
 * registerBroadCastReceiver, unpacks those extras and forwards them to the OnReceiveUpdateListener
 * given to the constructor. Callers must register each action they want before broadcasts arrive,
 * and call unRegisterReceiver when done. isServiceWork is a separate helper that checks whether a
 * given service class is running.
 */
package com.jalvino.app.jkqb.download;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * <p>
 * 服务器更新应用的广播帮助类.
 * </p>
 *
 */

public class UpdateAppBroadCastHandler {
    /**
     * Used for every register, send and unregister call, so its lifetime bounds the receiver's.
     */
    private Context context;
    /**
     * One receiver shared by every registered action; each registerBroadCastReceiver call adds
     * another filter to this same instance.
     */
    private MyBroadCastReceiver receiver;
    private OnReceiveUpdateListener listener;
    /**
     * Log tag is the package name of this class, used only by isServiceWork.
     */
    private String TAG = this.getClass().getPackage().getName();
    /**
     * A signature permission that the app declares and holds: only apps signed like it can send
     * these broadcasts to the receiver or receive the ones sent here.
     */
    private final String permission;

    /**
     * Prefix shared by the custom actions below; the connectivity action is a system action and
     * does not use it.
     */
    private static final String BROAD_CAST_ACTION_HEADER = "com.my.application.update." ;

    public interface UpdateAppConstant {
        //某些额外key常量
        String UPDATE_APP_CONTENT_KEY = "UPDATE_APP_CONTENT_KEY" ;
        /**
         * Extra keys for progress and status values; the receiver reads them back with defaults of
         * 0 or false when missing.
         */
        String KEY_CURRENT_PROGRESS = "KEY_CURRENT_PROGRESS" ;
        String KEY_TOTAL_PROGRESS = "KEY_TOTAL_PROGRESS" ;
        String KEY_IS_DOWNLOADING = "KEY_IS_DOWNLOADING" ;
        String KEY_APP_FILE_EXITES = "KEY_APP_FILE_EXITES" ;
        String KEY_SERVICE_IS_AUTO_RUNNING = "KEY_SERVICE_IS_AUTO_RUNNING" ;

        //8个广播action：通知服务更新、下载进度变化、检查服务状态、发送服务状态、网络变化、暂停、取消、重新开始更新
        String NOTIFACTION_UPDATE_BROAD_CASE_ACTION =
                BROAD_CAST_ACTION_HEADER + "action.notifiction.service.update" ;
        String ON_DOWNLOAD_PROGRESS_CHANGED =
                BROAD_CAST_ACTION_HEADER + "action.update.on.download.progress.changed" ;
        String CHECK_SERVICE_STATE_ACTION =
                BROAD_CAST_ACTION_HEADER + "action.check.update.app.service.status" ;
        String SEND_SERVICE_STATUS_ACTION =
                BROAD_CAST_ACTION_HEADER + "action.send.update.app.service.status" ;
        /**
         * Standard platform connectivity action, listened for only if a caller registers it.
         */
        String NET_WORK_CHANGED_BROAD_CASE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE" ;
        String PAUSE_UPDATE_SERVICE = BROAD_CAST_ACTION_HEADER + "action.update.pause.update.service" ;
        String CANCEL_UPDATE_SERVICE = BROAD_CAST_ACTION_HEADER + "action.update.cancel.update.service" ;
        String RESTART_UPDATE_SERVICE = BROAD_CAST_ACTION_HEADER + "action.restart.pause.update.service" ;
    }

    /**
     * The listener may be null, in which case the receiver drops every broadcast.
     */
    public UpdateAppBroadCastHandler(Context context, OnReceiveUpdateListener listener) {
        this.context = context;
        this.listener = listener;
        // Permission name is built from the package name, for example "com.example.app" gives
        // "com.example.app.permission.UPDATE_APP".
        this.permission = context.getPackageName() + ".permission.UPDATE_APP";
    }

    /**
     * 注册指定action的广播
     */
    public void registerBroadCastReceiver(String action) {
        // Created lazily and reused, so one unRegisterReceiver call detaches every action
        // registered so far.
        if (receiver == null) {
            receiver = new MyBroadCastReceiver() ;
        }

        IntentFilter filter = new IntentFilter() ;
        filter.addAction(action);
        // A null scheduler makes onReceive, and so every listener callback, run on the main
        // thread.
        this.context.registerReceiver(receiver, filter, permission, null) ;
    }

    public void sendBroadCast(String action) {
        Intent intent = new Intent() ;
        intent.setAction(action);
        // Only receivers holding the permission get this broadcast.
        context.sendBroadcast(intent, permission) ;
    }

    /**
     * A null bean is still broadcast, and the receiver then passes null to onReceiveUpdateApp.
     */
    public void sendUpdateContentBroadCaset(@Nullable UpdateAppBean bean) {
        if (bean != null && bean.isSendDownloadProgress()) {
            // Registers for progress updates before announcing the update, so progress broadcasts
            // sent in response are not missed.
            registerBroadCastReceiver(UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED);
        }
        Intent intent = new Intent() ;
        intent.putExtra(UpdateAppConstant.UPDATE_APP_CONTENT_KEY, bean);
        intent.setAction(UpdateAppConstant.NOTIFACTION_UPDATE_BROAD_CASE_ACTION);
        context.sendBroadcast(intent, permission) ;
    }

    public void sendBroadCastForRequestServiceState() {
        Intent intent = new Intent() ;
        intent.setAction(UpdateAppConstant.CHECK_SERVICE_STATE_ACTION);
        context.sendBroadcast(intent, permission) ;
    }

    /**
     * Both values travel as longs; nothing here checks that current is at most total or that total
     * is non-zero.
     */
    public void sendProgressChangedBroadCaset(long currentProgress, long totalProgress) {
        Intent intent = new Intent() ;
        intent.putExtra(UpdateAppConstant.KEY_CURRENT_PROGRESS, currentProgress);
        intent.putExtra(UpdateAppConstant.KEY_TOTAL_PROGRESS, totalProgress);
        intent.setAction(UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED);
        context.sendBroadcast(intent, permission) ;
    }

    /**
     * Reply to a CHECK_SERVICE_STATE_ACTION request, read back by the receiver as three booleans.
     */
    public void sendBroadCaseServiceDownloadStatus(boolean isDownloading, boolean appFileIsExists,
                                                   boolean isAutoRunning) {
        Intent intent = new Intent() ;
        intent.putExtra(UpdateAppConstant.KEY_IS_DOWNLOADING, isDownloading);
        intent.putExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, appFileIsExists);
        intent.putExtra(UpdateAppConstant.KEY_SERVICE_IS_AUTO_RUNNING, isAutoRunning);
        intent.setAction(UpdateAppConstant.SEND_SERVICE_STATUS_ACTION);
        context.sendBroadcast(intent, permission) ;

    }

    public void unRegisterReceiver() {
        // The field is not cleared, so a later registerBroadCastReceiver reuses the same receiver
        // instance.
        if (receiver != null) context.unregisterReceiver(receiver);
    }

    /**
     * Inner class so it can read the outer listener field at delivery time rather than capturing
     * it at registration.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @Nullable Intent intent) {
            // Broadcasts with no intent, no action or no listener are ignored.
            if (intent == null ||
                    listener == null ||
                    TextUtils.isEmpty(intent.getAction()))
                return ;

            String action = intent.getAction() ;
            // Actions not listed here fall through with no callback.
            switch (action) {
                case UpdateAppConstant.NET_WORK_CHANGED_BROAD_CASE_ACTION:
                    listener.onReceiveNetWorkChanged();
                    break;
                case UpdateAppConstant.NOTIFACTION_UPDATE_BROAD_CASE_ACTION:
                    // Gives null if the sender put no bean, so listeners must handle a null bean.
                    UpdateAppBean bean = intent.getParcelableExtra(UpdateAppConstant.UPDATE_APP_CONTENT_KEY) ;
                    listener.onReceiveUpdateApp(bean);
                    break;
                case UpdateAppConstant.ON_DOWNLOAD_PROGRESS_CHANGED:
                    // Missing values arrive as 0, so a listener computing a percentage must guard
                    // against a total of 0.
                    long currentProgress = intent.getLongExtra(UpdateAppConstant.KEY_CURRENT_PROGRESS, 0) ;
                    long totalProgress = intent.getLongExtra(UpdateAppConstant.KEY_TOTAL_PROGRESS, 0) ;
                    listener.onReviceProgressChanged(currentProgress, totalProgress);
                    break;
                case UpdateAppConstant.CHECK_SERVICE_STATE_ACTION:
                    listener.onReceiveRequestServiceStatus();
                    break;
                case UpdateAppConstant.SEND_SERVICE_STATUS_ACTION:
                    // Missing flags default to false, so a status with no extras reads as not
                    // downloading, no file and auto-update off.
                    boolean isDownloading = intent.getBooleanExtra(UpdateAppConstant.KEY_IS_DOWNLOADING, false);
                    boolean isExits = intent.getBooleanExtra(UpdateAppConstant.KEY_APP_FILE_EXITES, false) ;
                    boolean isAutorunning = intent.getBooleanExtra(UpdateAppConstant.KEY_SERVICE_IS_AUTO_RUNNING, false) ;

                    listener.onReceiveServiceStatus(isDownloading, isExits, isAutorunning);
                    break;
                case UpdateAppConstant.PAUSE_UPDATE_SERVICE:
                    listener.onRevicePauseUpdate();
                    break;
                case UpdateAppConstant.CANCEL_UPDATE_SERVICE:
                    listener.onReviceCancelUpdate();
                    break;
                case UpdateAppConstant.RESTART_UPDATE_SERVICE:
                    listener.onReviceRestartUpdate();
                    break;
            }
        }
    }

    /**
     * 判断服务是否启动, mContext上下文对象 ，clasz服务的类
     */
    public boolean isServiceWork(@NonNull Context mContext, @NonNull Class<?> clasz) {
        // Matches by fully qualified class name against the running services reported by the
        // system.
        String serviceName = clasz.getName() ;
        Log.i(TAG, serviceName);
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 1024 entries; on newer platform versions this call reports only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(1024);
        // An empty list means no match is possible, so it returns false at once.
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            // Stops at the first match; the result stays false if no entry has the same name.
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Pause, cancel and restart are plain broadcasts with no extras, handled by whichever
     * component registered these actions.
     */
    public void pauseUpdate() {
        sendBroadCast(UpdateAppConstant.PAUSE_UPDATE_SERVICE);
    }

    public void cancelUpdate() {
        sendBroadCast(UpdateAppConstant.CANCEL_UPDATE_SERVICE);
    }

    public void restartUpdate() {
        sendBroadCast(UpdateAppConstant.RESTART_UPDATE_SERVICE);
    }

    /**
     * Each method maps to one action in MyBroadCastReceiver, and all are called on the main
     * thread.
     */
    public interface OnReceiveUpdateListener {
        /**
         * 当有服务通知有新版本
         * @param bean 包含新版本的内容
         */
        void onReceiveUpdateApp(UpdateAppBean bean) ;

        /**
         * 下载进度变化时回调
         * @param currentProgress 当前进度
         * @param totalProgress 总进度
         */
        void onReviceProgressChanged(long currentProgress, long totalProgress) ;

        /**
         * 收到服务发送的下载状态
         * @param isDownloading 服务是否正在下载
         * @param appFileIsExists 服务下载的APP文件是否存在
         * @param isAutoRunning 服务的自动更新是否开启
         */
        void onReceiveServiceStatus(boolean isDownloading, boolean appFileIsExists, boolean isAutoRunning) ;

        /**
         * 收到查询服务状态的请求
         */
        void onReceiveRequestServiceStatus() ;

        /**
         * 网络状态变化
         */
        void onReceiveNetWorkChanged() ;

        /**
         * 收到暂停更新的通知
         */
        void onRevicePauseUpdate();

        /**
         * 收到取消更新的通知
         */
        void onReviceCancelUpdate() ;

        /**
         * 收到重新开始更新的通知
         */
        void onReviceRestartUpdate() ;
    }
}

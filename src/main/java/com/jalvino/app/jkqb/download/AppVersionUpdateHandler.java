/*
 * Starts AppUpdateDownloadService with a new update request built from a URL and a target version
 * code.
 */
package com.jalvino.app.jkqb.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AppVersionUpdateHandler {

    private Context context;

    private UpdateAppBean updateAppBean;

    public AppVersionUpdateHandler(Context context) {
        this.context = context;
    }

    /**
     * The other bean fields keep their defaults: Wi-Fi only, auto install and notification on,
     * progress broadcast off. The extras key must match the one the service reads.
     */
    public final void startUpdate(String url, int newVersionCode) {
        updateAppBean = new UpdateAppBean();
        updateAppBean.setUrl(url);
        updateAppBean.setVersionCode(newVersionCode);
        //启动更新服务
        Intent intent = new Intent(context, AppUpdateDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("updateBean", updateAppBean);
        intent.putExtras(bundle);
        context.startService(intent);
    }

}

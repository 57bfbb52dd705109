/*
 * Splash screen: the logo fades in over one second, and after a one-second delay the launch intent
 * decides where to go. A VIEW intent saves the page, pid and rid query parameters to preferences
 * and opens MainActivity. A MAIN intent is handed to StartupUtils.date. In every case the splash
 * then finishes. initView also copies the app key and RSA keys from EnvConfig into static fields
 * of RSAUtils.
 */
package com.solsavik.borrowmoney.indonesia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.RSAUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.StartupUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.StatusBarUtil;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.wec_img)
    ImageView wecImg;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * runnable runs on the UI thread.
     */
    @NonNull
    private Handler handler = new Handler();
    /**
     * Posted once from initView and removed in onDestroy, so it never runs after the activity has
     * been destroyed.
     */
    @Nullable
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = getIntent();
            // Deep link: store its query parameters and open the main screen
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                SPUtils.clearH5();
                Uri uri = intent.getData();
                if (uri != null) {
                    // A parameter missing from the link comes back as null and is stored as is.
                    String page = uri.getQueryParameter("page");
                    String pid = uri.getQueryParameter("pid");
                    String rid = uri.getQueryParameter("rid");
                    SPUtils.saveToApp(activity, ConfigUtils.PAGE, page);
                    SPUtils.saveToApp(activity, ConfigUtils.PID, pid);
                    SPUtils.saveToApp(activity, ConfigUtils.RID, rid);
                }
                Bundle bundle = new Bundle();
                // MainActivity here reads extras only in onNewIntent, where any extras select tab
                // 0.
                bundle.putInt("page", 2);
                ActivityUtil.next(activity, MainActivity.class, bundle);
            } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                StartupUtils.date(WelcomeActivity.this, true);
            }
            // Runs for VIEW, MAIN and any other action, so an intent with another action closes
            // the splash without opening anything.
            finish();
        }
    };


    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(@Nullable View view) {
        StatusBarUtil.transparencyBar(this);

        // The one-second fade matches the one-second delay, so routing happens as the fade ends.
        AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(1000);
        wecImg.startAnimation(anim);
        handler.postDelayed(runnable, 1000);

        // Read and logged only; the value does not affect routing.
        boolean applicationPage = (boolean) SPUtils.getFromApp(this, "applicationPage", false);
        L.i("applicationPage", applicationPage + "");
        // The static keys are set here, well before the delayed runnable opens any screen that may
        // use them.
        RSAUtils.APP_KEY = EnvConfig.APP_KEY;
        RSAUtils.PRIVATE_KEY = EnvConfig.PRIVATE_KEY;
        RSAUtils.PUBLIC_KEY = EnvConfig.PUBLIC_KEY;

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay opens nothing.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}

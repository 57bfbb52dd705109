package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** A borrowmoney://open link reaches the splash, which stores page, pid and rid (earlier ones cleared) and opens the main screen. */
    @Test
    public void deepLinkStoresParametersAndOpensMain() throws Exception {
        Backend.asInNewProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("borrowmoney://open?page=loan&pid=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(WelcomeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Earlier values to be replaced: page is overwritten by the link's "loan", and rid, which
        // the link lacks, must come back empty.
        SPUtils.saveToApp(app, ConfigUtils.PAGE, "home");
        SPUtils.saveToApp(app, ConfigUtils.RID, "3");

        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        // Advances the main looper's clock by a second, so that steps the splash has delayed get
        // to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("loan", SPUtils.getFromApp(app, ConfigUtils.PAGE, ""));
        assertEquals("7", SPUtils.getFromApp(app, ConfigUtils.PID, ""));
        // With no rid in the link, the stored "3" must be cleared rather than kept.
        assertEquals("", SPUtils.getFromApp(app, ConfigUtils.RID, ""));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
    }
}

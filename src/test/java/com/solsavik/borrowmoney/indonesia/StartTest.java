/*
 * Checks the cold start under Robolectric: WelcomeActivity, built from the launcher intent, must
 * finish and start MainActivity once the main looper has run one second ahead. That started intent
 * then builds MainActivity, whose three-page pager and tab buttons must keep page and selected
 * state in step when a tab is chosen.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's MAIN intent shows the splash, then the main screen on its home tab. */
    @Test
    public void launcherOpensMainScreenAfterSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Robolectric's main looper is paused, so nothing the splash posted or delayed runs until
        // this moves its clock one second ahead; the checks below expect the splash to be
        // finishing by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(welcome.get().isFinishing());
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        assertFalse(main.findViewById(R.id.btn_loan).isSelected());
        // Called directly instead of through a click, so this tests the handler's tab-to-page
        // mapping, with btn_my on the last of the three pages.
        main.onTabClicked(main.findViewById(R.id.btn_my));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.btn_my).isSelected());
        assertFalse(main.findViewById(R.id.btn_home).isSelected());
    }
}

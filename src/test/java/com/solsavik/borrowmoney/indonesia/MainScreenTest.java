/*
 * Starts MainActivity against the Backend rule's server and checks, through SPUtils, that the
 * answer to the application info request was stored: the aboutUs text is filled and the app id is
 * 1.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;

import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final Backend backend = new Backend();

    /** On start the main screen fetches the application info and caches it. */
    @Test
    public void fetchesAndCachesApplicationInfo() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> !SPUtils.getAppInfoFromSP().getAboutUs().isEmpty());
        assertEquals(1, (int) SPUtils.getAppInfoFromSP().getAppId());
    }
}

package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 3: on start the main screen fetches the application info and caches it. */
    @Test
    public void fetchesAndCachesApplicationInfo() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> !SPUtils.getAppInfoFromSP().getAboutUs().isEmpty());
        assertEquals(1, (int) SPUtils.getAppInfoFromSP().getAppId());
    }
}

package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.network.AsyncWebServer;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.RSAUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: as a rule, the backend stand-in on a free port for each test with the app pointed
 * at it; a wait for its answers.
 */
public final class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws IOException {
        asInNewProcess();
        server = BackendServer.start(0);
        EnvConfig.BASE_URL = "http://127.0.0.1:" + server.port();
        // The keys WelcomeActivity hands to RSAUtils, for tests that open a later screen directly.
        RSAUtils.APP_KEY = EnvConfig.APP_KEY;
        RSAUtils.PRIVATE_KEY = EnvConfig.PRIVATE_KEY;
        RSAUtils.PUBLIC_KEY = EnvConfig.PUBLIC_KEY;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Static state a phone's new process starts with, which earlier tests in this shared sandbox
     * change: no preferences cached by SPUtils and no context kept by AsyncWebServer from an
     * earlier application, the re-login dialog not yet shown, ButterKnife clicks not held off by a
     * click whose re-enabling task went with that test's looper.
     */
    public static void asInNewProcess() {
        ReflectionHelpers.setStaticField(SPUtils.class, "mSp", null);
        AsyncWebServer.mAWs = null;
        ConfigUtils.isdialogshow = true;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper until done holds: xUtils answers on its own threads, then posts to the main one. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}

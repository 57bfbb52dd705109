/*
 * Starts AppUpdateDownloadService with intents that carry an UpdateAppBean. It checks how the
 * service waits for Wi-Fi, names files, reuses or deletes a saved APK, and pauses, restarts or
 * cancels a download. The evidence is the files in UpdateTest.dir(), the request counts on the
 * backend, and the status broadcasts that UpdateAppBroadCastHandler asks for. A receiver
 * registered in setUp keeps the latest status broadcast in a field, which status() refreshes. The
 * APK comes from the Backend rule's server, except in the pause test, which serves it slowly from
 * its own HTTP server.
 */
package com.solsavik.borrowmoney.indonesia;

import static com.jalvino.app.jkqb.download.UpdateAppBroadCastHandler.UpdateAppConstant.KEY_APP_FILE_EXITES;
import static com.jalvino.app.jkqb.download.UpdateAppBroadCastHandler.UpdateAppConstant.KEY_IS_DOWNLOADING;
import static com.jalvino.app.jkqb.download.UpdateAppBroadCastHandler.UpdateAppConstant.KEY_SERVICE_IS_AUTO_RUNNING;
import static com.jalvino.app.jkqb.download.UpdateAppBroadCastHandler.UpdateAppConstant.SEND_SERVICE_STATUS_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.jalvino.app.jkqb.download.AppUpdateDownloadService;
import com.jalvino.app.jkqb.download.AppVersionUpdateHandler;
import com.jalvino.app.jkqb.download.UpdateAppBean;
import com.jalvino.app.jkqb.download.UpdateAppBroadCastHandler;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The download service's branches, started as AppVersionUpdateHandler starts it, with beans of other flags. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Sends the status query and the pause, restart and cancel requests used below.
     */
    private final UpdateAppBroadCastHandler handler = new UpdateAppBroadCastHandler(app, null);
    @Rule
    public final Backend backend = new Backend();
    private String apkUrl;
    /**
     * Holds the last status broadcast received; it stays null until the first answer arrives, so
     * downloading() would throw before then.
     */
    private Intent status;

    @Before
    public void setUp() throws Exception {
        // Built in setUp, after the rule's before() has already pointed BASE_URL at this test's
        // port.
        apkUrl = EnvConfig.BASE_URL + "/apk/app-update.apk";
        UpdateTest.host(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status = intent;
            }
        }, new IntentFilter(SEND_SERVICE_STATUS_ACTION));
    }

    /**
     * silent sets showLoadingNotification to its opposite, and every bean built here has
     * auto-install turned off.
     */
    private Intent intent(String url, int versionCode, boolean wifiOnly, boolean silent) {
        UpdateAppBean bean = new UpdateAppBean();
        bean.setUrl(url);
        bean.setVersionCode(versionCode);
        bean.setUpdateInWifi(wifiOnly);
        bean.setAutoInstallOnDownloaded(false);
        bean.setShowLoadingNotifiaction(!silent);
        return new Intent(app, AppUpdateDownloadService.class).putExtra("updateBean", bean);
    }

    private ServiceController<AppUpdateDownloadService> start(Intent intent) {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as on a first start.
        return Robolectric.buildService(AppUpdateDownloadService.class, intent).create().startCommand(0, 1);
    }

    /** Asks for the service's status through the handler's broadcast and returns the answer. */
    private Intent status() {
        handler.sendBroadCastForRequestServiceState();
        // The request and the answer go through broadcasts delivered on the main looper, so idling
        // it is what fills status.
        shadowOf(Looper.getMainLooper()).idle();
        return status;
    }

    private boolean downloading() {
        return status().getBooleanExtra(KEY_IS_DOWNLOADING, false);
    }

    /** Wi-Fi-only waits off Wi-Fi; files are named after the given version code, or the installed one plus 1 when unset. */
    @Test
    public void waitsForWifiAndNamesFilesByVersion() throws Exception {
        // Started Wi-Fi-only while off Wi-Fi and given 300 ms plus an idle; the single hit counted
        // after the next start shows that this run fetched nothing.
        ServiceController<AppUpdateDownloadService> wifiOnly = start(intent(apkUrl, 7, true, false));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        wifiOnly.destroy();

        ServiceController<AppUpdateDownloadService> given = start(intent(apkUrl, 7, false, false));
        Backend.await(() -> new File(UpdateTest.dir(), "appUpdate7.apk").exists());
        // Once the download is complete, no file is left under the .cacheApk name.
        assertFalse(new File(UpdateTest.dir(), "appUpdate7.cacheApk").exists());
        assertEquals(1, backend.server.hits("/apk/app-update.apk"));
        given.destroy();

        UpdateTest.wifi(app);
        // With -1 and Wi-Fi now on, the download runs, and the expected name is appUpdate4.apk.
        start(intent(apkUrl, -1, true, false));
        Backend.await(() -> new File(UpdateTest.dir(), "appUpdate4.apk").exists());
    }

    /** Without mounted storage the service still starts: there is no folder to clear. */
    @Test
    public void startsWithoutMountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Passes as long as create and destroy throw nothing with storage unmounted.
        Robolectric.buildService(AppUpdateDownloadService.class).create().destroy();
    }

    /** An APK already saved is offered without fetching it again, and only when signed like the app; otherwise it is deleted. */
    @Test
    public void existingApkOfferedOnlyWhenSignedLikeTheApp() throws Exception {
        // Goes through AppVersionUpdateHandler so the service receives the intent the app itself
        // builds; version 4 makes the expected file appUpdate4.apk.
        new AppVersionUpdateHandler(app).startUpdate(apkUrl, 4);
        Intent startIntent = shadowOf(app).getNextStartedService();
        // Only create runs here, so the APK can be put in place before onStartCommand looks for
        // it.
        ServiceController<AppUpdateDownloadService> service = Robolectric.buildService(AppUpdateDownloadService.class, startIntent).create();
        File apk = new File(UpdateTest.dir(), "appUpdate4.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(UpdateTest.APK), apk.toPath());
        UpdateTest.signedLikeApp(app, apk.getName());
        service.startCommand(0, 1);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent reaches the file through the app's FileProvider authority rather than
        // a file path.
        assertEquals("content://com.solsavik.borrowmoney.indonesia.fileprovider/app_update/appUpdate4.apk", install.getData().toString());
        assertTrue(apk.exists());
        // Zero requests show that the saved file was offered without downloading it.
        assertEquals(0, backend.server.hits("/apk/app-update.apk"));
        service.destroy();

        // The served APK as it is: Robolectric reads no signature from it, so it does not match the signed app.
        new AppVersionUpdateHandler(app).startUpdate(apkUrl, 5);
        startIntent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(AppUpdateDownloadService.class, startIntent).create();
        File unsigned = new File(UpdateTest.dir(), "appUpdate5.apk");
        Files.copy(Paths.get(UpdateTest.APK), unsigned.toPath());
        service.startCommand(0, 1);
        // No signature match: no install screen is started, and the saved file is deleted.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(unsigned.exists());
    }

    /** Pause stops the running download, restart fetches again, cancel removes the notification and stops the service; status reports. */
    @Test
    public void pauseRestartCancelAndStatus() throws Exception {
        // A slow network: the APK a kilobyte each 20 ms, so the download is still running at each step below.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request, a restart's included, its own thread while an earlier
        // one is still parked mid-transfer.
        ExecutorService pool = Executors.newCachedThreadPool();
        slow.setExecutor(pool);
        slow.createContext("/", ex -> {
            // Sends the whole file in 1024-byte pieces with 20 ms after each; a 100 KB file, for
            // example, takes about 100 × 20 ms = 2 s.
            byte[] apk = Files.readAllBytes(Paths.get(UpdateTest.APK));
            // The full length is declared before any data is sent, so the client sees a fixed
            // content length while the bytes trickle in.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < apk.length; i += 1024) {
                    out.write(apk, i, Math.min(1024, apk.length - i));
                    out.flush();
                    LockSupport.parkNanos(20_000_000);
                }
            }
        });
        slow.start();
        try {
            // Version 6 makes the finished name appUpdate6.apk, which must not exist after the
            // cancel.
            ServiceController<AppUpdateDownloadService> service = start(intent("http://127.0.0.1:" + slow.getAddress().getPort() + "/a.apk", 6, false, false));
            Backend.await(this::downloading);
            assertNotNull(shadowOf(nm).getNotification(1546));
            // While the first download runs, no finished file exists yet, and this non-silent run
            // reports auto-running as false.
            assertFalse(status.getBooleanExtra(KEY_APP_FILE_EXITES, true));
            assertFalse(status.getBooleanExtra(KEY_SERVICE_IS_AUTO_RUNNING, true));

            handler.pauseUpdate();
            // Pause takes effect asynchronously, so the test waits for the status to turn false
            // instead of asserting at once.
            Backend.await(() -> !downloading());
            handler.restartUpdate();
            Backend.await(this::downloading);
            handler.cancelUpdate();
            shadowOf(Looper.getMainLooper()).idle();
            // After the cancel, notification 1546 is gone and the service has stopped itself.
            assertNull(shadowOf(nm).getNotification(1546));
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertFalse(new File(UpdateTest.dir(), "appUpdate6.apk").exists());
            service.destroy();
        } finally {
            // stop(0) closes at once without waiting for the slow exchange, and shutdownNow
            // interrupts any handler thread still parked.
            slow.stop(0);
            pool.shutdownNow();
        }

        // Silent: no install prompt, no progress broadcasts, no notification.
        start(intent(apkUrl, 6, false, true));
        // Waiting until the status reports the file exists means the silent download has finished;
        // the silent run then reports auto-running as true.
        Backend.await(() -> status().getBooleanExtra(KEY_APP_FILE_EXITES, false));
        assertFalse(status.getBooleanExtra(KEY_IS_DOWNLOADING, true));
        assertTrue(status.getBooleanExtra(KEY_SERVICE_IS_AUTO_RUNNING, false));
    }
}

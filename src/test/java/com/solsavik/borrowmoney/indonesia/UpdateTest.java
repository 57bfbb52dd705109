/*
 * Checks the in-app update flow under Robolectric: MainActivity's version check against the
 * Backend rule's server, the update dialog for each update type, the storage permission request,
 * and AppUpdateDownloadService downloading the APK and handing it to an install intent. setUp
 * prepares storage, the FileProvider cache and the package signature before any activity exists.
 * Tests edit the server's latestVersion entry before opening MainActivity so that its check sees
 * the change.
 */
package com.solsavik.borrowmoney.indonesia;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvino.app.jkqb.download.AppUpdateDownloadService;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Relative to the working directory; signedLikeApp parses this built resource archive only to
     * get a PackageInfo it can register for the downloaded file.
     */
    static final String APK = "target/resources.ap_";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own Backend
     * rule instance.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity below is built on mounted storage, an emptied
        // FileProvider cache and a signed installed package.
        host(app);
    }

    /** External storage mounted, and the installed app signed (Robolectric's package parser reads no signatures from an APK). */
    static void host(Context context) throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache: an earlier test's external storage is gone.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must lift the access check before it can
        // be read.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // signedLikeApp copies this same array onto the served APK's archive info, so the
        // installed and downloaded signatures compare equal.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
    }

    static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "AppUpdate/appUpdate");
    }

    static void wifi(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What the package parser would read from the served APK if it read signatures: its own package, the app's signature. */
    static void signedLikeApp(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(new File(APK).getAbsolutePath(), 0);
        archive.signatures = shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures;
        // From now on, Robolectric answers archive lookups for this path with the prepared info;
        // the download will land at this path.
        shadowOf(pm).setPackageArchiveInfo(new File(dir(), name).getPath(), archive);
    }

    static String progressText(Context context, Notification n) {
        View v = n.contentView.apply(context, null);
        return ((TextView) v.findViewById(com.jalvino.jkqb.download.R.id.tv_progress_number)).getText().toString();
    }

    /** The optional update's Upgrade, granted storage, downloads the APK with a progress notification and offers it. */
    @Test
    public void optionalUpdateDownloadsAndOffersInstall() throws Exception {
        wifi(app);
        signedLikeApp(app, "appUpdate4.apk");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster loading and bug fixes.", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();

        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric records the permission request but never answers it, so the grant and the
        // result callback are both done by hand; 1 is taken to be the activity's request code.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateDownloadService.class.getName(), start.getComponent().getClassName());

        // Started without the controller's idling, so the loop below sees every main-looper task.
        Robolectric.buildService(AppUpdateDownloadService.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> progress = new ArrayList<>();
        File apk = new File(dir(), "appUpdate4.apk");
        // One main-looper task at a time, so each state of the progress notification is seen.
        for (int i = 0; i < 2000 && !apk.exists(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            Notification n = shadowOf(nm).getNotification(1546);
            // A notification whose progress text is still empty is not recorded, so
            // progress.get(0) is the first state that shows a number; if none was recorded, get(0)
            // throws.
            if (n != null && !progressText(app, n).isEmpty()) {
                assertEquals(com.jalvino.jkqb.download.R.layout.update_notification_progress, n.contentView.getLayoutId());
                progress.add(progressText(app, n));
            }
        }
        assertEquals("0%", progress.get(0));
        assertEquals("100%", progress.get(progress.size() - 1));
        // Once the download ends, the progress notification must be gone and the partial .cacheApk
        // file must no longer exist.
        assertNull(shadowOf(nm).getNotification(1546));
        assertFalse(new File(dir(), "appUpdate4.cacheApk").exists());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.solsavik.borrowmoney.indonesia.fileprovider/app_update/appUpdate4.apk", install.getData().toString());
        assertTrue(apk.exists());
    }

    /** Forced: the dialog can't be cancelled, offers Upgrade only and stays open after it. */
    @Test
    public void forcedUpdateDialog() {
        // Edits the served data before MainActivity exists, so its first version check is answered
        // with type 1.
        backend.server.data().getJSONObject("latestVersion").put("type", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_pos).performClick();
        // The dialog stays open after Upgrade, so a forced update can't be dismissed by accepting
        // it.
        assertTrue(dialog.isShowing());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Opens the main screen and waits until its version check (the n-th so far) has been answered. */
    private MainActivity openMain(int checks) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // hits counts every request to the path, so checks equal to n means the n-th MainActivity
        // of this test has asked.
        Backend.await(() -> backend.server.hits(UrlUtils.UPDATEAPP) == checks);
        // Then 30 passes of idling the main looper with 10 ms sleeps, about 300 ms, let the answer
        // reach the main thread and show any dialog.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return main;
    }

    /** Type "0" can be cancelled and Ignore just closes it; another type, or no newer version, shows nothing. */
    @Test
    public void dialogFollowsUpdateType() throws Exception {
        MainActivity main = openMain(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getLastRequestedPermission());

        // data() hands out the served object itself, so these edits change the answers to later
        // checks in this test.
        JSONObject latest = backend.server.data().getJSONObject("latestVersion");
        latest.put("type", "2");
        openMain(2);
        latest.put("type", "1");
        // With versionCode 3, the server answers null data whenever the app sends a version of 3
        // or more; the checks below require that.
        latest.put("versionCode", 3);
        openMain(3);
        // Only the first of the three screens showed a dialog: type 2 shows none, and neither does
        // a version that is not newer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Storage refused: a toast says so and no download starts. */
    @Test
    public void permissionDenied() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Delivered by hand with PERMISSION_DENIED, as Robolectric never answers a permission
        // request itself.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_read_deny), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}

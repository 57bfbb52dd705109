/*
 * Robolectric tests of LoanDetailActivity for product 2. setUp opens the activity with the
 * productId and title extras and waits until the cash view, the ad and the product intro are all
 * filled. The tests cover the labels and both seek bars, the repayment ring's shouldPay and angle
 * fields read by reflection, Apply's ACTION_VIEW intent and the browse count on the Backend rule's
 * server, and the cash dialog's download flow after a storage grant. One test checks that
 * destroying the screen keeps a late reply from a slow local HttpServer from being applied. The
 * rows and assertDownload helpers come from LoanScreensTest.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanDetailActivity;
import com.solsavik.borrowmoney.indonesia.utils.view.CircularStatisticsView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoanDetailTest {
    @Rule
    public final Backend backend = new Backend();
    private LoanDetailActivity detail;

    @Before
    public void setUp() {
        // Product 2: 1M to 5M in steps of 1M, 14 to 28 days in steps of 7, daily rate 0.08%.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class)
                .putExtra("productId", 2).putExtra("title", "Pinjam Cepat");
        detail = Robolectric.buildActivity(LoanDetailActivity.class, intent).setup().get();
        Backend.await(() -> detail.findViewById(R.id.loandetail_cash).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.detail_ad).getVisibility() == View.VISIBLE && !text(R.id.productintro).isEmpty());
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return detail.findViewById(id);
    }

    /**
     * The expected angle is the interest's share of the total, scaled to 180. It is compared as a
     * float with a 1e-4 tolerance, since the field is a float and the expected value is a double.
     */
    private void assertRing(String total, double angle) {
        View ring = detail.findViewById(R.id.loandetail_circluar);
        assertEquals(total, ReflectionHelpers.getField(ring, "shouldPay"));
        assertEquals(angle, (float) ReflectionHelpers.getField(ring, "angle"), 1e-4);
    }

    /** The product's terms with its first amount and term selected, the ring's total, the hint; Apply records the browse and opens applyUrl. */
    @Test
    public void detailShowsRepaymentAndApplies() {
        assertEquals("Pinjam Cepat", text(R.id.bar_tv_title));
        assertEquals("Daily rate 0.08%\nAdmin fee 2%", text(R.id.ratedetail));
        assertEquals("Rp 1000000", text(R.id.loandetail_loanlimit));
        // The amount bar reads 20 because 1,000,000 / 50,000 = 20. The term bar reads 50 below
        // because 14 days / 0.28 = 50.
        assertEquals(20, bar(R.id.loandetail_seekbar_limit).getProgress());
        assertEquals("14 days", text(R.id.loandetail_loanterm));
        assertEquals(50, bar(R.id.loandetail_seekbar_term).getProgress());
        // 1,000,000 at 0.08% a day for 14 days: 11,200 interest.
        assertRing("1011200", 180 * 11200 / 1011200.0);

        // Apply starts an ACTION_VIEW intent for the product's applyUrl and also records a browse
        // on the server.
        detail.findViewById(R.id.loandetail_apply).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://lender.example/pinjamcepat", open.getDataString());
        // The condition is that the server has counted exactly one browse for product 2.
        Backend.await(() -> backend.server.browses(2) == 1);
    }

    /** Closing the screen cancels its pending requests, also after a garbage collection: a late answer does not reach it. */
    @Test
    public void closingCancelsPendingRequests() throws Exception {
        // A local HttpServer on a free port, chosen by passing port 0. Its handler parks for half
        // a second before answering, so the reply arrives after the activity is destroyed.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            LockSupport.parkNanos(500_000_000);
            // If this reply were applied to the screen, ratedetail would read "late".
            byte[] body = "{'success':true,'code':'1','data':{'rateDetail':'late'}}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // A cached thread pool keeps one parked handler from blocking other connections.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.start();
        // EnvConfig.BASE_URL is a mutable static, so every later request in this test goes to the
        // slow server.
        EnvConfig.BASE_URL = "http://127.0.0.1:" + slow.getAddress().getPort();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class).putExtra("productId", 2);
        // Only create() runs, not setup(), so the requests started while creating the activity are
        // still in flight when destroy() follows.
        ActivityController<LoanDetailActivity> closed = Robolectric.buildActivity(LoanDetailActivity.class, intent).create();
        System.gc();
        closed.destroy();
        // Sleeps past the server's 500 ms delay, then idles the main looper so that any callback
        // posted by the late reply would run before the assertion.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        slow.stop(0);
        // Empty text means the destroyed screen never applied the reply.
        assertEquals("", ((TextView) closed.get().findViewById(R.id.ratedetail)).getText().toString());
    }

    /** Cash view: the dialog lists the partner apps; its button downloads them once storage is granted. */
    @Test
    public void cashDialogDownloadsPartnerApps() {
        detail.findViewById(R.id.detail_cash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog lists three partner apps, counted in its decor view.
        assertEquals(3, LoanScreensTest.rows(dialog.getWindow().getDecorView(), R.id.download_rv));
        dialog.findViewById(R.id.download_apply).performClick();
        assertFalse(dialog.isShowing());

        // The download click only requested a permission; no service starts until the grant is
        // passed back through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest ask = shadowOf(detail).getLastRequestedPermission();
        assertNull(shadowOf(detail.getApplication()).getNextStartedService());
        detail.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The expected version codes 1, 3 and 6 are id + index for ids 1, 2 and 4 at indexes 0, 1
        // and 2.
        LoanScreensTest.assertDownload(detail.getApplication(), 1);
        LoanScreensTest.assertDownload(detail.getApplication(), 2 + 1);
        LoanScreensTest.assertDownload(detail.getApplication(), 4 + 2);
    }

    /** Both sliders snap to the product's steps (the left end and below is the product's minimum, a tie goes down); the ring follows, also when set by shares. */
    @Test
    public void slidersSnapToProductStepsAndRingFollows() {
        // Amount bar: 50,000 a step.
        int[][] amounts = {{0, 1000000}, {10, 1000000}, {11, 1000000}, {30, 1000000}, {31, 2000000}, {100, 5000000}};
        // Each pair is {progress, amount}. The bar's value of progress × 50,000 snaps to the
        // product's 1,000,000 steps, and the bar moves to amount / 50,000. Progress 30 is
        // 1,500,000, a tie, so it goes down to 1,000,000. Progress 31 is 1,550,000, which becomes
        // 2,000,000. Progress 10 is below the minimum, so it becomes 1,000,000.
        for (int[] c : amounts) {
            bar(R.id.loandetail_seekbar_limit).setProgress(c[0]);
            assertEquals("Rp " + c[1], text(R.id.loandetail_loanlimit));
            assertEquals(c[1] / 50000, bar(R.id.loandetail_seekbar_limit).getProgress());
        }
        // Term bar: 0.28 days a step, rounded.
        int[][] terms = {{0, 14, 50}, {60, 14, 50}, {63, 21, 75}, {100, 28, 100}};
        // Each triple is {progress, days, progress after}. Progress 60 gives 60 × 0.28 = 16.8
        // days, nearer 14 than 21. Progress 63 gives 17.64 days, nearer 21, and 21 / 0.28 moves
        // the bar to 75.
        for (int[] c : terms) {
            bar(R.id.loandetail_seekbar_term).setProgress(c[0]);
            assertEquals(c[1] + " days", text(R.id.loandetail_loanterm));
            assertEquals(c[2], bar(R.id.loandetail_seekbar_term).getProgress());
        }
        // 5,000,000 for 28 days: 112,000 interest.
        assertRing("5112000", 180 * 112000 / 5112000.0);

        // Shares of rate 1 to loan 3 draw the loan's 75% and the rate's 25%.
        CircularStatisticsView ring = detail.findViewById(R.id.loandetail_circluar);
        // Drawing onto a bitmap-backed canvas lets the shadow canvas record the text draws in
        // order: the first is the loan's share, the second the rate's.
        ring.setPercentage(1, 3);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        assertEquals("75%", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("25%", shadowOf(canvas).getDrawnTextEvent(1).text);
    }
}

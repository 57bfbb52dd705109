/*
 * Robolectric tests of the loan tab in MainActivity and of LoanQuickActivity, both filled from the
 * Backend rule's server. Each screen has an advice list of products and an install list of partner
 * apps that are not on the device. installed() registers packages before a screen starts so that
 * those apps are left out of the install list. Downloads are checked in start order through
 * assertDownload, which LoanDetailTest shares along with rows. title reads a row's loan_title and
 * needs that row's view holder to be bound.
 */
package com.solsavik.borrowmoney.indonesia;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvino.app.jkqb.download.AppUpdateDownloadService;
import com.jalvino.app.jkqb.download.UpdateAppBean;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.frag_loan.FragmentLoan;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanQuickActivity;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoanScreensTest {
    @Rule
    public final Backend backend = new Backend();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Uses the adapter's item count, so rows off screen are counted too.
     */
    static int rows(View screen, int id) {
        return ((RecyclerView) screen.findViewById(id)).getAdapter().getItemCount();
    }

    static String title(View screen, int id, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this line throw a NullPointerException.
        View item = ((RecyclerView) screen.findViewById(id)).findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(R.id.loan_title)).getText().toString();
    }

    /**
     * Adds a PackageInfo holding only the package name to the shadow PackageManager, so the app
     * sees the package as installed.
     */
    private void installed(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** The next download started through AppVersionUpdateHandler: the partner app's install URL and its id + index. */
    static void assertDownload(Application app, int versionCode) {
        // Takes the next started service from the queue; the download's details travel in its
        // parcelable extra "updateBean".
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateDownloadService.class.getName(), service.getComponent().getClassName());
        UpdateAppBean bean = service.getParcelableExtra("updateBean");
        // Every partner app downloads from this same path on the configured server.
        assertEquals(EnvConfig.BASE_URL + "/apk/app-update.apk", bean.getUrl());
        assertEquals(versionCode, bean.getVersionCode());
    }

    /** Loan tab: every product, the partner apps not yet installed; Install downloads them once storage is granted. */
    @Test
    public void loanTabListsProductsAndDownloadsPartnerApps() {
        // Kredit Mini is installed, so two partner apps remain for the install list.
        installed("com.example.kreditmini");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches tabs by calling the click handler directly with the loan tab's button.
        main.onTabClicked(main.findViewById(R.id.btn_loan));
        View loan = HomeTabTest.fragment(main, FragmentLoan.class).getView();
        Backend.await(() -> rows(loan, R.id.loan_advice_rv) == 5 && rows(loan, R.id.loan_install_rv) == 2);
        assertEquals("Dana Kilat", title(loan, R.id.loan_install_rv, 0));
        assertEquals("Pinjam Cepat", title(loan, R.id.loan_install_rv, 1));
        assertEquals(View.INVISIBLE, loan.findViewById(R.id.bar_img_back).getVisibility());

        loan.findViewById(R.id.install_btn).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // No download starts before the grant is delivered.
        assertNull(shadowOf(app).getNextStartedService());
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDownload(app, 1);
        // Codes 1 and 3 are ids 1 and 2 at indexes 0 and 1.
        assertDownload(app, 2 + 1);
        // There is no third download, since the installed app is not in the list.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A failure answer without data: the loan tab shows the server's message and asks for the same page again. */
    @Test
    public void loanTabShowsTheServersFailure() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClicked(main.findViewById(R.id.btn_loan));
        FragmentLoan fragment = HomeTabTest.fragment(main, FragmentLoan.class);
        View loan = fragment.getView();
        Backend.await(() -> rows(loan, R.id.loan_advice_rv) == 5);
        // Removing "products" from the server's data makes the next product-list answer a failure
        // without data.
        backend.server.data().remove("products");
        HomeTabTest.drag(loan.findViewById(R.id.smartrefreshLayout), 400);
        // The condition waits for the second request to the product-list path, which is the
        // refresh, and for a second toast.
        Backend.await(() -> backend.server.hits(UrlUtils.PRODUCTLIST) == 2 && ShadowToast.shownToastCount() == 2);
        // The generic text is not used; the toast is the server's own message, which begins with
        // "Bad request".
        assertFalse(ShadowToast.showedToast("Something went wrong, please try again later"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bad request"));
        // The refresh's page 1 failed: the next load-more asks for page 1 again.
        assertEquals(0, (int) ReflectionHelpers.getField(fragment, "pageNo"));
    }

    /** Quick loan: the products for the amount and term from Apply, the partner apps downloaded, Back closes. */
    @Test
    public void quickLoanListsProductsForAmountAndTerm() {
        // Storage is granted up front, so Install starts downloads at once without asking for
        // permission.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        LoanQuickActivity quick = Robolectric.buildActivity(LoanQuickActivity.class, quickIntent()).setup().get();
        View screen = quick.getWindow().getDecorView();
        // For 1,000,000 over 14 days there are four products and three partner apps, none of them
        // installed.
        Backend.await(() -> rows(screen, R.id.loan_advice_rv) == 4 && rows(screen, R.id.loan_install_rv) == 3);
        String[] names = {"Dana Kilat", "Pinjam Cepat", "Kredit Mini", "Dana Harian"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], title(screen, R.id.loan_advice_rv, i));
        }
        quick.findViewById(R.id.install_btn).performClick();
        assertDownload(app, 1);
        assertDownload(app, 2 + 1);
        // The codes are ids 1, 2 and 4 plus indexes 0, 1 and 2.
        assertDownload(app, 4 + 2);

        assertEquals(View.VISIBLE, quick.findViewById(R.id.bar_img_back).getVisibility());
        quick.findViewById(R.id.bar_img_back).performClick();
        assertTrue(quick.isFinishing());
    }

    /**
     * These extras match what the home tab's Apply sends: amount 1,000,000, term 14 days, source
     * "loanquick".
     */
    private Intent quickIntent() {
        return new Intent(app, LoanQuickActivity.class).putExtra("loanMoney", 1000000).putExtra("loanTerm", 14)
                .putExtra("source", "loanquick");
    }

    /** No install section once every partner app is installed; load-more's empty page steps back. */
    @Test
    public void quickLoanHidesInstalledAppsAndStepsBackOnEmptyPage() {
        // All three partner packages are installed before the screen starts.
        installed("com.example.danakilat", "com.example.pinjamcepat", "com.example.kreditmini");
        LoanQuickActivity quick = Robolectric.buildActivity(LoanQuickActivity.class, quickIntent()).setup().get();
        View screen = quick.getWindow().getDecorView();
        Backend.await(() -> quick.findViewById(R.id.loan_install_layout).getVisibility() == View.GONE
                && rows(screen, R.id.loan_advice_rv) == 4);
        // Besides the hidden section, the install list's adapter has no items.
        assertEquals(0, rows(screen, R.id.loan_install_rv));

        quick.findViewById(R.id.frag_loan_scrollview).scrollTo(0, 10000);
        HomeTabTest.drag(quick.findViewById(R.id.smartrefreshLayout), -400);
        Backend.await(() -> "No more products".equals(ShadowToast.getTextOfLatestToast()));
        // Here pageNo is a field of the activity itself; it is back at 1 after the empty page 2.
        assertEquals(1, (int) ReflectionHelpers.getField(quick, "pageNo"));
        assertEquals(4, rows(screen, R.id.loan_advice_rv));
    }
}

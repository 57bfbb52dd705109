/*
 * Robolectric tests of the home tab inside MainActivity, run against the Backend rule's server.
 * Each test calls open() to build the activity and keep the FragmentHome view, then works the
 * amount seek bar, the term radio group, the Apply button and the recommended product list.
 * Results are read from the next started activity intent, the latest toast, the amount label, or
 * the fragment's pageNo field through reflection. Tests that need a logged-in phone call
 * SPUtils.saveUser before open(). LoanScreensTest reuses the static fragment and drag helpers.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.frag_home.FragmentHome;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanDetailActivity;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanQuickActivity;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;

import java.time.Duration;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Rule
    public final Backend backend = new Backend();
    private MainActivity main;
    private View home;

    /**
     * Builds MainActivity through setup(), which runs create, start and resume, and keeps its
     * FragmentHome view in home. It then hands Backend.await the condition that the list has four
     * rows and the amount label is filled. Each call replaces main and home, which
     * termKeptOnSecondStartInOneProcess relies on.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = fragment(main, FragmentHome.class).getView();
        Backend.await(() -> rows(R.id.loan_rv) == 4 && !label().isEmpty());
    }

    /**
     * Returns the first attached fragment that is an instance of type. If none is attached, the
     * test fails with an AssertionError carrying the class.
     */
    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows scrolled off screen are
     * included. This would throw a NullPointerException if the RecyclerView had no adapter.
     */
    private int rows(int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount();
    }

    private String label() {
        return ((TextView) home.findViewById(R.id.frag_home_loanmoney)).getText().toString();
    }

    /**
     * Each call takes the next recorded started-activity intent from Robolectric's queue. Two
     * calls in a row therefore return two different intents, and null once the queue is empty.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger drag of dy px on the view, then release. */
    static void drag(View v, float dy) {
        // All three events share one down time and one event time, and only y changes, from 300 to
        // 300 + dy. A negative dy moves the finger up, as the load-more tests use; a positive dy
        // moves it down, as the refresh tests use.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
        // Advances the main looper's clock by three seconds, so callbacks that the drag posted
        // with delays run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Amount from LOAN_LIMIT's default, a term, the recommended products; Apply and a product open their screens. */
    @Test
    public void homeTabAppliesForChosenAmountAndTerm() {
        SPUtils.saveUser("081234567890", "");
        open();
        // The default amount is 1,000,000, and progress 20 at 50,000 a bar step matches it.
        assertEquals("1,000,000", label());
        assertEquals(20, ((SeekBar) home.findViewById(R.id.frag_home_seekbar)).getProgress());
        RadioGroup term = home.findViewById(R.id.frag_home_radiogroup);
        assertEquals(term.getChildAt(0).getId(), term.getCheckedRadioButtonId());
        // Picks the second term button, which the Apply intent below reports as 14 days.
        term.getChildAt(1).performClick();

        home.findViewById(R.id.frag_home_apply).performClick();
        Intent quick = next();
        assertEquals(LoanQuickActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(1000000, quick.getIntExtra("loanMoney", 0));
        assertEquals(14, quick.getIntExtra("loanTerm", 0));
        assertEquals("loanquick", quick.getStringExtra("source"));

        RecyclerView list = home.findViewById(R.id.loan_rv);
        // The list row at adapter position 1 is the product with id 2.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        Intent detail = next();
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("productId", 0));
        assertEquals("Pinjam Cepat", detail.getStringExtra("title"));
    }

    /** Logged out, Apply and a product open the login screen. */
    @Test
    public void loggedOutUserIsSentToLogin() {
        // No user is saved in this test, so both Apply and the row click lead to LoginActivity
        // instead of the loan screens.
        open();
        home.findViewById(R.id.frag_home_apply).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        RecyclerView list = home.findViewById(R.id.loan_rv);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Snapping to the nearest LOAN_LIMIT amount (500k, 1M, 2M, 3M, 5M; a bar step is 50k); the three terms. */
    @Test
    public void amountSnapsToDictionaryAndTermsMapToDays() {
        SPUtils.saveUser("081234567890", "");
        open();
        SeekBar bar = home.findViewById(R.id.frag_home_seekbar);
        // Each pair is {progress set, amount expected}, and the bar then reads amount / 50,000.
        // Progress 4 is 200,000, which is nearer 0 than 500,000, so the bar reads 0. Progress 15
        // is 750,000, a tie between 500,000 and 1,000,000, so it goes down to 500,000 (bar 10).
        // Progress 16 is 800,000, so it snaps to 1,000,000 (bar 20). Progress 70 is 3,500,000,
        // which snaps to 3,000,000.
        int[][] cases = {{0, 0}, {100, 5000000}, {4, 0}, {6, 500000}, {13, 500000}, {15, 500000}, {16, 1000000}, {70, 3000000}, {90, 5000000}};
        for (int[] c : cases) {
            bar.setProgress(c[0]);
            assertEquals("progress " + c[0], c[1] / 50000, bar.getProgress());
            // Locale.ROOT with %,d groups digits with commas, so 5000000 becomes "5,000,000", the
            // label's format.
            assertEquals(String.format(Locale.ROOT, "%,d", c[1]), label());
        }
        RadioGroup term = home.findViewById(R.id.frag_home_radiogroup);
        int[] days = {7, 14, 28};
        for (int i = 0; i < 3; i++) {
            term.getChildAt(i).performClick();
            home.findViewById(R.id.frag_home_apply).performClick();
            // Idles the main looper after the click so that posted work finishes before the intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent quick = next();
            // The last case left the bar at 100, so every term is applied with 5,000,000.
            assertEquals(5000000, quick.getIntExtra("loanMoney", 0));
            assertEquals(days[i], quick.getIntExtra("loanTerm", 0));
        }
    }

    /** Load-more asks for page 2 (empty: the page steps back); pull-to-refresh reloads page 1 in place of the rows. */
    @Test
    public void pagingStepsBackOnEmptyPageAndRefreshStartsOver() {
        open();
        FragmentHome fragment = fragment(main, FragmentHome.class);
        View refresh = home.findViewById(R.id.smartrefreshLayout);
        ScrollView scroll = home.findViewById(R.id.frag_home_scrollview);
        // Puts the scroll view at its bottom before the upward drag.
        scroll.scrollTo(0, 10000);
        drag(refresh, -400);
        Backend.await(() -> "No more products".equals(ShadowToast.getTextOfLatestToast()));
        // Read by reflection, pageNo is back at 1 after the empty page 2, and the four rows of
        // page 1 remain.
        assertEquals(1, (int) ReflectionHelpers.getField(fragment, "pageNo"));
        assertEquals(4, rows(R.id.loan_rv));

        ((SeekBar) home.findViewById(R.id.frag_home_seekbar)).setProgress(100);
        scroll.scrollTo(0, 0);
        drag(refresh, 400);
        // Because the bar was moved to 5,000,000 first, a label back at 1,000,000 shows that the
        // refresh reset the amount as well as reloading the rows.
        Backend.await(() -> label().equals("1,000,000") && rows(R.id.loan_rv) == 4);
        assertEquals(1, (int) ReflectionHelpers.getField(fragment, "pageNo"));
    }

    /** Opened again in the same process, the term buttons have new generated ids; 14 days still gives 14. */
    @Test
    public void termKeptOnSecondStartInOneProcess() {
        SPUtils.saveUser("081234567890", "");
        open();
        // Finishing the first activity and calling open() again in the same process gives a new
        // MainActivity and FragmentHome, and home now points at the second one.
        main.finish();
        open();
        ((RadioGroup) home.findViewById(R.id.frag_home_radiogroup)).getChildAt(1).performClick();
        home.findViewById(R.id.frag_home_apply).performClick();
        assertEquals(14, next().getIntExtra("loanTerm", 0));
    }

    /** A refresh that brings no rows (server down) empties the list; scrolling it then does not throw. */
    @Test
    public void failedRefreshEmptiesTheList() {
        open();
        // Laid out one row high, as a list taller than the screen, so a scroll has rows to fetch.
        RecyclerView list = home.findViewById(R.id.loan_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 50);
        // Stopping the Backend rule's server makes the refresh request fail, which shows the
        // failure toast.
        backend.server.stop();
        drag(home.findViewById(R.id.smartrefreshLayout), 400);
        Backend.await(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling the emptied list is the step that must not throw, and zero children confirms
        // that no row was bound.
        list.scrollBy(0, 200);
        assertEquals(0, list.getChildCount());
    }
}

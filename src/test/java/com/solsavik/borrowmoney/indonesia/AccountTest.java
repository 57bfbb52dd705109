/*
 * Drives the sign-in, my-tab, about-us and logout flows through real activities under Robolectric.
 * Before each test, the Backend rule resets the app's static state and serves requests on a fresh
 * port. Login tests take the AccountKit screen that LoginActivity starts, fill it in and submit
 * it, and hand its result back to LoginActivity. They then wait on the main looper until the
 * backend's answer has been saved through SPUtils. The UI-manager and my-tab tests attach
 * fragments or click views directly, and check which panels, labels, toasts and started intents
 * follow.
 */
package com.solsavik.borrowmoney.indonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.ButtonType;
import com.facebook.accountkit.ui.LoginFlowState;
import com.facebook.accountkit.ui.TextPosition;
import com.facebook.accountkit.ui.UIManager;
import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.frag_my.AboutUsActivity;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.event.Constant;
import com.solsavik.borrowmoney.indonesia.utils.event.EventScreen;
import com.solsavik.borrowmoney.indonesia.utils.event.EventUtils;
import com.solsavik.borrowmoney.indonesia.utils.event.Observers;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.MyAdvancedUIManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Used both as the number typed in and as the phone that SPUtils and the my-tab label are
     * expected to show.
     */
    private static final String PHONE = "081234567890";
    /**
     * Compared with equals against the about-us label and the SPUtils cache, so it must match the
     * served text character for character.
     */
    private static final String ABOUT = "We compare loan products from licensed lenders and help you pick one that fits.";
    /**
     * Each test gets a backend on its own port before it runs, and the server is stopped after the
     * test, whether or not it passed.
     */
    @Rule
    public final Backend backend = new Backend();

    /** The sign-in screen takes a number, its result comes back, codeLogin's token is saved and login closes. */
    @Test
    public void logsInThroughSignInScreen() {
        // setup() runs create, start and resume, so LoginActivity has already started the sign-in
        // screen for a result by the time signIn reads it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountKitActivity kit = signIn(login);
        // On the first state the custom header's phone-entry panel is the one shown.
        assertEquals(View.VISIBLE, kit.findViewById(R.id.myfacebook_body_layout).getVisibility());
        enterAndSubmit(kit, PHONE);
        returnResult(login, kit);
        // The backend answers on another thread and posts back to the main looper, so the checks
        // below wait until login finishes instead of asserting at once.
        Backend.await(login::isFinishing);
        assertTrue(SPUtils.getIsLogin());
        assertEquals(PHONE, SPUtils.getPhone());
        assertFalse(SPUtils.getToken(login).isEmpty());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
    }

    /** An empty number comes back as an error, Back as cancelled; both close login without a user. */
    @Test
    public void signInErrorAndCancel() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountKitActivity kit = signIn(login);
        // An empty number still finishes the sign-in screen (enterAndSubmit asserts this), and the
        // result handed back is the error case.
        enterAndSubmit(kit, "");
        returnResult(login, kit);
        assertEquals("No phone number entered", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        kit = signIn(login);
        // Back on the sign-in screen finishes it with a cancelled result, which returnResult
        // passes to this second LoginActivity.
        kit.onBackPressed();
        returnResult(login, kit);
        assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // Checked after both cases: neither the error path nor the cancel path may leave a
        // logged-in user.
        assertFalse(SPUtils.getIsLogin());
    }

    /** With a current access token and a saved phone, login asks the backend at once. */
    @Test
    public void savedSessionSkipsSignInScreen() {
        // A current access token plus the phone stored under INFO_LOGIN are the two conditions
        // under which login goes straight to the backend.
        AccountKit.logIn(PHONE);
        SPUtils.saveToApp(RuntimeEnvironment.getApplication(), ConfigUtils.INFO_LOGIN, PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing was started for a result, so the sign-in screen was never shown.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        Backend.await(login::isFinishing);
        assertEquals(PHONE, SPUtils.getPhone());
        assertFalse(SPUtils.getToken(login).isEmpty());
    }

    /** MyAdvancedUIManager, after a Parcel round trip, gives each state its header panel and ERROR its body. */
    @Test
    public void headerPanelPerState() {
        // Writing and reading back through a Parcel checks that the button types survive in the
        // right order: NEXT for PHONE_NUMBER_INPUT and CONFIRM for CODE_INPUT.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new MyAdvancedUIManager(0, ButtonType.CONFIRM, ButtonType.NEXT, TextPosition.ABOVE_BODY), 0);
        // Rewinds to the start so that readParcelable reads what was just written.
        parcel.setDataPosition(0);
        UIManager ui = parcel.readParcelable(UIManager.class.getClassLoader());
        assertEquals(ButtonType.NEXT, ui.getButtonType(LoginFlowState.PHONE_NUMBER_INPUT));
        assertEquals(ButtonType.CONFIRM, ui.getButtonType(LoginFlowState.CODE_INPUT));

        int sending = R.id.myfacebook_sending_layout;
        // Indexed by LoginFlowState.ordinal(), so the order must follow the enum's declaration
        // order, and an enum with more than nine values would overrun it; the final 0 means the
        // last state's header shows no panel.
        int[] panels = {R.id.myfacebook_body_layout, sending, sending, sending, R.id.myfacebook_sent_layout, sending,
                R.id.myfacebook_verifying_layout, R.id.myfacebook_verified_layout, 0};
        for (LoginFlowState state : LoginFlowState.values()) {
            View header = attach(ui.getHeaderFragment(state));
            // The state's name is the assertion message, so a failure says which state broke.
            assertEquals(state.name(), panels[state.ordinal()], shownPanel(header));
            View body = attach(ui.getBodyFragment(state));
            // Every body fragment except ERROR's must show none of the six panels.
            assertEquals(state.name(), state == LoginFlowState.ERROR ? R.id.myfacebook_error_layout : 0, shownPanel(body));
        }
    }

    /** Logged out, the my tab shows the login prompt, its three views open login; rate opens the market or toasts. */
    @Test
    public void myTabLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClicked(main.findViewById(R.id.btn_my));
        assertEquals(main.getString(R.string.loginandout), ((TextView) main.findViewById(R.id.frag_my_phone)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.logout_btn).getVisibility());
        // getNextStartedActivity consumes the intent, so each pass sees only the activity started
        // by its own click.
        for (int id : new int[]{R.id.frag_my_phone, R.id.frag_my_logo, R.id.frag_my_l}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        click(main, R.id.frag_my_download);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the second rate click takes the error path and toasts servererror.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.frag_my_download);
        assertEquals(main.getString(R.string.servererror), ShadowToast.getTextOfLatestToast());
    }

    /** About us from the my tab shows the app's version and the about-us text. */
    @Test
    public void aboutUsFromMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClicked(main.findViewById(R.id.btn_my));
        click(main, R.id.frag_my_aboutus);
        // The intent MainActivity started is reused, so AboutUsActivity receives whatever the my
        // tab put in it.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        TextView text = about.findViewById(R.id.about_us);
        // The text comes from the backend, so the test waits on the main looper until it appears.
        Backend.await(() -> ABOUT.equals(text.getText().toString()));
    }

    /** About us shows the cached text as it is; with none cached it fetches the text and caches it. */
    @Test
    public void aboutUsCachedOrFetched() {
        // Seeds the cache under the raw key whose about-us value getAppInfoFromSP is checked
        // against below.
        SPUtils.saveToApp(RuntimeEnvironment.getApplication(), "application_aboutUs", "Cached about text");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Cached about text", ((TextView) about.findViewById(R.id.about_us)).getText().toString());

        // An empty string counts as nothing cached, so this second activity fetches the text and
        // stores it.
        SPUtils.saveToApp(RuntimeEnvironment.getApplication(), "application_aboutUs", "");
        about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView text = about.findViewById(R.id.about_us);
        Backend.await(() -> ABOUT.equals(text.getText().toString()));
        assertEquals(ABOUT, SPUtils.getAppInfoFromSP().getAboutUs());
    }

    /** Logged in the my tab shows the phone and logout; logout asks, then clears the user and the sign-in. */
    @Test
    public void logoutAfterConfirmation() {
        AccountKit.logIn(PHONE);
        // Saved alongside the access token, this is the logged-in state that the my tab reads to
        // show the phone and the logout button.
        SPUtils.saveUser(PHONE, "");
        List<Object> events = new ArrayList<>();
        // Collects every event posted to the default EventUtils while the observer is registered.
        Observers observer = events::add;
        EventUtils.getDefault().register(observer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClicked(main.findViewById(R.id.btn_my));
        TextView label = main.findViewById(R.id.frag_my_phone);
        assertEquals(PHONE, label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_btn).getVisibility());

        click(main, R.id.logout_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without logging out, as the next assertion shows.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(SPUtils.getIsLogin());
        click(main, R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Unregistered before the assertions, so a failing assertion does not leave this observer
        // in the shared default EventUtils.
        EventUtils.getDefault().unregister(observer);
        assertFalse(SPUtils.getIsLogin());
        assertNull(AccountKit.getCurrentAccessToken());
        // Only events posted after registration are in the list, and the first of them must be the
        // logout event.
        assertEquals(Constant.LOGINOUT, ((EventScreen) events.get(0)).getType());
        assertEquals(main.getString(R.string.loginandout), label.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.logout_btn).getVisibility());
    }

    /** Takes the sign-in screen LoginActivity started and opens it. */
    private static AccountKitActivity signIn(LoginActivity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The request code must be LoginActivity's own, since returnResult hands the result back
        // under the intent that carries it.
        assertEquals(LoginActivity.APP_REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(AccountKitActivity.class, started.intent).setup().get();
    }

    private static void enterAndSubmit(AccountKitActivity kit, String phone) {
        // The layout is walked by index: child 2 of the content root's first child is taken as the
        // phone field and child 3 as the submit view, so reordering that layout breaks this
        // helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(2)).setText(phone);
        root.getChildAt(3).performClick();
        // Submitting must finish the sign-in screen; otherwise there is no result to hand back.
        assertTrue(kit.isFinishing());
    }

    private static void returnResult(LoginActivity login, AccountKitActivity kit) {
        // Delivers the sign-in screen's result code and data to LoginActivity's onActivityResult,
        // as the system would once that screen has finished.
        shadowOf(login).receiveResult(kit.getIntent(), shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    /** Clicks a view, then lets ButterKnife's debounce re-enable clicks. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View attach(Fragment fragment) {
        // Each fragment gets its own bare host activity, so views from different states never
        // share a hierarchy.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow creates the fragment's view synchronously; a fragment without a view gives
        // null, which shownPanel counts as no panel.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The one status panel shown (0 for none), checking the title row is shown with every panel but the error one. */
    private static int shownPanel(View view) {
        int shown = 0;
        for (int id : new int[]{R.id.myfacebook_body_layout, R.id.myfacebook_sending_layout, R.id.myfacebook_sent_layout,
                R.id.myfacebook_verifying_layout, R.id.myfacebook_verified_layout, R.id.myfacebook_error_layout}) {
            // In a non-null view, each of the six ids must exist, or findViewById returns null and
            // the visibility check throws.
            if (view != null && view.findViewById(id).getVisibility() == View.VISIBLE) {
                // Fails when a second panel is also visible, so zero or one panel may be shown.
                assertEquals(0, shown);
                shown = id;
            }
        }
        if (shown != 0) {
            // For example, with the sent panel shown the title row must be VISIBLE, while with the
            // error panel it must be GONE.
            int title = shown == R.id.myfacebook_error_layout ? View.GONE : View.VISIBLE;
            assertEquals(title, view.findViewById(R.id.title_layout).getVisibility());
        }
        return shown;
    }
}

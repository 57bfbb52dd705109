// Stand-in for Facebook Account Kit's AccountKitActivity: the phone sign-in screen. It shows the UIManager's
// fragments for phone input, signs the entered number in with AccountKit and returns an AccountKitLoginResult
// under AccountKitLoginResult.RESULT_KEY.
package com.facebook.accountkit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.UUID;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    private static final int HEADER_ID = 1, BODY_ID = 2;

    /**
     * TOKEN: the result carries the access token; CODE: an authorization code instead.
     */
    public enum ResponseType {
        CODE,
        TOKEN
    }

    private AccountKitConfiguration configuration;
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        UIManager ui = configuration.uiManager;
        if (ui.getThemeId() != 0) {
            setTheme(ui.getThemeId());
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(HEADER_ID);
        FrameLayout body = new FrameLayout(this);
        body.setId(BODY_ID);
        phone = new EditText(this);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("Phone number");
        Button button = new Button(this);
        button.setText(ui.getButtonType(LoginFlowState.PHONE_NUMBER_INPUT).name());
        button.setOnClickListener(v -> submit());
        root.addView(header);
        root.addView(body);
        root.addView(phone);
        root.addView(button);
        setContentView(root);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(HEADER_ID, ui.getHeaderFragment(LoginFlowState.PHONE_NUMBER_INPUT))
                    .add(BODY_ID, ui.getBodyFragment(LoginFlowState.PHONE_NUMBER_INPUT))
                    .commit();
        }
        if (configuration.readPhoneState
                && checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phone.setText(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number());
        }
        // Leaving any other way (Back, the header's back arrow) returns a cancelled result.
        setResult(RESULT_CANCELED, new AccountKitLoginResult(null, null, null, true));
    }

    private void submit() {
        String number = phone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            AccountKitError error = new AccountKitError(AccountKitError.Type.ARGUMENT_ERROR);
            configuration.uiManager.onError(error);
            setResult(RESULT_CANCELED, new AccountKitLoginResult(null, null, error, false));
        } else {
            // Signs in at once with no SMS confirmation step, unlike Account Kit, which sends a
            // code to the number and has the user enter it before any result.
            AccessToken token = AccountKit.logIn(number);
            boolean code = configuration.responseType == ResponseType.CODE;
            // The CODE response carries a random UUID made on the device, unlike Account Kit,
            // whose authorization code is issued by its servers.
            setResult(RESULT_OK, new AccountKitLoginResult(code ? null : token, code ? UUID.randomUUID().toString() : null, null, false));
        }
        finish();
    }

    private void setResult(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
    }
}

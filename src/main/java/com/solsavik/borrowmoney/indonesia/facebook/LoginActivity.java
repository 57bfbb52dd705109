/*
 * Logs the user in by phone number through Facebook Account Kit, then exchanges the phone and
 * token with the app's server. initData either reuses a current Account Kit token with the saved
 * phone and goes straight to the server call, or opens the Account Kit phone screen.
 * onActivityResult reads that screen's outcome and keeps the token. It then asks Account Kit for
 * the account to learn the phone number, which feeds getSMSVerification. The phone and token
 * fields are shared along this path. finish is overridden so the same result code is reported
 * however the activity closes.
 */
package com.solsavik.borrowmoney.indonesia.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.ButtonType;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.TextPosition;
import com.facebook.accountkit.ui.UIManager;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.bean.LoginAndRegisterBean;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.MyAdvancedUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the Account Kit result.
     */
    public static int APP_REQUEST_CODE = 99;
    @BindView(R.id.bar_tv_title)
    TextView title;
    @BindView(R.id.login_vp)
    ViewPager vp;
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter pageAdapter;
    @NonNull
    private String[] mTitles = {"验证码登录", "密码登录"};
    private String phone;
    private String token;
    private int tag;
    private boolean isGoPswLogin = false;
    private boolean isGoMy = false;
    private int update = 0;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(View view) {
        title.setText(getResources().getString(R.string.login));
        fragmentList = new ArrayList<>();
        initAdapter();
    }

    private void initAdapter() {
        pageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        vp.setAdapter(pageAdapter);
    }

    public static final int RESULT_CODE = 0;

    @Override
    public void finish() {
        // Sets result code 0, the value of Activity.RESULT_CANCELED, whether or not login
        // succeeded.
        setResult(RESULT_CODE);
        super.finish();
    }

    @Override
    protected void initData() {
        AccessToken accessToken = AccountKit.getCurrentAccessToken();
        // Both a current Account Kit token and a saved phone are needed to skip the login screen;
        // if either is missing, the phone flow starts.
        if (accessToken != null && !TextUtils.isEmpty(SPUtils.getPhone())) {
            token = accessToken.getToken();
            phone = SPUtils.getPhone();
            getSMSVerification();
        } else
            phoneLogin(getCurrentFocus());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean isGoHome = false;

    public void phoneLogin(final View view) {
        final Intent intent = new Intent(this, AccountKitActivity.class);

        final int theme = 0;//0表示不自定义样式

        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);

        UIManager advancedUIManager =
                new MyAdvancedUIManager(
                        theme,
                        ButtonType.CONFIRM,
                        ButtonType.NEXT,
                        TextPosition.ABOVE_BODY);
        final String countryCodes[] = {"ID"};

        //关闭短信读取功能
        configurationBuilder.setReadPhoneStateEnabled(false);
        configurationBuilder.setReceiveSMS(false);
        configurationBuilder.setUIManager(advancedUIManager);
        // The built configuration travels in the intent, and the outcome comes back to
        // onActivityResult under APP_REQUEST_CODE.
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);

    }

    /**
     * Sends the phone and token to the login endpoint. On success it stores the user and closes;
     * on a request error it shows the message and closes. When the response reports failure, only
     * the loading dialog is dismissed and the activity stays open.
     */
    private void getSMSVerification() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("accessToken", token);
        request(this, UrlUtils.LOGINSMSCODE, map, false, new ResponseSuccess<LoginAndRegisterBean>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<LoginAndRegisterBean> data) {
                dismissLoadingDialog();
                if (data.isSuccess()) {
                    // Stores the phone together with the token issued by the server, not the
                    // Account Kit token.
                    SPUtils.saveUser(phone, data.getData().getToken());
                    T.showShort(data.getMessage());
                    finish();
                }
            }
        }, (error, msg) -> {
            T.show(msg);
            finish();
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent or a different request code falls to the else branch and simply closes the
        // activity.
        if (requestCode == APP_REQUEST_CODE && null != data) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            String toastMessage;
            // Errors are checked before cancellation; either case shows a toast and closes.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                T.show(loginResult.getError() + "");
                T.show(toastMessage);
                finish();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
                T.show(toastMessage);
                finish();
            } else {
                loginResult.getTokenRefreshIntervalInSeconds();
                // Any token from this login replaces an earlier value in the token field before
                // the phone lookup sends it to the server.
                if (loginResult.getAccessToken() != null) {

                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();

                    token = loginResult.getAccessToken().getToken();
                } else {
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
                // The phone number is not read from the login result, so it is fetched from the
                // current account before calling the server.
                goToMyLoggedInActivity();

            }
        } else {
            finish();
        }
    }

    private void goToMyLoggedInActivity() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(@NonNull final Account account) {
                final String accountKitId = account.getId();
                PhoneNumber phoneNumber = account.getPhoneNumber();
                final String phoneNumberString = phoneNumber.getPhoneNumber();
                // Overwrites phone with the number Account Kit reports, so the server call uses it
                // rather than any saved one.
                phone = phoneNumberString;
                getSMSVerification();
            }

            @Override
            public void onError(@NonNull final AccountKitError error) {
                // On failure the error is logged and shown, and the activity stays open.
                L.e("AccountKit", error.toString());
                T.show(error.toString());
            }
        });
    }
}

/*
 * Main screen of the app: a three-page pager (home, loan, my) driven by three tab buttons, plus
 * two startup requests made once the view is built. The base class calls initView and then
 * initData; initView creates the fragments and tabs that initData and every later tab change
 * depend on. setButtonCheck is the single place where the selected tab and the visible page are
 * kept in step, and tab clicks, new intents and bus events all go through it. One request stores
 * app info in preferences and the other may show an optional or forced update dialog, which leads
 * to a permission check and then a download.
 */
package com.solsavik.borrowmoney.indonesia;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.bean.ApplicationInfoBean;
import com.solsavik.borrowmoney.indonesia.bean.UpdateBean;
import com.solsavik.borrowmoney.indonesia.frag_home.FragmentHome;
import com.solsavik.borrowmoney.indonesia.frag_home.NetworkConnectChangedReceiver;
import com.solsavik.borrowmoney.indonesia.frag_loan.FragmentLoan;
import com.solsavik.borrowmoney.indonesia.frag_my.FragmentMy;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsManager;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsResultAction;
import com.solsavik.borrowmoney.indonesia.utils.config.ConfigUtils;
import com.solsavik.borrowmoney.indonesia.utils.event.EventScreen;
import com.solsavik.borrowmoney.indonesia.utils.event.EventUtils;
import com.solsavik.borrowmoney.indonesia.utils.event.Observers;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.TimeUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.AlertDialog;
import com.solsavik.borrowmoney.indonesia.utils.view.CustomViewPager;
import com.solsavik.borrowmoney.indonesia.utils.view.MyFragmentPagerAdapter;
import com.jalvino.app.jkqb.download.AppVersionUpdateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.HttpException;

/**
 * Registers itself as an Observers on the EventUtils bus from onCreate until onDestroy, so update
 * can receive screen events only while the activity exists.
 */
public class MainActivity extends BaseActivity implements Observers {
    @NonNull
    private String Tag = "MainActivityTag";

    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    /**
     * The three fragments are created once in initView and kept for the life of the activity.
     */
    private FragmentHome homeFragment;
    private FragmentLoan loanFragment;
    private FragmentMy myfragment;
    private NetworkConnectChangedReceiver mNetworkChangeListener;
    MyFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Created along with the activity and used only after the storage permission is granted in
     * toUpdate.
     */
    @NonNull
    AppVersionUpdateHandler appVersionUpdateHandler = new AppVersionUpdateHandler(this);

    /**
     * List order fixes the page index: 0 home, 1 loan, 2 my, the same indexes mTabs and
     * setButtonCheck use.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private Button[] mTabs = null;
    /**
     * Starts at 0, so on the first back press the current time minus 0 is far above 2000 and the
     * toast is always shown.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that call the bus would keep a reference to
        // a destroyed activity.
        EventUtils.getDefault().register(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Any non-null extras select tab 0, whatever values they hold, including the "page" int
        // WelcomeActivity puts in the bundle.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            setButtonCheck(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        L.e(Tag, "onWindowFocusChanged--hasFocus---->" + hasFocus);
        if (hasFocus) {
            // With three fragments the limit is 3, so every page stays alive and none is rebuilt
            // on swipe.
            viewPager.setOffscreenPageLimit(fragmentArrayList.size());
        }
    }

    @Override
    protected void initView(View view) {
        // Sets the shared static header and footer labels before any fragment is created.
        initRefreshLayout();
        fragmentArrayList = new ArrayList<>();
        homeFragment = new FragmentHome();
        loanFragment = new FragmentLoan();
        myfragment = new FragmentMy();
        fragmentArrayList.add(homeFragment);
        fragmentArrayList.add(loanFragment);
        fragmentArrayList.add(myfragment);
        fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Each index must match the fragment at the same position in fragmentArrayList.
        mTabs = new Button[3];
        mTabs[0] = findViewById(R.id.btn_home);
        mTabs[1] = findViewById(R.id.btn_loan);
        mTabs[2] = findViewById(R.id.btn_my);
        // Matches the pager, which starts on page 0, so the home tab is highlighted first.
        mTabs[0].setSelected(true);
    }

    @Override
    protected void initData() {
        // fragmentArrayList is filled in initView, so initData must run after it.
        viewPager.setOffscreenPageLimit(fragmentArrayList.size());
        getMyApplicationInfo();
        checkUpdate();
    }

    /**
     * Clears all three tabs and then selects one and moves the pager. A position outside 0 to 2
     * leaves no tab selected and the page unchanged.
     */
    private void setButtonCheck(int postion) {
        mTabs[0].setSelected(false);
        mTabs[1].setSelected(false);
        mTabs[2].setSelected(false);
        switch (postion) {
            case 0:
                mTabs[0].setSelected(true);
                viewPager.setCurrentItem(postion);
                break;
            case 1:
                mTabs[1].setSelected(true);
                viewPager.setCurrentItem(postion);
                break;
            case 2:
                mTabs[2].setSelected(true);
                viewPager.setCurrentItem(postion);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onTabClicked(@NonNull View view) {
        // An unknown view id keeps the default 0 and selects the home tab.
        int postion = 0;
        switch (view.getId()) {
            case R.id.btn_home: {
                postion = 0;
            }
            break;
            case R.id.btn_loan: {
                postion = 1;
            }
            break;
            case R.id.btn_my: {
                postion = 2;
            }
            break;
            default:
                break;
        }
        setButtonCheck(postion);
    }

    // Back must be pressed twice within two seconds to leave the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: the first press at time t shows the toast and sets exitTime to t. A second
        // press at t+1500 finishes the activity, while one at t+2500 shows the toast again and
        // restarts the window from t+2500.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.TextToast(getResources().getString(R.string.exit_toast), Toast.LENGTH_SHORT);
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    finish();
                } catch (RuntimeException e) {
                }
            }
        }
        // Returns false for every key, back included, so the event is never reported as handled
        // here.
        return false;
    }

    /**
     * Sends an empty parameter map. On a successful response it stores today's day string under
     * SHOW_TIME and saves the returned info. On failure the server message is logged and shown as
     * a short toast.
     */
    void getMyApplicationInfo() {
        Map<String, Object> map = new HashMap<>();
        request(this, UrlUtils.GETAPPLICATIONINFO, map, false, new ResponseSuccess<ApplicationInfoBean>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<ApplicationInfoBean> response) {
                if (response.isSuccess()) {
                    SPUtils.saveToApp(MainActivity.this, ConfigUtils.SHOW_TIME, TimeUtils.MillisToDayStr(System.currentTimeMillis()));
                    SPUtils.saveAppInfoToSP(response.getData());
                    L.i(Tag, "应用基本信息 ： " + response.getData().toString());
                    // The value returned from preferences is not used here.
                    SPUtils.getAppInfoFromSP();
                }
            }
        }, new ResponseFailure() {
            @Override
            public void onRequestFailure(HttpException error, String msg) {
                L.e("应用基本信息错误" + msg);
                T.showShortToast(msg);
            }
        });
    }

    /**
     * Type "0" shows a cancelable dialog with ignore and upgrade buttons. Type "1" shows a
     * non-cancelable dialog with only upgrade, so the user cannot dismiss it. Any other type, a
     * failed response or null data shows nothing.
     */
    void checkUpdate() {
        Map<String, Object> map = new HashMap<>();
        request(this, UrlUtils.UPDATEAPP, map, false, new ResponseSuccess<UpdateBean>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<UpdateBean> response) {
                if (response.isSuccess() && response.getData() != null) {
                    final UpdateBean updateBean = response.getData();
                    // Comparing from the literal side means a null type matches neither branch
                    // instead of throwing.
                    if ("0".equals(updateBean.getType())) {
                        new AlertDialog(MainActivity.this).builder()
                                .setTitle(getResources().getString(R.string.update_title))
                                .setMsg(updateBean.getUpdateContent())
                                .setCancelable(true)
                                .setNegativeButton(getResources().getString(R.string.ignore), new View.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull View v) {

                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.upgrade_now), new View.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull View v) {
                                        toUpdate(updateBean);
                                    }
                                }).show();
                    } else if ("1".equals(updateBean.getType())) {
                        new AlertDialog(MainActivity.this).builder()
                                .setTitle(getResources().getString(R.string.update_title))
                                .setMsg(updateBean.getUpdateContent())
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.upgrade_now), new View.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull View v) {
                                        toUpdate(updateBean);
                                    }
                                }, false).show();
                    }

                }
            }
        }, new ResponseFailure() {
            @Override
            public void onRequestFailure(HttpException error, String msg) {
                L.e("应用基本信息错误" + msg);
                T.showShortToast(msg);
            }
        });
    }

    /**
     * The download starts only after write access to external storage is granted. If it is denied,
     * a toast is shown and nothing is downloaded.
     */
    private void toUpdate(@NonNull final UpdateBean updateBean) {
        PermissionsManager.getInstance().
                requestPermissionsIfNecessaryForResult(MainActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // getInEdition must hold a decimal integer string, since
                                // Integer.valueOf throws NumberFormatException on anything else.
                                appVersionUpdateHandler.startUpdate(updateBean.getUrl(), Integer.valueOf(updateBean.getInEdition()));
                            }

                            @Override
                            public void onDenied(String permission) {
                                T.showShortToast(getResources().getString(R.string.permission_read_deny));
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.getDefault().unregister(this);
    }

    /**
     * Called by the EventUtils bus. Only an EventScreen whose type equals "gowebactivity" has an
     * effect: it switches to the my tab at index 2. Every other object is ignored.
     */
    @Override
    public void update(Object obj) {
        if (obj instanceof EventScreen) {
            EventScreen eventScreen = (EventScreen) obj;
            if (eventScreen.getType().equals("gowebactivity")) {
                L.d(Tag, "----------进入首页3-------");
                setButtonCheck(2);
            }
        }
    }

    /**
     * These fields are static on the library classes, so the localized labels apply to every
     * refresh header and footer in the process, not just this screen.
     */
    void initRefreshLayout() {
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(R.string.header_pulldown);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.header_failed);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = getString(R.string.header_lasttime);
        ClassicsFooter.REFRESH_FOOTER_PULLUP = getString(R.string.footer_pullup);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.footer_failed);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.footer_allloaded);
    }
}

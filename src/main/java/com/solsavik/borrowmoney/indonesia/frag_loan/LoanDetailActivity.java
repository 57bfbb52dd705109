/*
 * Shows one loan product. Each refresh fetches the product's limits and texts, a hint switch, and
 * a short list of apps, and two seek bars let the user pick an amount and a term that snap to the
 * product's allowed steps. getProductDetail rebuilds DicTermList and DicLimitList from the
 * product's min, max and step values. initTerm and initMoney then derive termMax and moneyMax from
 * those lists, and both seek bar listeners do nothing while the max is still 0. Every change of
 * amount or term goes through refreshCircle, which recomputes interest and total and redraws the
 * circle.
 */
package com.solsavik.borrowmoney.indonesia.frag_loan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.bean.GetDicInfosByTypeCodeBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanDetailBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;
import com.solsavik.borrowmoney.indonesia.bean.UpdateBean;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsManager;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsResultAction;
import com.solsavik.borrowmoney.indonesia.utils.tool.JsonUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.MobileUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.CircularStatisticsView;
import com.solsavik.borrowmoney.indonesia.utils.view.DownLoadDialog;
import com.jalvino.app.jkqb.download.AppVersionUpdateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.HttpException;

//贷款详情
public class LoanDetailActivity extends BaseActivity {

    /**
     * termMin/termMax and moneyMin/moneyMax are the first and last list values the seek bars scale
     * by. The p-prefixed ones hold the product's raw limits, and the two can differ when the step
     * does not land on the max: 7..30 by 7 gives termMax 28 while pTermMax stays 30.
     */
    int termMin, termMax, moneyMin, moneyMax, pTermMin, pTermMax, pMoneyMin, pMoneyMax;
    private int productId;
    /**
     * Link opened by the apply button. It is null until a product detail request succeeds, and
     * until then the button only records the view.
     */
    String applyUrl;
//1. 产品详情
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartrefreshLayout;
    @BindView(R.id.detail_ad)
    ImageView detail_ad;
    @BindView(R.id.bar_tv_title)
    TextView titleTv;
    @BindView(R.id.loandetail_circluar)
    CircularStatisticsView circularStatisticsView;
    @BindView(R.id.loandetail_seekbar_limit)
    SeekBar seekBar_limit;
    @BindView(R.id.loandetail_seekbar_term)
    SeekBar seekBar_term;
    @BindView(R.id.loandetail_loanlimit)
    TextView tvLoanLimit;
    @BindView(R.id.loandetail_loanterm)
    TextView tvLoanTerm;
    @Nullable
    private String title;
    @BindView(R.id.loandetail_cash)
    RelativeLayout loandetail_cash;
    /**
     * Rate from the product detail, used by refreshCircle together with the snapped loanLimit and
     * loanTerm to recompute rateMoney, shouldPay and angle.
     */
    double rate;
    float loanLimit, loanTerm, angle, rateMoney, shouldPay;

    @BindView(R.id.ratedetail)
    TextView tvRateDetail;
    @BindView(R.id.submititem)
    TextView tvSubmitItem;
    @BindView(R.id.howtoapply)
    TextView tvHowToApply;
    @BindView(R.id.productintro)
    TextView tvProductIntro;

    //借款期限选项
    @NonNull
    List<GetDicInfosByTypeCodeBean> DicTermList = new ArrayList<GetDicInfosByTypeCodeBean>();
    //借款金额选项
    @NonNull
    List<GetDicInfosByTypeCodeBean> DicLimitList = new ArrayList<GetDicInfosByTypeCodeBean>();


    @Override
    protected int getLayoutView() {
        return R.layout.activity_loandetail;
    }

    /**
     * productId and title come from the launching intent's extras; without extras productId stays
     * 0 and the title is null.
     */
    @Override
    protected void initView(View view) {
        if (getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getInt("productId");
            title = getIntent().getExtras().getString("title");
        }
        titleTv.setText(title);
        titleTv.setTextColor(Color.RED);
        //上拉加载
        smartrefreshLayout.setEnableAutoLoadmore(true);
        smartrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                // The reload runs after a fixed 2000 ms delay on the layout's handler, then ends
                // the refresh animation and re-enables load-more.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        refreshlayout.finishRefresh();
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 2000);
            }
        });
        // Starting a refresh here fires the listener above, so the first initData call happens
        // about two seconds after the screen opens.
        smartrefreshLayout.autoRefresh();

        seekBar_limit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                // moneyMax is 0 until initMoney has run on a product detail, so progress events
                // before that are ignored.
                if (moneyMax > 0) {
                    try {
                        // Progress runs 0..100, so one step is moneyMax/100 in integer division.
                        // Example: moneyMax 5000 gives 50, and progress 37 gives 1850. On a 1000,
                        // 1500, 2000 list that snaps to 2000, and the bar is moved to 2000/50 =
                        // 40.
                        int eValue = moneyMax / 100;
                        int presentValue = eValue * progress;
                        int showValue = getShowValue(DicLimitList, progress, presentValue);
                        // Moving the bar to the snapped position calls this listener again with
                        // progress 40, which resolves to the same 2000, so the thumb settles on an
                        // allowed amount.
                        seekBar.setProgress(showValue / eValue);
                        loanLimit = showValue;
                        tvLoanLimit.setText(getResources().getString(R.string.rp) + showValue + "");
                        refreshCircle();
                    } catch (Exception e) {
                        L.e("seekbar 异常" + e.getMessage());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar_term.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                // This works like the amount bar, but the step is a float and positions are
                // rounded. Example: termMax 28 gives 0.28, and progress 50 gives rint(14.0) = 14.
                // That is already in the list, so the bar is set back to rint(14/0.28) = 50.
                if (termMax > 0) {
                    try {
                        float eValue = Float.valueOf(termMax) / 100;
                        int presentValue = (int) Math.rint(progress * eValue);//四舍五入
                        int showValue = getShowValue(DicTermList, progress, presentValue);
                        seekBar.setProgress((int) Math.rint(showValue / eValue));
                        loanTerm = showValue;
                        tvLoanTerm.setText(showValue + getResources().getString(R.string.day));
                        refreshCircle();
                    } catch (Exception e) {
                        L.e("seekbar 异常" + e.getMessage());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Interest is loanLimit × rate × loanTerm / 100, and the total is amount plus interest. The
     * angle is interest's share of the total, scaled to 180. Example: amount 2000, rate 0.1, term
     * 14 gives interest 28, total 2028, angle about 2.49, and the label "2028".
     */
    private void refreshCircle() {
        rateMoney = (float) (loanLimit * rate * loanTerm / 100);
        shouldPay = loanLimit + rateMoney;
        angle = (180 * rateMoney) / shouldPay;
        circularStatisticsView.setAngle(angle, "" + (int) Math.rint(shouldPay));//四舍五入
        circularStatisticsView.invalidate();
    }

    /**
     * Fires three requests, and each callback updates only its own part of the screen; only the
     * product detail touches the seek bars.
     */
    @Override
    protected void initData() {
        getProductDetail();
        getDefaultHintValue();
        getProductInstallList();
    }

    /**
     * Apps from the install list whose package is not on the device. getProductInstallList fills
     * it, and the download dialog reads it.
     */
    @NonNull
    private List<LoanListBean> listInstall = new ArrayList<>();

    @OnClick({R.id.loandetail_apply, R.id.detail_cash})
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.detail_cash:
                // The dialog shows listInstall. Its button asks for storage write permission and,
                // once granted, starts one download per listed app; a denial does nothing.
                new DownLoadDialog(LoanDetailActivity.this).builder()
                        .setButton(listInstall, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //动态权限调用--判断权限
                                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(LoanDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        new PermissionsResultAction() {
                                            @Override
                                            public void onGranted() {
                                                //下载逻辑--循环下载
                                                for (int i = 0; i < listInstall.size(); i++) {
                                                    UpdateBean updateBean = new UpdateBean();
                                                    updateBean.setUrl(listInstall.get(i).getInstallUrl());
                                                    updateBean.setInEdition(listInstall.get(i).getId());
                                                    // Each item passes its install URL, and its id plus
                                                    // the loop index i as the second argument.
                                                    new AppVersionUpdateHandler(getApplicationContext()).startUpdate(updateBean.getUrl(), Integer.valueOf(updateBean.getInEdition()) + i);
                                                }
                                            }

                                            @Override
                                            public void onDenied(String permission) {

                                            }
                                        });
                            }
                        }).show();
                break;
            case R.id.loandetail_apply:
                // The view is recorded before the link check, so it is counted even when no URL is
                // available.
                addBrowse();
                if (!TextUtils.isEmpty(applyUrl)) {
                    //通过url打开浏览器来下载产品
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with the product URL lets the system choose which installed app
                    // handles the link.
                    marketIntent.setData(Uri.parse(applyUrl));
                    startActivity(marketIntent);
                }
                break;
        }
    }

    //添加浏览量
    private void addBrowse() {
        // productIds is sent as a string. The response body is ignored and no failure handler is
        // passed.
        Map<String, Object> map = new HashMap<>();
        map.put("productIds", productId + "");
        request(this, UrlUtils.ADDBROWSE, map, false,
                (ResponseSuccess<Object>) response -> {

                });
    }

    //产品详情
    private void getProductDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        // On success, rate is stored before initTerm and initMoney run, so the refreshCircle calls
        // they make already use the new rate.
        request(this, UrlUtils.PRODUCTINFO, map, false,
                new ResponseSuccess<LoanDetailBean>() {
                    @Override
                    public void onRequestSucceed(@NonNull BaseResponse<LoanDetailBean> response) {
                        if (response.isSuccess()) {
                            LoanDetailBean detailBean = response.getData();
                            rate = detailBean.getRate();

                            pTermMin = detailBean.getTermMin();
                            pTermMax = detailBean.getTermMax();
                            int termIncreasing = detailBean.getTermIncreasing();
                            GetDicInfosByTypeCodeBean bean;
                            // Builds the term list from min to max in steps of termIncreasing,
                            // marking only the first value as default. Example: 7..30 by 7 gives
                            // 7, 14, 21, 28; 30 is left out because the next value, 35, exceeds
                            // the max. If min is above max, the list stays empty and initTerm
                            // leaves the bar unchanged.
                            int addTerm = pTermMin;
                            DicTermList.clear();
                            while (addTerm <= pTermMax) {
                                bean = new GetDicInfosByTypeCodeBean();
                                bean.setValue("" + addTerm);//借款时长默认第一个值选中
                                if (addTerm == pTermMin) {
                                    bean.setDef(1);
                                } else {
                                    bean.setDef(0);
                                }
                                addTerm += termIncreasing;
                                DicTermList.add(bean);
                                // With a step of 0, addTerm would never advance, so the loop stops
                                // after the single entry min.
                                if (termIncreasing == 0) {
                                    break;
                                }
                            }
                            // initTerm has to follow the rebuild because it reads termMax and the
                            // default entry from DicTermList.
                            initTerm();

                            pMoneyMin = detailBean.getMoneyMin();
                            pMoneyMax = detailBean.getMoneyMax();
                            int moneyIncreasing = detailBean.getMoneyIncreasing();
                            // Amounts use the same construction: 1000..5000 by 500 gives nine
                            // entries, 1000 through 5000, with 1000 as default.
                            int addMoney = pMoneyMin;
                            DicLimitList.clear();
                            while (addMoney <= pMoneyMax) {
                                bean = new GetDicInfosByTypeCodeBean();
                                bean.setValue("" + addMoney);//借款金额默认第一个值选中
                                if (addMoney == pMoneyMin) {
                                    bean.setDef(1);
                                } else {
                                    bean.setDef(0);
                                }
                                addMoney += moneyIncreasing;
                                DicLimitList.add(bean);
                                if (moneyIncreasing == 0) {
                                    break;
                                }
                            }
                            initMoney();

                            // Each text block uses "&" as its line separator; empty or null text
                            // is shown blank.
                            tvRateDetail.setText(TextUtils.isEmpty(detailBean.getRateDetail()) ? "" : detailBean.getRateDetail().replace("&", "\n"));
                            tvSubmitItem.setText(TextUtils.isEmpty(detailBean.getApplyCondition()) ? "" : detailBean.getApplyCondition().replace("&", "\n"));
                            tvHowToApply.setText(TextUtils.isEmpty(detailBean.getApplyGuide()) ? "" : detailBean.getApplyGuide().replace("&", "\n"));
                            tvProductIntro.setText(TextUtils.isEmpty(detailBean.getProductDetail()) ? "" : detailBean.getProductDetail().replace("&", "\n"));
                            applyUrl = detailBean.getApplyUrl();
                        } else {
                            // A response that is not a success shows the server's message and
                            // leaves the bars and texts as they were.
                            T.showShort(response.getMessage());
                        }
                    }
                },
                new ResponseFailure() {
                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        T.show(msg);
                    }
                });
    }

    //获取默认值提示功能
    private void getDefaultHintValue() {
        // Reads the HINT_ON_OFF dictionary entry. A valueNum of 1 on the first entry shows the ad
        // image, and any other value hides it. An empty result, or a failed request, leaves its
        // visibility unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("typeCode", "HINT_ON_OFF");
        request(this, UrlUtils.GETDICINFOSBYTYPECODE, map, false,
                new ResponseSuccess<List<GetDicInfosByTypeCodeBean>>() {
                    @Override
                    public void onRequestSucceed(@NonNull BaseResponse<List<GetDicInfosByTypeCodeBean>> response) {
                        if (response.isSuccess()) {
                            List<GetDicInfosByTypeCodeBean> list = new JsonUtils<GetDicInfosByTypeCodeBean>().parseJson(response, GetDicInfosByTypeCodeBean.class);
                            if (list != null && list.size() > 0) {
                                if (list.get(0).getValueNum() == 1) {
                                    detail_ad.setVisibility(View.VISIBLE);
                                } else {
                                    detail_ad.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                },
                new ResponseFailure() {
                    @Override
                    public void onRequestFailure(HttpException error, String msg) {

                    }
                });
    }

    //借款金额---默认选中def为1的值
    void initMoney() {
        // Works on a copy of DicLimitList. Setting moneyMin and moneyMax from its first and last
        // values is what enables the amount bar's listener. The default entry then positions the
        // bar, sets loanLimit and redraws the circle. Example: default 1000 with moneyMax 5000
        // gives progress 1000/50 = 20.
        List<GetDicInfosByTypeCodeBean> list = new ArrayList<>();
        list.addAll(DicLimitList);
        if (list.size() > 0) {
            moneyMin = list.get(0).getValueNum();
            moneyMax = list.get(list.size() - 1).getValueNum();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDef() == 1) {
                    try {
                        int eValue = moneyMax / 100;
                        int showValue = list.get(i).getValueNum();
                        i = showValue / eValue;
                        seekBar_limit.setProgress(i);
                        loanLimit = showValue;
                        tvLoanLimit.setText(getResources().getString(R.string.rp) + showValue + "");
                        refreshCircle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("设置默认值错误");
                    }
                }
            }
        }
    }

    /**
     * Replaces DicTermList with the LOAN_TIME dictionary entries. It does not call initTerm, so
     * termMax and the term bar keep their previous values.
     */
    private void getDefaultTermValue() {
        Map<String, Object> map = new HashMap<>();
        map.put("typeCode", "LOAN_TIME");
        request(this, UrlUtils.GETDICINFOSBYTYPECODE, map, false,
                new ResponseSuccess<List<GetDicInfosByTypeCodeBean>>() {
                    @Override
                    public void onRequestSucceed(@NonNull BaseResponse<List<GetDicInfosByTypeCodeBean>> response) {
                        if (response.isSuccess()) {
                            List<GetDicInfosByTypeCodeBean> list = new JsonUtils<GetDicInfosByTypeCodeBean>().parseJson(response, GetDicInfosByTypeCodeBean.class);
                            DicTermList.clear();
                            DicTermList.addAll(list);
                        }
                    }
                },
                new ResponseFailure() {
                    @Override
                    public void onRequestFailure(HttpException error, String msg) {

                    }
                });
    }

    //借款时间---借款时间默认等于产品的第一个
    void initTerm() {
        // Same as initMoney but for the term bar, with a float step and rounding: a default of 7
        // with termMax 28 gives rint(7/0.28) = 25.
        List<GetDicInfosByTypeCodeBean> list = new ArrayList<>();
        list.addAll(DicTermList);
        if (list.size() > 0) {
            termMin = list.get(0).getValueNum();
            termMax = list.get(list.size() - 1).getValueNum();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDef() == 1) {
                    try {
                        float eValue = Float.valueOf(termMax) / 100;
                        int showValue = list.get(i).getValueNum();
                        i = (int) Math.rint(showValue / eValue);
                        seekBar_term.setProgress(i);
                        loanTerm = showValue;
                        tvLoanTerm.setText(showValue + getResources().getString(R.string.day));
                        refreshCircle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e("设置默认值错误");
                    }
                }
            }
        }
    }

    //数据安装
    private void getProductInstallList() {

        // Requests the first page of three apps and keeps only those whose package is not
        // installed. The cash entry is hidden when none remain.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 3);
        request(this, UrlUtils.PRODUCTINSTALLLIST, map, false,
                new ResponseSuccess<List<LoanListBean>>() {
                    @Override
                    public void onRequestSucceed(@NonNull BaseResponse<List<LoanListBean>> response) {
                        // The list is parsed before the success check. On failure only the message
                        // is shown, and listInstall keeps its previous content.
                        List<LoanListBean> mlist = new JsonUtils<LoanListBean>().parseJson(response, LoanListBean.class);
                        if (response.isSuccess()) {
                            listInstall.clear();
                            listInstall.addAll(mlist);
                            //未安装app list
                            List<LoanListBean> listInstallTemp = new ArrayList<>();
                            for (int i = 0; i < listInstall.size(); i++) {
                                // The install check runs against this device at the time of the
                                // response, so an app installed later still appears until the next
                                // refresh.
                                if (!MobileUtils.isAppInstalled(LoanDetailActivity.this, listInstall.get(i).getPackageName())) {
                                    listInstallTemp.add(listInstall.get(i));
                                }
                            }
                            listInstall.clear();
                            listInstall.addAll(listInstallTemp);
                            if (listInstall.size() <= 0) {
                                loandetail_cash.setVisibility(View.GONE);
                            } else {
                                loandetail_cash.setVisibility(View.VISIBLE);
                            }
                        } else {
                            T.showShort(response.getMessage());
                        }
                    }
                },
                (error, msg) -> {

                });
    }

    /**
     * Snaps presentValue to an entry of list, which must be in ascending order. It finds the first
     * entry not below presentValue. Progress 0 and 100 force the first and last entries; otherwise
     * the nearer of that entry and the one before it wins, and a tie goes to the lower one.
     * Example: 1000, 1500, 2000 with 1750 gives distances 250 and 250, so 1500. An empty list, or
     * a value above every entry, returns 0.
     */
    private int getShowValue(List<GetDicInfosByTypeCodeBean> list, int progress, int presentValue) {
        int showValue = 0;
        for (int i = 0; i < list.size(); i++) {
            if (presentValue > list.get(i).getValueNum()) {
                continue;
            }
            if (progress == 0) {
                showValue = list.get(0).getValueNum();
            } else if (progress == 100) {
                showValue = list.get(list.size() - 1).getValueNum();
            } else if (i == 0) {
                // Below the product's minimum there is nothing lower to snap to.
                showValue = list.get(0).getValueNum();
            } else if ((presentValue - list.get(i - 1).getValueNum()) > (list.get(i).getValueNum() - presentValue)) {
                showValue = list.get(i).getValueNum();
            } else {
                showValue = list.get(i - 1).getValueNum();
            }
            break;
        }
        return showValue;
    }

}

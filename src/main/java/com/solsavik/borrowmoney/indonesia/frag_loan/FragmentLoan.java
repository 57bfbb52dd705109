/*
 * Shows a loan-product screen with two lists. The first is a short list of products, filtered by
 * an installed-app check. The second is a paged list of recommended products, queried with the
 * loan money and term from the host activity's intent. initView wires the refresh and load-more
 * handlers and both adapters, and initData issues both requests, whose callbacks fill the shared
 * backing lists and notify the adapters. pageNo is shared by refresh, load-more and the
 * product-list callback, which steps it back when a page is empty or fails. The install button
 * starts a download for every listed product once storage write permission is granted, and the
 * scroll position is saved and restored as the visibility hint changes.
 */
package com.solsavik.borrowmoney.indonesia.frag_loan;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseFragment;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseAdapter;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseViewHolder;
import com.solsavik.borrowmoney.indonesia.bean.LoanDataBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;
import com.solsavik.borrowmoney.indonesia.bean.UpdateBean;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsManager;
import com.solsavik.borrowmoney.indonesia.rtpermissions.PermissionsResultAction;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.JsonUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.MobileUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.EmptyRecyclerView;
import com.solsavik.borrowmoney.indonesia.utils.view.StateLayout;
import com.solsavik.borrowmoney.indonesia.utils.view.VerticalSpaceItemDecoration;
import com.jalvino.app.jkqb.download.AppVersionUpdateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLoan extends BaseFragment {
    @BindView(R.id.statelayout)
    StateLayout stateLayout;
    @BindView(R.id.smartrefreshLayout)
    SmartRefreshLayout smartrefreshLayout;
    @BindView(R.id.bar_tv_title)
    TextView title;
    @BindView(R.id.bar_img_back)
    ImageView bar_img_back;
    @BindView(R.id.loan_install_rv)
    EmptyRecyclerView rv_install;
    private ImmersionBar mImmersionBar;
    @Nullable
    private View view;
    @Nullable
    private BaseAdapter<LoanListBean> adapterInstall;
    @Nullable
    private BaseAdapter<LoanListBean> adapterAdvice;
    /**
     * Backing list of adapterInstall; getProductInstallList clears and refills this same instance,
     * and the install button reads it to pick what to download.
     */
    @NonNull
    private List<LoanListBean> listInstall = new ArrayList<>();
    /**
     * Page size sent with every product-list request; pageNo starts at 1, refresh resets it to 1
     * and load-more adds 1 before each request.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    @BindView(R.id.loan_advice_rv)
    EmptyRecyclerView rv_advice;
    @BindView(R.id.empty_nn_pic)
    ImageView emptyImg;
    @BindView(R.id.empty_nn_btn)
    TextView emptyTv;
    /**
     * Backing list of adapterAdvice; each successful product-list response appends its page, and
     * only refresh empties it.
     */
    @NonNull
    private List<LoanListBean> listAdvice = new ArrayList<>();
    /**
     * Scroll offsets saved when the fragment stops being visible and restored when it becomes
     * visible again.
     */
    private int scrollY = 0;
    private int scrollX = 0;
    /**
     * Read from the intent extras on each initData call and sent as "money" and "term"; they stay
     * 0 when the intent has no extras.
     */
    int loanMoney;
    int loanTerm;
    @BindView(R.id.frag_loan_scrollview)
    ScrollView scrollview;
    @BindView(R.id.loan_install_layout)
    LinearLayout loan_install_layout;
    /**
     * Copied from the "source" extra; only the value "loanquick" makes the back arrow visible.
     */
    @Nullable
    private String source;
    Unbinder unbinder;
    @Nullable
    Context context;

    @Override
    protected int getLayoutView() {
        return R.layout.frag_loan;
    }

    @Override
    protected void initView(View view) {
        context = getActivity();
        title.setText(getString(R.string.loantitle));
        bar_img_back.setVisibility(View.INVISIBLE);
        // The back arrow was just made invisible, so it shows only when the intent carries extras
        // whose "source" is "loanquick".
        if (getActivity().getIntent().getExtras() != null) {
            source = getActivity().getIntent().getExtras().getString("source");
            if (!TextUtils.isEmpty(source)) {
                if ("loanquick".equals(source)) {
                    bar_img_back.setVisibility(View.VISIBLE);
                }
            }
        }
        //初始化刷新控件
        smartrefreshLayout.setEnableAutoLoadmore(true);
        // After a 2000 ms delay, refresh hides the network-error view, goes back to page 1 and
        // clears the advice list, so the new first page is not appended after old items. It then
        // reloads both lists through initData. finishRefresh runs as soon as the requests are
        // issued, not when they return, and setLoadmoreFinished(false) lets load-more fire again.
        smartrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.netviewGone();
                        pageNo = 1;
                        listAdvice.clear();
                        adapterAdvice.notifyDataSetChanged();
                        initData();
                        refreshlayout.finishRefresh();
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 2000);
            }
        });
        // After a 2000 ms delay, load-more asks for the next page: pageNo 3 becomes 4. If page 4
        // comes back empty or fails, the callback sets pageNo back to 3, so the next load-more
        // asks for page 4 again.
        smartrefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(() -> {
                    pageNo++;
                    getProductList();
                    refreshlayout.finishLoadmore();
                }, 2000);
            }
        });

        //初始化recyclerview
        this.view = getView();
        // The empty view set up here shows the no-product text and image; each response callback
        // attaches it to its list through the view captured just above.
        emptyTv.setText(getResources().getString(R.string.no_product));
        emptyImg.setImageResource(R.mipmap.nodata);
        rv_install.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_install.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
        // Both adapters bind the same item layout. Pass rate and daily rate are shown with a "%"
        // appended, so a rate of 0.5 shows as "0.5%". Tapping an item opens LoanDetailActivity,
        // with the product name as "title" and its id as "productId".
        adapterInstall = new BaseAdapter<LoanListBean>(getActivity(), R.layout.loan_list_item, listInstall) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull LoanListBean bean, int position) {
                holder.setImageUrl(R.id.loan_icon, bean.getImgUrl());
                holder.setText(R.id.loan_title, bean.getName());
                holder.setText(R.id.loan_advert, bean.getAdver());
                holder.setText(R.id.loan_cross_rate, bean.getPassRate() + "%");
                holder.setText(R.id.loan_day_interest, bean.getRate() + "%");
                holder.setOnclickListener(R.id.item_layout, v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getName());
                    bundle.putInt("productId", bean.getId());
                    ActivityUtil.next(getActivity(), LoanDetailActivity.class, bundle);
                });
            }
        };
        rv_install.setAdapter(adapterInstall);

        rv_advice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_advice.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
        // Same binding as adapterInstall, but over listAdvice, which grows page by page.
        adapterAdvice = new BaseAdapter<LoanListBean>(getActivity(), R.layout.loan_list_item, listAdvice) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull LoanListBean bean, int position) {
                holder.setImageUrl(R.id.loan_icon, bean.getImgUrl());
                holder.setText(R.id.loan_title, bean.getName());
                holder.setText(R.id.loan_advert, bean.getAdver());
                holder.setText(R.id.loan_cross_rate, bean.getPassRate() + "%");
                holder.setText(R.id.loan_day_interest, bean.getRate() + "%");
                holder.setOnclickListener(R.id.item_layout, v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getName());
                    bundle.putInt("productId", bean.getId());
                    ActivityUtil.next(getActivity(), LoanDetailActivity.class, bundle);
                });

            }
        };
        rv_advice.setAdapter(adapterAdvice);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Money and term are re-read on every call, so a refresh sends whatever the intent holds
        // at that moment; the two requests are then issued one after the other.
        if (getActivity().getIntent().getExtras() != null) {
            loanMoney = getActivity().getIntent().getExtras().getInt("loanMoney");
            loanTerm = getActivity().getIntent().getExtras().getInt("loanTerm");
        }
        getProductList();
        getProductInstallList();
    }

    /**
     * Sets dark status-bar icons, fitsSystemWindows and resize keyboard mode through ImmersionBar.
     * onHiddenChanged and onDestroyView act on mImmersionBar only when this method has set it.
     */
    private void initTitleBar() {
        mImmersionBar = ImmersionBar.with(getActivity());
        mImmersionBar.statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The bar settings are applied again each time the fragment is shown, because another
        // screen may have changed them while this one was hidden.
        if (!hidden && null != mImmersionBar) {
            mImmersionBar.init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (null != mImmersionBar) {
            mImmersionBar.destroy();
        }
    }


    /**
     * Requests page pageNo of products for the current money and term. Success appends the page to
     * listAdvice, and failure or network error undo the pageNo step, so pageNo stays the number of
     * the last page actually loaded.
     */
    private void getProductList() {
        Map<String, Object> map = new HashMap<>();
        map.put("term", loanTerm);
        map.put("money", loanMoney);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        this.request(UrlUtils.PRODUCTLIST, map, false, new ResponseSuccess<LoanDataBean>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<LoanDataBean> response) {
                if (response.isSuccess()) {
                    List<LoanListBean> mlist = response.getData().getDataList();
                    // An empty page is not counted. With pageNo at 2 and no items returned, pageNo
                    // drops to 1 and a "no more data" toast shows; the empty list is still
                    // appended, which changes nothing.
                    if (mlist.size() <= 0) {
                        pageNo = pageNo - 1;
                        T.showShort(getResources().getString(R.string.nomore_loandata));
                    }
                    listAdvice.addAll(mlist);
                    rv_advice.setEmptyView(view.findViewById(R.id.empty_view));
                    adapterAdvice.notifyDataSetChanged();
                } else {
                    // A failed page is asked for again by the next load-more.
                    pageNo = pageNo - 1;
                    T.showShort(response.getMessage());
                }
            }
        }, (error, msg) -> {
            // A network error undoes the load-more step in the same way as an unsuccessful
            // response, and shows the error message.
            pageNo = pageNo - 1;
            T.show(msg);
        });
    }

    /**
     * Always asks for page 1 with a page size of 3, so a refresh replaces this list rather than
     * adding to it. The JSON is parsed before isSuccess is checked, and the parsed list is used
     * only on success.
     */
    private void getProductInstallList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 3);
        this.request(UrlUtils.PRODUCTINSTALLLIST, map, false, new ResponseSuccess<List<LoanListBean>>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<List<LoanListBean>> response) {
                List<LoanListBean> mlist = new JsonUtils<LoanListBean>().parseJson(response, LoanListBean.class);
                if (response.isSuccess()) {
                    listInstall.clear();
                    listInstall.addAll(mlist);
                    // Products whose package name MobileUtils.isAppInstalled reports as installed
                    // are dropped. Of three returned products with one installed, two remain. The
                    // result is copied back into listInstall so the instance handed to
                    // adapterInstall keeps the data.
                    List<LoanListBean> listInstallTemp = new ArrayList<>();
                    for (int i = 0; i < listInstall.size(); i++) {
                        if (!MobileUtils.isAppInstalled(context, listInstall.get(i).getPackageName())) {
                            listInstallTemp.add(listInstall.get(i));
                        }
                    }
                    listInstall.clear();
                    listInstall.addAll(listInstallTemp);
                    // The whole install section is hidden when every returned product was filtered
                    // out.
                    if (listInstall.size() <= 0) {
                        loan_install_layout.setVisibility(View.GONE);
                    }
                    rv_install.setEmptyView(view.findViewById(R.id.empty_view));
                    adapterInstall.notifyDataSetChanged();
                } else {
                    T.showShort(response.getMessage());
                }
            }
        }, (error, msg) -> T.show(msg));
    }


    @OnClick(R.id.install_btn)
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.install_btn:
                // Downloads start only from onGranted, after write-external-storage is granted; a
                // denial does nothing.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // One AppVersionUpdateHandler download is started per product, with the
                        // product id plus its list position as the second argument. Ids 7 and 9 at
                        // positions 0 and 1 give 7 and 10.
                        for (int i = 0; i < listInstall.size(); i++) {
                            UpdateBean updateBean = new UpdateBean();
                            updateBean.setUrl(listInstall.get(i).getInstallUrl());
                            updateBean.setInEdition(listInstall.get(i).getId());
                            new AppVersionUpdateHandler(getActivity()).startUpdate(updateBean.getUrl(), Integer.valueOf(updateBean.getInEdition()) + i);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // scrollview is null before the views are bound and after unbind, and this hint can arrive
        // at either time.
        if (null != scrollview) {
            if (isVisibleToUser) {
                // The restore is posted to the view's message queue, so scrollTo runs after work
                // already queued on the UI thread, such as layout.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.scrollTo(scrollX, scrollY);
                    }
                });
            } else {
                scrollX = scrollview.getScrollX();
                scrollY = scrollview.getScrollY();
            }
        }
    }
}

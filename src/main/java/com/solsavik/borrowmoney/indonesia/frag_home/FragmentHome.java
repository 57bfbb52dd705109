/*
 * Builds the home screen: a loan-amount slider, a term picker, a banner image and a paged list of
 * recommended loan products. initView wires the listeners and the list adapter. initData then
 * sends three requests, whose callbacks fill the banner, append products to the shared list and
 * load the LOAN_LIMIT amounts into DicList. The slider snaps to the nearest amount in DicList, and
 * the chosen amount and term, held in loanMoney and loanTerm, go to the quick-loan screen when a
 * logged-in user taps apply. pageNo is advanced by load-more and rolled back whenever a page comes
 * back empty or fails, and the scroll position is kept across visibility changes.
 */
package com.solsavik.borrowmoney.indonesia.frag_home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseFragment;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseAdapter;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseViewHolder;
import com.solsavik.borrowmoney.indonesia.bean.BannerBean;
import com.solsavik.borrowmoney.indonesia.bean.GetDicInfosByTypeCodeBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanDataBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;
import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanDetailActivity;
import com.solsavik.borrowmoney.indonesia.frag_loan.LoanQuickActivity;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.utils.tool.ActivityUtil;
import com.solsavik.borrowmoney.indonesia.utils.tool.JsonUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.L;
import com.solsavik.borrowmoney.indonesia.utils.tool.NumUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.T;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.solsavik.borrowmoney.indonesia.utils.view.EmptyRecyclerView;
import com.solsavik.borrowmoney.indonesia.utils.view.StateLayout;
import com.solsavik.borrowmoney.indonesia.utils.view.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.HttpException;

/**
 * 首页 界面
 */
public class FragmentHome extends BaseFragment {
    @BindView(R.id.frag_home_scrollview)
    ScrollView scrollview;
    @BindView(R.id.smartrefreshLayout)
    SmartRefreshLayout smartrefreshLayout;
    @BindView(R.id.statelayout)
    StateLayout stateLayout;
    @BindView(R.id.frag_home_img)
    ImageView frag_home_img;
    @BindView(R.id.empty_nn_btn)
    TextView emptyTv;//提示文字
    @BindView(R.id.empty_nn_pic)
    ImageView emptyImg;//空布局图片
    @BindView(R.id.loan_rv)
    EmptyRecyclerView rv;
    @BindView(R.id.frag_home_loanmoney)
    TextView tvLoanMoney;
    @BindView(R.id.frag_home_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.frag_home_seekbar)
    SeekBar seekBar;
    /**
     * Root view passed to initView, kept so getProRecomendList can look up the empty_view once a
     * page arrives.
     */
    private View view;

    private BannerBean bannerBean;

    @NonNull
    private List<BannerBean> mBannerBeans = new ArrayList<>();

    @NonNull
    private List<LoanListBean> list = new ArrayList<>();
    /**
     * 1-based number of the last product page asked for; pull-to-refresh resets it to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * These defaults hold until the LOAN_LIMIT dictionary arrives. maxMoney is also the scale of
     * the slider, where progress 0 to 100 stands for 0 to maxMoney.
     */
    int minMoney = 100;//最小金额，默认100
    int maxMoney = 102020;//最大金额
    /**
     * Both are read only by the apply click, which sends them to the quick-loan screen.
     */
    int loanMoney;//当前金额
    int loanTerm;//贷款期限
    /**
     * LOAN_LIMIT entries in server order, treated as ascending amounts: the first is taken as the
     * minimum and the last as the maximum. Until getDefaultValue succeeds the list is empty, and
     * getShowValue then returns 0 for every position.
     */
    @NonNull
    List<GetDicInfosByTypeCodeBean> DicList = new ArrayList<>();

    /**
     * Created in initView. The refresh and page callbacks use it without a null check, so they
     * rely on initView having run first.
     */
    @Nullable
    private BaseAdapter<LoanListBean> adapter;

    @Override
    protected int getLayoutView() {
        return R.layout.frag_home;
    }

    /**
     * Wires the refresh, slider and term listeners, sets the default term and builds the product
     * adapter over list. The adapter draws from list, so every change to list needs
     * notifyDataSetChanged.
     */
    @Override
    protected void initView(View view) {
        smartrefreshLayout.setEnableAutoLoadmore(true);
        smartrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //刷新效果
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //更新数据
                        stateLayout.netviewGone();
                        // Goes back to the first page with an empty list, then initData reloads
                        // the banner, the first page and the slider default. On success, a refresh
                        // therefore also moves the slider back to its default amount.
                        pageNo = 1;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                        refreshlayout.finishRefresh();
                        // Re-enables load-more in case an earlier page had marked it finished.
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 2000);
            }
        });
        smartrefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // The page number is bumped before the request, and getProRecomendList rolls it
                // back if that page is empty or fails. finishLoadmore is called as soon as the
                // request is sent, not when its answer comes back.
                refreshlayout.getLayout().postDelayed(() -> {
                    //更新数据
                    pageNo++;
                    getProRecomendList();
                    refreshlayout.finishLoadmore();
                }, 2000);
            }
        });
        //设置滑动条监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Turns a raw bar position into a snapped amount. With maxMoney 5000 and amounts 1000,
            // 2000, 5000: e = 50, and position 30 gives p = 1500. getShowValue picks 1000, because
            // equal distance goes to the lower amount, and the bar moves to 1000 / 50 = 20. e is 0
            // while maxMoney is below 100.
            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                //100为滚动条最大进度
                //恢复滑块的进度 转换为100距离 e=80000/100=800
                int e = maxMoney / 100;
                //进度转换为滑块离最小距离 p=800*30=24000
                int p = e * progress;
                //然后计算需要退离最大值还是最小值
                int showValue = getShowValue(DicList, progress, p);
                // P=4000/800=5
                seekBar.setProgress(showValue / e);
                // If the snapped position differs from the dragged one, SeekBar reports the new
                // position to this listener again, which then works from the snapped amount.
                loanMoney = showValue;
                tvLoanMoney.setText(NumUtils.getDivideNum(loanMoney + ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The first, second and third button map to 7, 14 and 28 days, whatever ids the
                // group gave them.
                String day = "0";
                // When the group is cleared, checkedId is -1 and findViewById returns null.
                // indexOfChild then gives -1, the switch sees 0 and the term becomes 0.
                switch (radioGroup.indexOfChild(radioGroup.findViewById(checkedId)) + 1) {
                    case 1:
                        day = "7";
                        break;
                    case 2:
                        day = "14";
                        break;
                    case 3:
                        day = "28";
                        break;
                }
                loanTerm = Integer.valueOf(day);
            }
        });
        // If the first button is not already checked, this call fires the listener just
        // registered, so loanTerm becomes 7. It has to come after setOnCheckedChangeListener.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        this.view = view;
        // Fills in the no-product text and picture used for the empty state.
        emptyTv.setText(getResources().getString(R.string.no_product));
        emptyImg.setImageResource(R.mipmap.nodata);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
        // Binds each product row. The adapter holds the same list instance that the page callback
        // appends to, which is why list is cleared and refilled but never reassigned.
        adapter = new BaseAdapter<LoanListBean>(getActivity(), R.layout.loan_list_item, list) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull LoanListBean bean, int position) {
                holder.setImageUrl(R.id.loan_icon, bean.getImgUrl());
                holder.setText(R.id.loan_title, bean.getName());
                holder.setText(R.id.loan_advert, bean.getAdver());
                holder.setText(R.id.loan_cross_rate, bean.getPassRate() + "%");
                holder.setText(R.id.loan_day_interest, bean.getRate() + "%");

                // Logged-in users open the product's detail page, passing its name as title and
                // its id. Everyone else is sent to login.
                holder.setOnclickListener(R.id.item_layout, v -> {
                    if (SPUtils.getIsLogin()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bean.getName());
                        bundle.putInt("productId", bean.getId());
                        ActivityUtil.next(getActivity(), LoanDetailActivity.class, bundle);
                    } else {
                        ActivityUtil.next(getActivity(), LoginActivity.class);
                    }
                });
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Also called by pull-to-refresh. The product request appends to list, so the refresh
        // clears list before calling this.
        refreshBanner();
        getProRecomendList();
        getDefaultValue();
    }

    @OnClick({R.id.frag_home_apply})
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.frag_home_apply:
                //判断是否登录过，没有登录过跳转登录
                if (SPUtils.getIsLogin()) {
                    Bundle bundle = new Bundle();
                    // Amount and term as last set by the slider and the radio group; loanTerm is 0
                    // if no button is checked.
                    bundle.putInt("loanMoney", loanMoney);
                    bundle.putInt("loanTerm", loanTerm);
                    bundle.putString("source", "loanquick");
                    ActivityUtil.next(getActivity(), LoanQuickActivity.class, bundle);
                } else {
                    ActivityUtil.next(getActivity(), LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Asks for type 0 banners and shows only the first image in frag_home_img. It shows the
     * loading drawable while fetching and the banner drawable if the image fails. A failed request
     * is logged and toasted.
     */
    private void refreshBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        request(UrlUtils.BANNER, map, false, new ResponseSuccess<List<BannerBean>>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<List<BannerBean>> response) {
                if (response.isSuccess()) {
                    // An empty banner list leaves the image view as it was.
                    if (response.getData().size() > 0) {
                        List<BannerBean> list = new JsonUtils<BannerBean>().parseJson(response, BannerBean.class);
                        Glide.with(getActivity()).load(list.get(0).getImgUrl()).placeholder(R.drawable.loading).error(R.drawable.banner).into(frag_home_img);
                    }
                }
            }
        }, new ResponseFailure() {
            @Override
            public void onRequestFailure(HttpException error, String msg) {
                L.e("初始化banner错误" + msg);
                T.showShortToast(msg);
            }
        });
    }

    /**
     * Loads the LOAN_LIMIT amounts, stores them in DicList for the slider and moves the slider to
     * the default amount. A failed request does nothing, so the previous DicList and slider
     * position stay.
     */
    private void getDefaultValue() {
        Map<String, Object> map = new HashMap<>();
        map.put("typeCode", "LOAN_LIMIT");
        request(UrlUtils.GETDICINFOSBYTYPECODE, map, false, new ResponseSuccess<List<GetDicInfosByTypeCodeBean>>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<List<GetDicInfosByTypeCodeBean>> response) {
                if (response.isSuccess()) {
                    List<GetDicInfosByTypeCodeBean> list = new JsonUtils<GetDicInfosByTypeCodeBean>().parseJson(response, GetDicInfosByTypeCodeBean.class);
                    // Replaced rather than appended, so repeated refreshes do not pile up
                    // duplicate entries.
                    DicList.clear();
                    DicList.addAll(list);
                    if (list.size() > 0) {
                        //取到最小金额
                        minMoney = list.get(0).getValueNum();
                        //取到最大金额
                        maxMoney = list.get(list.size() - 1).getValueNum();
                        // The first entry with def 1 moves the bar and ends the loop. When none
                        // has it, the final iteration falls back to the first, smallest amount.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getDef() == 1) {
                                try {
                                    //100为滚动条最大进度
                                    //恢复滑块的进度 转换为100距离 e=100000/100
                                    int e = maxMoney / 100;
                                    //默认金额
                                    int p = list.get(i).getValueNum();
                                    // With maxMoney 100000, e = 1000, so a default of 5000 puts
                                    // the bar at 5; amounts below e land on 0. If maxMoney is
                                    // below 100, e is 0 and this division throws, which the catch
                                    // below logs.
                                    int progress = p / e;
                                    seekBar.setProgress(progress);
                                    loanMoney = p;
                                    tvLoanMoney.setText(NumUtils.getDivideNum(loanMoney + ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e("设置默认值错误");
                                }
                                break;
                            } else if (i == list.size() - 1) {
                                try {
                                    //100为滚动条最大进度
                                    //恢复滑块的进度 转换为100距离
                                    int e = maxMoney / 100;
                                    //没有默认项时取最小金额
                                    int p = list.get(0).getValueNum();
                                    int progress = p / e;
                                    seekBar.setProgress(progress);
                                    loanMoney = p;
                                    tvLoanMoney.setText(NumUtils.getDivideNum(loanMoney + ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    L.e("设置默认值错误");
                                }
                            }
                        }
                    }
                }
            }
        }, new ResponseFailure() {
            @Override
            public void onRequestFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 滑动时，控制滑块位置（取两边中间点）
     *
     * @param progress   当前百分比（0-100）
     * @param presentNum 当前金额
     */
    private int getShowValue(@NonNull List<GetDicInfosByTypeCodeBean> list, int progress, int presentNum) {
        // Walks to the first entry not below presentNum and snaps to it or to the entry before,
        // whichever is nearer; a tie goes to the lower one. Returns 0 when the list is empty or
        // every entry is below presentNum.
        int showValue = 0;
        for (int i = 0; i < list.size(); i++) {
            if (presentNum > list.get(i).getValueNum()) {
                continue;
            }
            // The two ends of the bar skip the distance test: position 0 gives 0 and position 100
            // gives the largest amount.
            if (progress == 0) {
                showValue = 0;
            } else if (progress == 100) {
                showValue = list.get(list.size() - 1).getValueNum();
            } else {
                // Below the first amount the choice is between 0 and that amount. With a first
                // amount of 1000, presentNum 600 leaves a gap of 400; 600 > 400 picks 1000.
                // presentNum 400 leaves a gap of 600 and gives 0.
                if (i == 0) {
                    //两边间距
                    int p = list.get(i).getValueNum() - presentNum;
                    if (presentNum > p) {
                        showValue = list.get(0).getValueNum();
                    } else {
                        showValue = 0;
                    }
                } else {
                    //两边差距
                    int e = presentNum - list.get(i - 1).getValueNum();
                    //两边间距
                    int p = list.get(i).getValueNum() - presentNum;
                    // With neighbours 2000 and 5000 and presentNum 3600: e = 1600 and p = 1400, so
                    // 1600 > 1400 picks 5000.
                    if (e > p) {
                        showValue = list.get(i).getValueNum();
                    } else {
                        showValue = list.get(i - 1).getValueNum();
                    }
                }
            }
            break;
        }
        return showValue;
    }

    /**
     * 获取推荐产品列表
     */
    private void getProRecomendList() {
        // Requests page pageNo with pageSize entries and appends the result to list. pageNo is
        // rolled back on an empty page and on both failure paths, so the next load-more asks for
        // the same page again.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        request(UrlUtils.PRODUCTRECOMMENDLIST, map, false, new ResponseSuccess<LoanDataBean>() {
            @Override
            public void onRequestSucceed(@NonNull BaseResponse<LoanDataBean> response) {
                if (response.isSuccess()) {
                    List<LoanListBean> mlist = response.getData().getDataList();
                    // An empty page is read as the end of the list. If the first page is empty,
                    // pageNo drops to 0, and the next load-more asks for page 1 again.
                    if (mlist.size() <= 0) {
                        pageNo = pageNo - 1;
                        T.showShort(getResources().getString(R.string.nomore_loandata));
                    } else {
                        list.addAll(mlist);
                        rv.setEmptyView(view.findViewById(R.id.empty_view));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed page is asked for again by the next load-more.
                    pageNo = pageNo - 1;
                    T.showShort(response.getMessage());
                }
            }
        }, (error, msg) -> {
            pageNo = pageNo - 1;
            T.showShort(msg);
        });
    }

    /**
     * Saved when the fragment becomes hidden and restored when it becomes visible again.
     */
    private int scrollY = 0;//离顶部距离
    private int scrollX = 0;//离左边距离

    /**
     * 这个方法中是否可见作判断 用户可见则setScrollY 不可见则获取移动的距离 (只针对有滑动式加载的fragment)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while the views are not bound and scrollview is null; nothing is
        // saved or restored then.
        if (scrollview != null) {
            if (isVisibleToUser) {
                // Posted to the UI thread so the scroll runs after the current work rather than at
                // once.
                scrollview.post(() -> scrollview.scrollTo(scrollX, scrollY));
            } else {
                scrollX = scrollview.getScrollX();
                scrollY = scrollview.getScrollY();
            }
        }
    }
}

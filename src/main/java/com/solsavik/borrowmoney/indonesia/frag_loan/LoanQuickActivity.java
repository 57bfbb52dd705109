/*
 * Shows two lists of loan products on one screen: a paged list of recommended products filtered by
 * the loan amount and term from the launch extras, and a short list of products whose apps are not
 * yet on the device. initView wires the views, the refresh and load-more callbacks and two
 * adapters over listAdvice and listInstall. initData then reads the extras and starts both
 * requests. Each request callback fills its backing list in place and notifies the matching
 * adapter, while pageNo is shared between load-more, refresh and the paged request's callbacks.
 */
package com.solsavik.borrowmoney.indonesia.frag_loan;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.base.BaseActivity;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseAdapter;
import com.solsavik.borrowmoney.indonesia.baseadapter.BaseViewHolder;
import com.solsavik.borrowmoney.indonesia.bean.LoanDataBean;
import com.solsavik.borrowmoney.indonesia.bean.LoanListBean;
import com.solsavik.borrowmoney.indonesia.bean.UpdateBean;
import com.solsavik.borrowmoney.indonesia.network.ResponseFailure;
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

import org.xutils.ex.HttpException;

public class LoanQuickActivity extends BaseActivity {
	@BindView(R.id.smartrefreshLayout)
	SmartRefreshLayout smartrefreshLayout;
	@BindView(R.id.statelayout)
	StateLayout       stateLayout;
	@BindView(R.id.bar_tv_title)
	TextView          title;
	@BindView(R.id.bar_img_back)
	ImageView         bar_img_back;
	@BindView(R.id.loan_install_rv)
	EmptyRecyclerView rv_install;
	@BindView(R.id.loan_advice_rv)
	EmptyRecyclerView rv_advice;
	@BindView(R.id.empty_nn_btn)
	TextView          emptyTv;
	@BindView(R.id.empty_nn_pic)
	ImageView         emptyImg;
	@BindView(R.id.loan_install_layout)
	LinearLayout      loan_install_layout;
	private BaseAdapter<LoanListBean> adapterInstall;
	/**
	 * Backing list of adapterInstall; it is emptied and refilled in place, then the adapter is
	 * notified.
	 */
	@NonNull
	private List<LoanListBean> listInstall = new ArrayList<>();
	Context context;
	private BaseAdapter<LoanListBean> adapterAdvice;
	private          int             pageSize   = 10;
	/**
	 * Page asked for next: load-more raises it before requesting and a failed or empty answer
	 * lowers it again, so if page 3 fails, pageNo is 2 and the next load-more asks for 3 again.
	 */
	private          int             pageNo     = 1;
	@NonNull
	private List<LoanListBean> listAdvice = new ArrayList<>();
	/**
	 * Sent as money and term; both stay 0 when the activity is started without extras, since
	 * Bundle.getInt returns 0 for a missing key.
	 */
	int loanMoney;
	int loanTerm;
	@Nullable
	private String source;

	@Override
	protected int getLayoutView() {
		return R.layout.frag_loan;
	}

	@Override
	protected void initView(final View view) {
		context = this;
		title.setText(getString(R.string.loantitle));
		// The back arrow starts hidden and becomes visible only when the source extra is exactly
		// loanquick.
		bar_img_back.setVisibility(View.INVISIBLE);
		if (getIntent().getExtras() != null) {
			source = getIntent().getExtras().getString("source");
			if (!TextUtils.isEmpty(source) && "loanquick".equals(source)) {
				bar_img_back.setVisibility(View.VISIBLE);
			}
		}
		// Load-more fires by itself once the list is scrolled to its end.
		smartrefreshLayout.setEnableAutoLoadmore(true);
		smartrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
				// After 2000 ms the paged list restarts at page 1 and is emptied before initData
				// runs, so the new first page is not appended after old rows; initData also
				// reloads the install list.
				refreshlayout.getLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						stateLayout.netviewGone();
						pageNo = 1;
						listAdvice.clear();
						adapterAdvice.notifyDataSetChanged();
						initData();
						// Both calls run right after the requests are sent, not when they answer;
						// setLoadmoreFinished(false) lets load-more run again after a refresh.
						refreshlayout.finishRefresh();
						refreshlayout.setLoadmoreFinished(false);
					}
				}, 2000);
			}
		});
		smartrefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(@NonNull final RefreshLayout refreshlayout) {
				refreshlayout.getLayout().postDelayed(() -> {
					pageNo++;
					getProductList();
					refreshlayout.finishLoadmore();
				}, 2000);
			}
		});
		emptyTv.setText(getResources().getString(R.string.no_product));
		emptyImg.setImageResource(R.mipmap.nodata);
		rv_install.setLayoutManager(new LinearLayoutManager(this));
		rv_install.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
		// Both adapters bind the same item layout the same way, adding a percent sign to the pass
		// rate and rate; tapping a row opens LoanDetailActivity with the product's name and id.
		adapterInstall = new BaseAdapter<LoanListBean>(this, R.layout.loan_list_item, listInstall) {
			@Override
			public void convert(@NonNull final BaseViewHolder holder, @NonNull final LoanListBean loanListBean, final int position) {
				holder.setImageUrl(R.id.loan_icon, loanListBean.getImgUrl());
				holder.setText(R.id.loan_title, loanListBean.getName());
				holder.setText(R.id.loan_advert, loanListBean.getAdver());
				holder.setText(R.id.loan_cross_rate, loanListBean.getPassRate() + "%");
				holder.setText(R.id.loan_day_interest, loanListBean.getRate() + "%");
				holder.setOnclickListener(R.id.item_layout, v -> {
					Bundle bundle = new Bundle();
					bundle.putString("title", loanListBean.getName());
					bundle.putInt("productId", loanListBean.getId());
					ActivityUtil.next(context, LoanDetailActivity.class, bundle);
				});
			}
		};
		rv_install.setAdapter(adapterInstall);

		rv_advice.setLayoutManager(new LinearLayoutManager(this));
		rv_advice.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
		// Same binding as adapterInstall, but over listAdvice, which grows page by page.
		adapterAdvice = new BaseAdapter<LoanListBean>(this, R.layout.loan_list_item, listAdvice) {
			@Override
			public void convert(@NonNull final BaseViewHolder holder, @NonNull final LoanListBean loanListBean, final int position) {
				holder.setImageUrl(R.id.loan_icon, loanListBean.getImgUrl());
				holder.setText(R.id.loan_title, loanListBean.getName());
				holder.setText(R.id.loan_advert, loanListBean.getAdver());
				holder.setText(R.id.loan_cross_rate, loanListBean.getPassRate() + "%");
				holder.setText(R.id.loan_day_interest, loanListBean.getRate() + "%");
				holder.setOnclickListener(R.id.item_layout, v -> {
					Bundle bundle = new Bundle();
					bundle.putString("title", loanListBean.getName());
					bundle.putInt("productId", loanListBean.getId());
					ActivityUtil.next(context, LoanDetailActivity.class, bundle);
				});
			}
		};
		rv_advice.setAdapter(adapterAdvice);

	}

	@Override
	protected void initData() {
		// Extras are read again on each call, including every refresh, so the filters remain those
		// the activity was launched with.
		if (getIntent().getExtras() != null) {
			loanMoney = getIntent().getExtras().getInt("loanMoney");
			loanTerm = getIntent().getExtras().getInt("loanTerm");
		}
		getProductList();
		getProductInstallList();
	}

	/**
	 * Requests one page for the current term, money and pageNo; results are appended to
	 * listAdvice, so restarting at page 1 needs the list cleared first, as refresh does.
	 */
	private void getProductList() {
		Map<String, Object> map = new HashMap<>();
		map.put("term", loanTerm);
		map.put("money", loanMoney);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		request(this, UrlUtils.PRODUCTLIST, map, false, new ResponseSuccess<LoanDataBean>() {
			@Override
			public void onRequestSucceed(@NonNull final BaseResponse<LoanDataBean> response) {
				if (response.isSuccess()) {
					List<LoanListBean> mlist = response.getData().getDataList();
					if (mlist.size() <= 0) {
						// nothing on this page, stay on the previous one
						pageNo = pageNo - 1;
						T.showShort(getResources().getString(R.string.nomore_loandata));
					}
					listAdvice.addAll(mlist);
					// The empty view is attached only after a successful answer.
					rv_advice.setEmptyView(findViewById(R.id.empty_view));
					adapterAdvice.notifyDataSetChanged();
				} else {
					// a failed page is asked for again by the next load-more
					pageNo = pageNo - 1;
					T.showShort(response.getMessage());
				}
			}
		}, new ResponseFailure() {
			@Override
			public void onRequestFailure(final HttpException error, final String msg) {
				// Same step back as for an unsuccessful answer, so the next load-more repeats this
				// page.
				pageNo = pageNo - 1;
				T.show(msg);
			}
		});
	}

	/**
	 * One fixed request for the first 3 install offers, independent of pageNo and of the loan
	 * filters.
	 */
	private void getProductInstallList() {
		Map<String, Object> map = new HashMap<>();
		map.put("pageNo", 1);
		map.put("pageSize", 3);
		request(this, UrlUtils.PRODUCTINSTALLLIST, map, false, new ResponseSuccess<List<LoanListBean>>() {
			@Override
			public void onRequestSucceed(@NonNull final BaseResponse<List<LoanListBean>> response) {
				// The list is parsed from the response through JsonUtils before isSuccess is
				// checked.
				List<LoanListBean> mlist = new JsonUtils<LoanListBean>().parseJson(response, LoanListBean.class);
				if (response.isSuccess()) {
					listInstall.clear();
					listInstall.addAll(mlist);
					// keep only products whose app is not installed yet
					List<LoanListBean> listInstallTemp = new ArrayList<>();
					for (int i = 0; i < listInstall.size(); i++) {
						if (!MobileUtils.isAppInstalled(context, listInstall.get(i).getPackageName())) {
							listInstallTemp.add(listInstall.get(i));
						}
					}
					listInstall.clear();
					listInstall.addAll(listInstallTemp);
					// If every offer is already installed, or none came back, the whole install
					// section is hidden; nothing in this class makes it visible again.
					if (listInstall.size() <= 0) {
						loan_install_layout.setVisibility(View.GONE);
					}
					rv_install.setEmptyView(findViewById(R.id.empty_view));
					adapterInstall.notifyDataSetChanged();
				} else {
					T.showShort(response.getMessage());
				}
			}
		});
	}

	@OnClick(value = {
			R.id.install_btn
	})
	public void onClick(@NonNull final View view) {
		switch (view.getId()) {
			case R.id.install_btn:
				// Downloads start only once WRITE_EXTERNAL_STORAGE is granted; on denial nothing
				// happens.
				PermissionsManager.getInstance()
						.requestPermissionsIfNecessaryForResult(this, new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, new PermissionsResultAction() {
							@Override
							public void onGranted() {
								// Each product left in listInstall gets its own
								// AppVersionUpdateHandler with its install URL; the second
								// argument is the product id plus the loop index, so id 40 at
								// index 2 gives 42.
								for (int i = 0; i < listInstall.size(); i++) {
									UpdateBean updateBean = new UpdateBean();
									updateBean.setUrl(listInstall.get(i).getInstallUrl());
									updateBean.setInEdition(listInstall.get(i).getId());
									new AppVersionUpdateHandler(context).startUpdate(updateBean.getUrl(), Integer.valueOf(updateBean.getInEdition()) + i);
								}
							}

							@Override
							public void onDenied(final String permission) {
							}
						});
				break;
		}
	}
}

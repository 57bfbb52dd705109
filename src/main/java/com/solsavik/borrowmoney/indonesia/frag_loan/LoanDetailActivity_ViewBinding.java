/*
 * Butter Knife view binding for LoanDetailActivity. The constructor looks up each required view in
 * the given source view and assigns it to the activity's fields. It then attaches debounced click
 * listeners that route both clickable views to the activity's onClick. unbind clears those fields
 * and listeners and works only once per binding.
 */
package com.solsavik.borrowmoney.indonesia.frag_loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.utils.view.CircularStatisticsView;

public class LoanDetailActivity_ViewBinding<T extends LoanDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the apply button.
   */
  private View view2131296466;

  /**
   * Kept so unbind can detach the listener from the cash entry view.
   */
  private View view2131296389;

  @UiThread
  public LoanDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the source view or has a different type, so the
    // layout must contain every id listed here.
    target.smartrefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartrefreshLayout'", SmartRefreshLayout.class);
    target.detail_ad = Utils.findRequiredViewAsType(source, R.id.detail_ad, "field 'detail_ad'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'titleTv'", TextView.class);
    target.circularStatisticsView = Utils.findRequiredViewAsType(source, R.id.loandetail_circluar, "field 'circularStatisticsView'", CircularStatisticsView.class);
    target.seekBar_limit = Utils.findRequiredViewAsType(source, R.id.loandetail_seekbar_limit, "field 'seekBar_limit'", SeekBar.class);
    target.seekBar_term = Utils.findRequiredViewAsType(source, R.id.loandetail_seekbar_term, "field 'seekBar_term'", SeekBar.class);
    target.tvLoanLimit = Utils.findRequiredViewAsType(source, R.id.loandetail_loanlimit, "field 'tvLoanLimit'", TextView.class);
    target.tvLoanTerm = Utils.findRequiredViewAsType(source, R.id.loandetail_loanterm, "field 'tvLoanTerm'", TextView.class);
    target.loandetail_cash = Utils.findRequiredViewAsType(source, R.id.loandetail_cash, "field 'loandetail_cash'", RelativeLayout.class);
    target.tvRateDetail = Utils.findRequiredViewAsType(source, R.id.ratedetail, "field 'tvRateDetail'", TextView.class);
    target.tvSubmitItem = Utils.findRequiredViewAsType(source, R.id.submititem, "field 'tvSubmitItem'", TextView.class);
    target.tvHowToApply = Utils.findRequiredViewAsType(source, R.id.howtoapply, "field 'tvHowToApply'", TextView.class);
    target.tvProductIntro = Utils.findRequiredViewAsType(source, R.id.productintro, "field 'tvProductIntro'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loandetail_apply, "method 'onClick'");
    view2131296466 = view;
    // Debouncing ignores further clicks until the main thread has run again after one is handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_cash, "method 'onClick'");
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartrefreshLayout = null;
    target.detail_ad = null;
    target.titleTv = null;
    target.circularStatisticsView = null;
    target.seekBar_limit = null;
    target.seekBar_term = null;
    target.tvLoanLimit = null;
    target.tvLoanTerm = null;
    target.loandetail_cash = null;
    target.tvRateDetail = null;
    target.tvSubmitItem = null;
    target.tvHowToApply = null;
    target.tvProductIntro = null;

    // Clearing the listeners releases the anonymous classes that hold the activity, so the views
    // no longer reference it.
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;

    this.target = null;
  }
}

/*
 * Binds LoanQuickActivity's annotated fields to views found by id in the given root view, and
 * sends clicks on the install button to its onClick through a debouncing listener. The constructor
 * has to run before the activity uses those fields; unbind clears them and the click listener and
 * may be called only once per binding.
 */
package com.solsavik.borrowmoney.indonesia.frag_loan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.utils.view.EmptyRecyclerView;
import com.solsavik.borrowmoney.indonesia.utils.view.StateLayout;

public class LoanQuickActivity_ViewBinding<T extends LoanQuickActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the install button.
   */
  private View view7f0900b8;

  @UiThread
  public LoanQuickActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, naming the
    // field in the message.
    target.smartrefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshLayout, "field 'smartrefreshLayout'", SmartRefreshLayout.class);
    target.loan_install_layout = Utils.findRequiredViewAsType(source, R.id.loan_install_layout, "field 'loan_install_layout'", LinearLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.statelayout, "field 'stateLayout'", StateLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'title'", TextView.class);
    target.bar_img_back = Utils.findRequiredViewAsType(source, R.id.bar_img_back, "field 'bar_img_back'", ImageView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_nn_btn, "field 'emptyTv'", TextView.class);
    target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_nn_pic, "field 'emptyImg'", ImageView.class);
    target.rv_install = Utils.findRequiredViewAsType(source, R.id.loan_install_rv, "field 'rv_install'", EmptyRecyclerView.class);
    target.rv_advice = Utils.findRequiredViewAsType(source, R.id.loan_advice_rv, "field 'rv_advice'", EmptyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.install_btn, "method 'onClick'");
    view7f0900b8 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onClick once.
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
    // A second call finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartrefreshLayout = null;
    target.loan_install_layout = null;
    target.stateLayout = null;
    target.title = null;
    target.bar_img_back = null;
    target.emptyTv = null;
    target.emptyImg = null;
    target.rv_install = null;
    target.rv_advice = null;

    // Removing the listener stops the button from keeping the activity reachable through target
    // after unbinding.
    view7f0900b8.setOnClickListener(null);
    view7f0900b8 = null;

    this.target = null;
  }
}

/*
 * Binds FragmentMy's views and routes clicks. Six views get a debounced listener, and every
 * listener calls the same target.onClick with the clicked view. Three of those views are also
 * stored on the target as loginTv, userLogo and logout_btn. Each view is kept in a field of this
 * binding so that unbind can detach its listener and then drop it.
 */
package com.solsavik.borrowmoney.indonesia.frag_my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsavik.borrowmoney.indonesia.R;

public class FragmentMy_ViewBinding<T extends FragmentMy> implements Unbinder {
  protected T target;

  /**
   * These references exist only for unbind, because three of the six views are not stored on the
   * target and their listeners could not otherwise be removed.
   */
  private View downloadView;
  private View aboutusView;
  private View phoneView;
  private View logoView;
  private View layoutView;
  private View logoutView;

  @UiThread
  public FragmentMy_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.frag_my_download, "method 'onClick'");
    downloadView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still being handled, so quick double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_aboutus, "method 'onClick'");
    aboutusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // One lookup serves both the loginTv field and the click listener, so the same view instance
    // is stored and listened to.
    view = Utils.findRequiredView(source, R.id.frag_my_phone, "field 'loginTv' and method 'onClick'");
    // castView throws, naming field 'loginTv', if frag_my_phone is not a TextView. The listener is
    // attached only after this succeeds.
    target.loginTv = Utils.castView(view, R.id.frag_my_phone, "field 'loginTv'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_my_logo, "field 'userLogo' and method 'onClick'");
    target.userLogo = Utils.castView(view, R.id.frag_my_logo, "field 'userLogo'", ImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // frag_my_l gets only a click listener and no field on the target.
    view = Utils.findRequiredView(source, R.id.frag_my_l, "method 'onClick'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logout_btn' and method 'onClick'");
    target.logout_btn = Utils.castView(view, R.id.logout_btn, "field 'logout_btn'", Button.class);
    logoutView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are cleared first, then each listener is removed. Each listener captures
    // the target, so a view that outlives the fragment would otherwise keep the fragment
    // reachable.
    target.loginTv = null;
    target.userLogo = null;
    target.logout_btn = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
    aboutusView.setOnClickListener(null);
    aboutusView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    this.target = null;
  }
}

/*
 * Binds LoginActivity's title text (bar_tv_title) and its ViewPager (login_vp) from the source
 * view. unbind nulls both fields and the target, and throws if it is called a second time.
 */
package com.solsavik.borrowmoney.indonesia.facebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavik.borrowmoney.indonesia.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'title'", TextView.class);
    // Bound after title. If login_vp is missing or is not a ViewPager, the constructor throws with
    // title already assigned on the target.
    target.vp = Utils.findRequiredViewAsType(source, R.id.login_vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.vp = null;

    this.target = null;
  }
}

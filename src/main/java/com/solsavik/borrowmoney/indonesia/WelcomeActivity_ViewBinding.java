/*
 * Binds WelcomeActivity's wecImg field to the image with id wec_img in the source view, and clears
 * it again on unbind.
 */
package com.solsavik.borrowmoney.indonesia;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws an exception naming field 'wecImg' if the layout has no wec_img view or that view is
    // not an ImageView.
    target.wecImg = Utils.findRequiredViewAsType(source, R.id.wec_img, "field 'wecImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wecImg = null;

    this.target = null;
  }
}

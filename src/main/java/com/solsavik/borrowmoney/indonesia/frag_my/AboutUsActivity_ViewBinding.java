/*
 * Binds three TextViews of AboutUsActivity from the source view: the bar title, the about_us text
 * and the version text. unbind nulls all three fields and the target, and a repeat call throws.
 */
package com.solsavik.borrowmoney.indonesia.frag_my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavik.borrowmoney.indonesia.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutUsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'title'", TextView.class);
    target.about_us = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'about_us'", TextView.class);
    // Each lookup fails with an exception naming its field when the id is missing or the view is
    // not a TextView. Binding stops at the first such failure.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.about_us = null;
    target.versionTv = null;

    this.target = null;
  }
}

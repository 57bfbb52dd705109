/*
 * Assigns the seven panel fields of a FacebookHeaderFragment from an inflated view, and clears
 * them again. The constructor looks up each view by id and type, failing if one is missing or of
 * the wrong class. unbind nulls the fields and drops the target, so each binding can be unbound
 * once.
 */
package com.solsavik.borrowmoney.indonesia.facebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavik.borrowmoney.indonesia.R;

public class FacebookHeaderFragment_ViewBinding<T extends FacebookHeaderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FacebookHeaderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the failure message when the id is missing or the view is
    // not a LinearLayout.
    target.layout_Title = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'layout_Title'", LinearLayout.class);
    target.layout_Phone = Utils.findRequiredViewAsType(source, R.id.myfacebook_body_layout, "field 'layout_Phone'", LinearLayout.class);
    target.layout_Sending = Utils.findRequiredViewAsType(source, R.id.myfacebook_sending_layout, "field 'layout_Sending'", LinearLayout.class);
    target.layout_Sent = Utils.findRequiredViewAsType(source, R.id.myfacebook_sent_layout, "field 'layout_Sent'", LinearLayout.class);
    target.layout_Verifying = Utils.findRequiredViewAsType(source, R.id.myfacebook_verifying_layout, "field 'layout_Verifying'", LinearLayout.class);
    target.layout_Verified = Utils.findRequiredViewAsType(source, R.id.myfacebook_verified_layout, "field 'layout_Verified'", LinearLayout.class);
    target.layout_Error = Utils.findRequiredViewAsType(source, R.id.myfacebook_error_layout, "field 'layout_Error'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_Title = null;
    target.layout_Phone = null;
    target.layout_Sending = null;
    target.layout_Sent = null;
    target.layout_Verifying = null;
    target.layout_Verified = null;
    target.layout_Error = null;

    // Dropping the target makes any later unbind on this object fail at the check above.
    this.target = null;
  }
}

/*
 * Binds FragmentHome's annotated fields to the views of its layout and routes clicks on the apply
 * button to its onClick. The constructor fills the fields from source, and unbind clears them
 * again. The fragment's view fields therefore hold views only between the two calls. One instance
 * serves one target, and unbind may succeed only once.
 */
package com.solsavik.borrowmoney.indonesia.frag_home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solsavik.borrowmoney.indonesia.R;
import com.solsavik.borrowmoney.indonesia.utils.view.EmptyRecyclerView;
import com.solsavik.borrowmoney.indonesia.utils.view.StateLayout;

public class FragmentHome_ViewBinding<T extends FragmentHome> implements Unbinder {
    protected T target;

    private View applyView;

    @UiThread
    public FragmentHome_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.frag_home_scrollview, "field 'scrollview'", ScrollView.class);
        target.smartrefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshLayout, "field 'smartrefreshLayout'", SmartRefreshLayout.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.statelayout, "field 'stateLayout'", StateLayout.class);
        target.frag_home_img = Utils.findRequiredViewAsType(source, R.id.frag_home_img, "field 'frag_home_img'", ImageView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_nn_btn, "field 'emptyTv'", TextView.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_nn_pic, "field 'emptyImg'", ImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.loan_rv, "field 'rv'", EmptyRecyclerView.class);
        target.tvLoanMoney = Utils.findRequiredViewAsType(source, R.id.frag_home_loanmoney, "field 'tvLoanMoney'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.frag_home_radiogroup, "field 'radioGroup'", RadioGroup.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.frag_home_seekbar, "field 'seekBar'", SeekBar.class);
        // The apply button is kept in applyView so unbind can remove its listener. The debouncing
        // listener drops a repeat click that comes before the main thread has handled the first.
        View view = Utils.findRequiredView(source, R.id.frag_home_apply, "method 'onClick'");
        applyView = view;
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
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these are nulled the fragment must not use its view fields, which is why
        // setUserVisibleHint checks scrollview for null.
        target.scrollview = null;
        target.smartrefreshLayout = null;
        target.stateLayout = null;
        target.frag_home_img = null;
        target.emptyTv = null;
        target.emptyImg = null;
        target.rv = null;
        target.tvLoanMoney = null;
        target.radioGroup = null;
        target.seekBar = null;

        applyView.setOnClickListener(null);
        applyView = null;

        this.target = null;
    }
}

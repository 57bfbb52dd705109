/*
 * Wraps one RecyclerView row and looks up its child views by id, remembering each result so later
 * lookups skip findViewById. The setText, setImageUrl and click helpers all go through getView, so
 * they share that cache.
 */
package com.solsavik.borrowmoney.indonesia.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Row holder for BaseAdapter; caches the views it has looked up.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. It is filled lazily by getView and lives as long as this holder.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    private BaseViewHolder(View itemView) {
        super(itemView);
    }

    public static BaseViewHolder get(View itemView) {
        return new BaseViewHolder(itemView);
    }

    public static BaseViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent's layout params are applied while RecyclerView
        // itself adds the row.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null counts as a miss, so an id absent from the row is searched again on every
        // call. The unchecked cast means a wrong view type fails with ClassCastException in the
        // caller.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        // Glide is bound to the item view's context, so the load follows that context's lifecycle.
        Glide.with(itemView.getContext()).load(url).into(iv);
    }

    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}

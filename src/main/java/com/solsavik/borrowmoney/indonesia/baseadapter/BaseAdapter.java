/*
 * Adapts a list of items to a RecyclerView, with an optional single header view at position 0.
 * getItemViewType marks position 0 as the header only when a header view is set.
 * onCreateViewHolder then either wraps that view or builds a holder from the one item layout.
 * onBindViewHolder shifts the position back by one before handing the item to the subclass's
 * convert. getItemCount adds one slot for the header, so all four methods must agree on whether
 * mHeaderView is null.
 */
package com.solsavik.borrowmoney.indonesia.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/***
 * 数据绑定RecyclerView基类Adapter
 *
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private int mLayoutId;
    private List<T> mList;
    private LayoutInflater inflater;

    private final static int TYPE_HEADER = 0;  //HeaderView type
    private final static int TYPE_NORMAL = 1;  //General layout type
    private View mHeaderView;    //HeaderView

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting or clearing the header shifts every item position by one and changes getItemCount.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public BaseAdapter(Context context, int layoutId, List<T> list) {
        mContext = context;
        mLayoutId = layoutId;
        mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = BaseViewHolder.get(mHeaderView);
        } else {
            holder = BaseViewHolder.get(mContext, parent, mLayoutId);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return;
        } else {
            if (mHeaderView != null) {
                // With a header, adapter position 3 maps to mList.get(2), skipping the header
                // slot; the header holder itself is never passed to convert.
                convert(holder, mList.get(position - 1),position);
            } else {
                convert(holder, mList.get(position),position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == mHeaderView ? mList.size() : mList.size() + 1;
    }

    /**
     * Subclasses fill the holder here; position is the adapter position, which still includes the
     * header offset when a header is set.
     */
    public abstract void convert(BaseViewHolder holder, T bean, int position);


}

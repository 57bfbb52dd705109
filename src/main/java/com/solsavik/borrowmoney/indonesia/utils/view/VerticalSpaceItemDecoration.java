/*
 * Adds fixed spacing around RecyclerView items. In horizontal mode every item gets space on its
 * right. Otherwise every item gets space above it, and the last item also gets space below.
 */
package com.solsavik.borrowmoney.indonesia.utils.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;
    private final boolean mOrientation;

    public VerticalSpaceItemDecoration(int mVerticalSpaceHeight, boolean mOrientation) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.mOrientation = mOrientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent,
                               RecyclerView.State state) {
        // A true flag pads only the right edge of each item.
        if (mOrientation) {
            outRect.right = mVerticalSpaceHeight;
        } else {
            // With a height of 8, every item but the last gets top 8, and the last gets top 8 and
            // bottom 8. This reads the adapter's item count, so an adapter must be attached.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.top = mVerticalSpaceHeight;
                outRect.bottom = mVerticalSpaceHeight;
            } else {
                outRect.top = mVerticalSpaceHeight;
            }

        }

    }

}

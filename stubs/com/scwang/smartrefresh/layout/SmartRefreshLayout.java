// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content
// view; a pull down at its top refreshes, a pull up at its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final TextView header, footer;
    /**
     * Height of header and footer: the pull distance that triggers on release.
     */
    private final int threshold;
    private final int slop;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    /**
     * Auto load-more starts off in this stub, whereas SmartRefreshLayout enables it by default.
     */
    private boolean autoLoadmore, loadmoreFinished;
    private int state = IDLE;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ClassicsHeader(context);
        footer = new ClassicsFooter(context);
        // Header and footer are fixed text lines in this stub; the library lets the app supply its
        // own through setRefreshHeader and setRefreshFooter.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
        move(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML child comes after header and footer.
        content = getChildAt(2);
        if (Build.VERSION.SDK_INT >= 23) {
            // This stub watches scrolling only from API 23 on, so auto load-more never fires below
            // it; the library detects reaching the bottom on every version.
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (autoLoadmore && v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                    loadmore();
                }
            });
        }
    }

    public void setEnableAutoLoadmore(boolean enable) {
        autoLoadmore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /**
     * The stub jumps straight to the open header and calls the listener at once, without the
     * library's delay and animation.
     */
    public void autoRefresh() {
        state = REFRESHING;
        move(threshold);
        header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
        refreshListener.onRefresh(this);
    }

    private void loadmore() {
        if (state != IDLE || loadmoreListener == null || loadmoreFinished) {
            return;
        }
        state = LOADING;
        move(-threshold);
        footer.setText(ClassicsFooter.REFRESH_FOOTER_LOADING);
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        header.setText(ClassicsHeader.REFRESH_HEADER_FINISH);
        postDelayed(this::reset, 400);
    }

    @Override
    public void finishLoadmore() {
        footer.setText(ClassicsFooter.REFRESH_FOOTER_FINISH);
        postDelayed(this::reset, 400);
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    private void reset() {
        state = IDLE;
        move(0);
    }

    /**
     * Shifts the content by offset px, uncovering the header (offset > 0) or the footer (offset < 0).
     */
    private void move(float offset) {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset - threshold);
        footer.setTranslationY(offset + threshold);
    }

    /**
     * The offset a finger moved by dy gives: down only at the content's top, up only at its bottom.
     */
    private float pull(float dy) {
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)
                || dy < 0 && loadmoreListener != null && !content.canScrollVertically(1)) {
            return dy / 2;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        }
        return state == IDLE && e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getY() - downY) > slop && pull(e.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (state != IDLE) {
            return false;
        }
        float offset = pull(e.getY() - downY);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                move(offset);
                header.setText(offset >= threshold ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLDOWN);
                footer.setText(loadmoreFinished ? ClassicsFooter.REFRESH_FOOTER_ALLLOADED
                        : -offset >= threshold ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLUP);
                break;
            case MotionEvent.ACTION_UP:
                move(0);
                if (offset >= threshold) {
                    autoRefresh();
                } else if (-offset >= threshold) {
                    loadmore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                move(0);
                break;
        }
        return true;
    }
}

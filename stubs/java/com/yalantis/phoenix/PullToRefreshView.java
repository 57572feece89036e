/*
 * Stand-in for the pull-to-refresh view (com.yalantis.phoenix), which no registry serves:
 * a frame around one child; pulling the child down past a threshold from its top starts a refresh.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {

    private static final int DRAG_MAX_DISTANCE = 120;
    private final int totalDragDistance;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float initialY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalDragDistance = Math.round(DRAG_MAX_DISTANCE * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        getTarget().setTranslationY(refreshing ? totalDragDistance / 2 : 0);
    }

    private View getTarget() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || getTarget().canScrollVertically(-1)) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - initialY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dragged = ev.getY() - initialY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                getTarget().setTranslationY(Math.max(0, Math.min(dragged, totalDragDistance)) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && dragged > totalDragDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setRefreshing(false);
                }
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

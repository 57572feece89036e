/*
 * Lets the user drag the content to the right to close the page. onInterceptTouchEvent records
 * where a press starts and claims a gesture only once it moves right by more than the touch slop.
 * onTouch, attached to a chosen view through setTouchView, moves the content with the finger and
 * decides what happens on release. Both paths share downX.
 */
package com.obnovan.sy.ToolsBox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 向右滑动关闭页面的布局：滑过一半宽度松手即关闭，否则回到原位
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    private OnSildingFinishListener onSildingFinishListener;
    private int touchSlop;
    private float downX;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
        }
        // Taps, leftward moves and short moves stay with the children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawX() - downX > touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float distance = event.getRawX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // scrollTo with a negative x moves the content right; moves left of the start
                // point clamp to zero.
                scrollTo(-(int) Math.max(distance, 0), 0);
                break;
            case MotionEvent.ACTION_UP:
                scrollTo(0, 0);
                // Example: a width of 1080 gives a threshold of 540, so releasing 600 px to the
                // right closes the page, while releasing at 500 px only snaps back.
                if (distance > getWidth() / 2 && onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                break;
        }
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}

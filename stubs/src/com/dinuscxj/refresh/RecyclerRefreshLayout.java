/*
 * Stand-in for the pull-to-refresh layout of com.dinuscxj.refresh (not served here): a layout
 * around the list. A downward pull that starts while the list is at its top, its distance shaped
 * by the drag distance converter, shows a plain spinner and calls the listener once released past
 * the refresh distance.
 */
package com.dinuscxj.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import lib.tween.TweenInterpolator;

public class RecyclerRefreshLayout extends FrameLayout {
    public final ProgressBar spinner;
    public final float refreshDistance;
    public final int touchSlop;
    public OnRefreshListener listener;
    public TweenInterpolator converter;
    public float startY;
    public boolean refreshing;

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the list, so it is drawn over it.
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The spinner is shown or hidden at once, while the library animates its refresh view into
        // and out of place.
        spinner.setTranslationY(0);
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDragDistanceConverter(TweenInterpolator converter) {
        this.converter = converter;
    }

    public boolean canPull() {
        return isEnabled() && listener != null && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return event.getY() - startY > touchSlop && !canScrollUp(getChildAt(0));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        // While a pull is under way, the spinner shows without refreshing yet.
        float pulled = event.getY() - startY;
        if (converter != null) {
            pulled = converter.getInterpolation(pulled, refreshDistance);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                spinner.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
                spinner.setTranslationY(Math.max(0, pulled - spinner.getHeight()));
                break;
            case MotionEvent.ACTION_UP:
                setRefreshing(pulled >= refreshDistance);
                if (pulled >= refreshDistance) {
                    listener.onRefresh();
                }
                break;
            default:
                setRefreshing(false);
        }
        return true;
    }

    public static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE && canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

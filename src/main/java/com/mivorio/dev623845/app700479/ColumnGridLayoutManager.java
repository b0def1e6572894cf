/*
 * Grid layout manager that widens its column count to fit the RecyclerView it is attached to. The
 * count passed to setSpanCount is kept as the base. On attach, and again after the first layout if
 * the view had no width yet, computeSpanCount turns that base into the count whose columns best
 * match the width from DisplayUtils.getGridWidth split into base columns. Computed counts go
 * straight to the superclass, so they never replace the base.
 */
package com.mivorio.dev623845.app700479;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Requested count that every recomputation starts from; only setSpanCount writes it.
     */
    protected int baseSpanCount;
    /**
     * Held weakly and cleared on detach, so the manager does not keep a detached view alive, and
     * computeSpanCount returns the base unchanged while detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Picks the span count (spanCount .. spanCount + 8) whose column width is closest to the target width.
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        // Zero width means layout has not happened yet; the listener recomputes once it has, and
        // the base count is used meanwhile.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            int containerWidth = recyclerView.getWidth();
            int cellWidth = DisplayUtils.getGridWidth(context) / spanCount;
            int previousDifference = Integer.MAX_VALUE;
            int minSpanCount = spanCount;
            int minDifference = previousDifference;
            // The loop stops early once a difference is larger than the one before. Example: width
            // 1080, grid width 720 and base 3 give a cell of 240; counts 3, 4, 5 and 6 give
            // differences 120, 30, 24 and 60, so the loop breaks at 6 and returns 5.
            for (int n = 0; n < 9; ++n) {
                int currentSpanCount = spanCount + n;
                int difference = Math.abs((containerWidth/currentSpanCount) - cellWidth);
                if (difference < minDifference) {
                    minDifference = difference;
                    minSpanCount = currentSpanCount;
                } else if (difference > previousDifference) {
                    break;
                }
                previousDifference = difference;
            }
            return minSpanCount;
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The reference must be set before computeSpanCount runs, which otherwise returns the base
        // untouched.
        recyclerViewRef = new WeakReference<>(view);
        super.setSpanCount(computeSpanCount(baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set here becomes the base for the next computation; computed counts go to super
        // directly, so they never become the base.
        baseSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;
        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener is removed first so the recomputation runs only once; the older
                // method name is needed below API 16.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(baseSpanCount));
        }
    }
}

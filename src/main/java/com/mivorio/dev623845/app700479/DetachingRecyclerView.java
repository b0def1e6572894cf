/*
 * RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current item views, so neither the adapter nor its
        // views stay referenced from this detached view.
        this.swapAdapter(null, true);
    }
}

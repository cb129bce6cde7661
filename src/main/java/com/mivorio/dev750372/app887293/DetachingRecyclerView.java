/*
 * A RecyclerView that drops its adapter whenever it is detached from the window, and otherwise
 * behaves as the platform RecyclerView.
 */
package com.mivorio.dev750372.app887293;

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
        // Passing true recycles the current item views. The adapter is then null after detaching,
        // so code that reattaches this view must set an adapter again.
        swapAdapter(null, true);
    }
}

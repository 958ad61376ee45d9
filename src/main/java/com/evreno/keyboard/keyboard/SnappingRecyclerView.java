package com.evreno.keyboard.keyboard;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;

/**
 * The one-row word list; its layout gives it a horizontal layout manager.
 */
public class SnappingRecyclerView extends RecyclerView {
    private final SnapHelper snapHelper = new LinearSnapHelper();

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When enabled, a fling settles with one word at the centre.
     */
    public void setSnapEnabled(boolean enabled) {
        snapHelper.attachToRecyclerView(enabled ? this : null);
    }
}

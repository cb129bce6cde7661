package com.mivorio.dev750372.app887293;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared when a page is selected.
     */
    Object e;

    /**
     * This two-argument constructor is the one used when inflating from layout XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

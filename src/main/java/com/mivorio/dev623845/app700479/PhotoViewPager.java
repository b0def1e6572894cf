/*
 * A ViewPager with one package-visible field, pendingItem, that other code sets and clears; the
 * class adds no behaviour of its own.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. pendingItem is a page waiting to be shown; it is dropped once a page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    Object pendingItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

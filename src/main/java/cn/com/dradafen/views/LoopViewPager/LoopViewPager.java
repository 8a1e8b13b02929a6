/*
 * Adds no behaviour to ViewPager; both constructors pass straight through, the two-argument one
 * serving layout inflation.
 */
package cn.com.dradafen.views.LoopViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The picture carousel's pager; the pages use only what ViewPager offers.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

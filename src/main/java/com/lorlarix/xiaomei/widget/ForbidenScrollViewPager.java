package com.lorlarix.xiaomei.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only through
 * setCurrentItem. While forbidden, expenseOnTouch decides whether the pager still consumes the
 * touches it gets or leaves them to its parents.
 */
public class ForbidenScrollViewPager extends ViewPager {
    private boolean forbidenScroll = false;
    private boolean expenseOnTouch = false;

    public ForbidenScrollViewPager(Context context) {
        super(context);
    }

    public ForbidenScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidenScroll(boolean forbidenScroll) {
        this.forbidenScroll = forbidenScroll;
    }

    public void setExpenseOnTouch(boolean expenseOnTouch) {
        this.expenseOnTouch = expenseOnTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never steals touches from the pages while forbidden, so their own clicks and scrolls work.
        if (forbidenScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forbidenScroll) {
            return expenseOnTouch;
        }
        return super.onTouchEvent(ev);
    }
}

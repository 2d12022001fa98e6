package com.lorlarix.xiaomei.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlarix.xiaomei.R;

/**
 * A design TabLayout in the app's colours, filled with text tabs. The first tab added starts
 * selected, without a callback.
 */
public class EnhanceTabLayout extends FrameLayout {
    private TabLayout mTabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabLayout = new TabLayout(context);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.black_text), getResources().getColor(R.color.red_text));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_text));
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(String title) {
        mTabLayout.addTab(mTabLayout.newTab().setText(title));
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Tab clicks move the pager. The tabs are kept as added (not rebuilt from page titles); the
     * caller links pager swipes back to the tabs itself.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}

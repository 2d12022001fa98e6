// Stand-in for BottomNavigationViewEx (com.ittianyu): the library is not served here; it builds on design 28's BottomNavigationView.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The look setters reach each item's icon and two labels (small for unchecked, large for
 * checked) inside design's menu view, since design 28 has no public setter for them.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private OnNavigationItemSelectedListener userListener;
    private ViewPager viewPager;
    private boolean turningPager;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // false: the checked label keeps the unchecked label's size, so nothing grows on selection.
    public void enableAnimation(boolean enable) {
        if (enable) {
            return;
        }
        for (ViewGroup item : getItemViews()) {
            List<TextView> labels = find(item, TextView.class);
            for (TextView label : labels) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labels.get(0).getTextSize());
            }
        }
    }

    // false: every item shows its label.
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    // false: items keep their place when one is checked.
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setIconSize(float width, float height) {
        float density = getResources().getDisplayMetrics().density;
        for (ViewGroup item : getItemViews()) {
            for (ImageView icon : find(item, ImageView.class)) {
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                lp.width = (int) (width * density + 0.5f);
                lp.height = (int) (height * density + 0.5f);
                icon.setLayoutParams(lp);
            }
        }
    }

    // marginTop in px. Design puts the icon back at its own top margin whenever an item is
    // checked, so the difference goes into the item's top padding, which it leaves alone.
    public void setIconsMarginTop(int marginTop) {
        for (ViewGroup item : getItemViews()) {
            for (ImageView icon : find(item, ImageView.class)) {
                int defaultMargin = ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin;
                item.setPadding(item.getPaddingLeft(), marginTop - defaultMargin, item.getPaddingRight(), item.getPaddingBottom());
            }
        }
    }

    // size in sp, for both labels.
    public void setTextSize(float sp) {
        for (ViewGroup item : getItemViews()) {
            for (TextView label : find(item, TextView.class)) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        userListener = listener;
        if (viewPager == null) {
            super.setOnNavigationItemSelectedListener(listener);
        }
    }

    /**
     * Keeps the checked item and the pager's page in step. The app's listener is still asked
     * first; when it returns true the pager turns to the item's page.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (userListener != null && !userListener.onNavigationItemSelected(item)) {
                    return false;
                }
                Menu menu = getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i) == item) {
                        turningPager = true;
                        viewPager.setCurrentItem(i, false);
                        turningPager = false;
                    }
                }
                return true;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!turningPager && position < getMenu().size()) {
                    setSelectedItemId(getMenu().getItem(position).getItemId());
                }
            }
        });
    }

    private List<ViewGroup> getItemViews() {
        List<ViewGroup> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ViewGroup menuView = (ViewGroup) getChildAt(i);
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    items.add((ViewGroup) menuView.getChildAt(j));
                }
                break;
            }
        }
        return items;
    }

    private static <V extends View> List<V> find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}

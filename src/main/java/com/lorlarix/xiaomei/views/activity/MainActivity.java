/*
 * Hosts four tab fragments in a pager linked to a bottom navigation bar, and decides what the back
 * key does. init first styles the bar and installs its selection listener, then builds the
 * fragments and links the bar to the pager. Choosing a tab switches the status bar icons by the
 * tab's title. Back on any tab but the first returns to the first; on the first tab, two presses
 * within two seconds end the process.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.TabPageAdapter;
import com.lorlarix.xiaomei.utils.FragmentFactory;
import com.lorlarix.xiaomei.views.fragment.BaseFragment;
import com.lorlarix.xiaomei.widget.ForbidenScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationViewEx mBottomNavigationBar;
    @BindView(R.id.fl_container)
    ForbidenScrollViewPager mFlContainer;


    List<BaseFragment> fragments = new ArrayList<>();
    TabPageAdapter tabPageAdapter;
    /**
     * Fragments are created for indices 0 to 3 in order, so each pager position equals the index
     * passed to FragmentFactory.
     */
    private final int TAB_COUNTS = 4;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        setNavigationBar();
        initFragments();
    }

    //初始化fragments
    private void initFragments() {
        for (int i = 0; i < TAB_COUNTS; i++) {
            fragments.add(FragmentFactory.creatFragment(i));
        }
        tabPageAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments);
        mFlContainer.setAdapter(tabPageAdapter);
        mFlContainer.setExpenseOnTouch(true);
        mFlContainer.setForbidenScroll(true);
        // Keeps up to two pages on each side of the current one, so from the first tab pages 0 to
        // 2 stay created.
        mFlContainer.setOffscreenPageLimit(2);
        mBottomNavigationBar.setupWithViewPager(mFlContainer);
    }

    //初始化navigationbar
    private void setNavigationBar() {
        mBottomNavigationBar.enableAnimation(false);
        mBottomNavigationBar.enableShiftingMode(false);
        mBottomNavigationBar.enableItemShiftingMode(false);
        mBottomNavigationBar.setIconSize(18, 18);
        mBottomNavigationBar.setIconsMarginTop((int) getResources().getDimension(R.dimen.DIMEN_15PX));
        mBottomNavigationBar.setTextSize(12);
        // A null tint list leaves the icons in their own drawable colors.
        mBottomNavigationBar.setItemIconTintList(null);
        //沉浸式状态栏
        mBottomNavigationBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Titles are matched as exact text, so renaming a menu item changes which tabs get
                // the light status bar. Returning true keeps the item shown as selected.
                if (item.getTitle().equals("赚钱") || item.getTitle().equals("攻略")) {
                    setAndroidNativeLightStatusBar(true);
                } else {
                    setAndroidNativeLightStatusBar(false);
                }
                return true;
            }
        });
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mFlContainer.getCurrentItem() != 0) {
                mFlContainer.setCurrentItem(0);
                return true;
            } else {
                // With a press at 10000 ms, the toast shows and 10000 is stored. A press at 11500
                // ms is 1500 ms later and exits; one at 12500 ms is 2500 ms later and shows the
                // toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

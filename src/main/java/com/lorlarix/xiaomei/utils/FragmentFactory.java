/*
 * Maps a bottom-navigation position to the fragment for that tab. Each call builds a new instance,
 * so a caller that wants to keep a tab's state must hold on to the result.
 */
package com.lorlarix.xiaomei.utils;

import com.lorlarix.xiaomei.views.fragment.BaseFragment;
import com.lorlarix.xiaomei.views.fragment.EarnFragment;
import com.lorlarix.xiaomei.views.fragment.IndexFragment;
import com.lorlarix.xiaomei.views.fragment.MineFragment;
import com.lorlarix.xiaomei.views.fragment.StrategyFragment;

/**
 * The main tabs in the bottom navigation's order: 首页, 赚钱, 攻略, 我的.
 */
public class FragmentFactory {

    public static BaseFragment creatFragment(int position) {
        switch (position) {
            case 1:
                return new EarnFragment();
            case 2:
                return new StrategyFragment();
            case 3:
                return new MineFragment();
            // Position 0 and any value outside 1 to 3, such as -1 or 4, fall back to the index
            // tab.
            default:
                return new IndexFragment();
        }
    }
}

/*
 * Drives two app starts in one test. The first start goes from splash to the guide to main, and
 * main is checked for four bottom items and four pages. A second splash launch, made without
 * clearing app state, must then lead straight to main.
 */
package com.lorlarix.xiaomei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorlarix.xiaomei.views.activity.GuideActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.activity.SplashActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final Ui ui = new Ui();

    @Test
    public void firstStartGoesThroughTheGuideAndLaterStartsGoStraightToMain() {
        SplashActivity splash = Ui.launch(SplashActivity.class, null);
        // The main looper is paused, so it must be moved two seconds forward in virtual time
        // before the splash's delayed step runs and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        GuideActivity guide = Ui.next(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(2);
        // The pager is first moved to index 2, the third page, and then the start button there is
        // clicked.
        guide.findViewById(R.id.tv_start).performClick();
        assertTrue(guide.isFinishing());

        MainActivity main = Ui.next(MainActivity.class);
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(4, nav.getMenu().size());
        assertEquals("我的", nav.getMenu().getItem(3).getTitle().toString());
        // The main pager's adapter count must match the four bottom menu items.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.fl_container)).getAdapter().getCount());

        // Ui.next fails unless the screen the splash asked for is MainActivity, so this checks
        // that the guide is skipped on this start.
        Ui.launch(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Ui.next(MainActivity.class);
    }
}

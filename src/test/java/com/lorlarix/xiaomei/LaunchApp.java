/*
 * Walks the app from its launcher entry to the main screen as a first run would, saving a PNG of
 * each screen on the way. Each step takes the intent the previous activity started and builds that
 * activity with start. The main looper is then advanced so timers, layout and image loads finish
 * before screenshot draws the window. The main screen is captured only after the feed has rows and
 * the banner and carousel show loaded images, and then once for each bottom-navigation tab.
 */
package com.lorlarix.xiaomei;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServers;

/**
 * Does the launcher's part: starts the stand-in servers, starts the manifest's LAUNCHER activity,
 * lets the splash timer run, starts each screen the app asks for in turn (first run: guide, its
 * start button, main) and saves a screenshot of each to target/screenshots/.
 * Run alone with: mvn -B -ntp test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in servers at " + StubServers.start());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and every later step depends on that intent.
        assertNotNull("no LAUNCHER activity in the manifest", launch);
        Activity splash = start(launch);
        screenshot(splash, "1-splash");
        // Advancing the main looper's clock by two seconds lets the splash screen's delayed start
        // fire, so the next started activity is the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity guide = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screenshot(guide, "2-guide");
        ((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(2);
        guide.findViewById(R.id.tv_start).performClick();

        final Activity main = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Ui.until("the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = main.findViewById(R.id.rv_index);
                // A count above 1 is required, not just an adapter, so the screenshot shows loaded
                // rows.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            }
        });
        Ui.until("the banner and carousel images", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner's first child holds one ImageView per page; every page and the first
                // carousel item must show a loaded image, and an empty pager counts as not ready.
                ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
                for (int i = 0; i < pages.getChildCount(); i++) {
                    if (!showsImage((ImageView) pages.getChildAt(i))) {
                        return false;
                    }
                }
                RecyclerView.ViewHolder first = ((RecyclerView) main.findViewById(R.id.rv_good_banner)).findViewHolderForAdapterPosition(0);
                return pages.getChildCount() > 0 && first != null && showsImage((ImageView) first.itemView.findViewById(R.id.iv_good));
            }
        });
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        String[] names = {"3-main-home", "4-main-earn", "5-main-strategy", "6-main-mine"};
        for (int i = 0; i < names.length; i++) {
            // Selecting each menu item by id switches the tab, and a second of idle time lets its
            // fragment load before the capture.
            nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screenshot(main, names[i]);
        }
    }

    // Glide's own drawable, or the cross-fade to it from the placeholder.
    private static boolean showsImage(ImageView view) {
        return view.getDrawable() instanceof GlideDrawable || view.getDrawable() instanceof TransitionDrawable;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible, so the activity can be
        // drawn.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Idling first runs pending layout and image callbacks, so the drawn frame is current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; at xhdpi that is two pixels per dp of
        // the 360 by 640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // mkdirs creates target/screenshots on the first run and does nothing once it exists.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}

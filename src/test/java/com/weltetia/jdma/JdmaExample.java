package com.weltetia.jdma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.weltetia.jdma.db.StatManager;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.lifecycle.AppStartTracker;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.report.InstantReporter;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.JdmaCollector;
import stubserver.StubServers;

/**
 * The jdma library's example (mvn -B -ntp test -Dtest=JdmaExample): it points the library at the
 * collector stand-in, tracks app starts, reports one event at once, queues two and prints what
 * the collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class JdmaExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = StubServers.start();
        DomainInterface domain = new DomainInterface();
        domain.mReportDomain = url.substring("http://".length(), url.length() - 1);
        DomainManager.getInstance().setDomain(domain);
        MaInitCommonInfo info = new MaInitCommonInfo();
        info.site_id = "example";
        InstantReporter.getInstance(app).setCommonInfo(info);
        StatManager core = StatManager.getInstance(app, info);

        app.registerActivityLifecycleCallbacks(new AppStartTracker("example", "1.0", "1"));
        Robolectric.buildActivity(Activity.class).setup();
        HashMap<String, String> view = new HashMap<String, String>();
        view.put("typ", "view");
        view.put("page", "home");
        InstantReporter.getInstance(app).reportInstantly(view, null);
        for (String id : new String[]{"a", "b"}) {
            HashMap<String, String> click = new HashMap<String, String>();
            click.put("typ", "clk");
            click.put("id", id);
            core.onEvent(click);
        }

        // The first https tries fail on the plain-HTTP stand-in; retries go http (timed ones need
        // the clock moved on). The start event that failed goes up with the batch.
        for (int i = 0; i < 600 && JdmaCollector.events().size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Thread.sleep(100);
        }
        System.out.println("The collector at " + url + " received:");
        for (JdmaCollector.Upload upload : JdmaCollector.uploads()) {
            System.out.println("  JD-STD " + upload.site + (upload.packed ? ", gzip+Base64: " : ", JSON: ")
                    + upload.body.getJSONArray("data"));
        }
    }
}

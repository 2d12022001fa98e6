/*
 * Shared setup for the jdma tests. reset nulls the library's singletons by reflection, clears the
 * strategy cache, restarts the stub servers and points DomainManager's report domain at the
 * collector, so each test begins with fresh state. event builds the one-key event maps the tests
 * send. tick is the single polling step behind every wait, and its round count is cleared by
 * reset. Calls records report callbacks in arrival order for checks.
 */
package com.weltetia.jdma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weltetia.jdma.db.DbManager;
import com.weltetia.jdma.db.StatManager;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.minterface.DomainInterface;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.report.InstantReporter;
import com.weltetia.jdma.report.ReportCallback;
import com.weltetia.jdma.session.DeviceInfo;
import com.weltetia.jdma.session.SessionInfo;
import com.weltetia.jdma.session2.SessionTimer;
import com.weltetia.jdma.strategy.StrategyCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.JdmaCollector;
import stubserver.StubServers;

/** The library with fresh singletons, pointed at the collector stand-in; waits that idle the main looper. */
final class JdmaSetup {
    /**
     * Shared common info with site_id "demo", which tests compare against the uploads' site.
     */
    static final MaInitCommonInfo INFO = new MaInitCommonInfo();
    /**
     * Counts ticks since the last reset, so the cap covers every wait in a test together.
     */
    private static int rounds;

    static {
        INFO.site_id = "demo";
    }

    static Application reset() throws Exception {
        // Nulling each static "instance" field makes the next getInstance build a new object.
        // DomainManager is not reset here; it only gets a new domain below.
        for (Class<?> c : new Class<?>[]{InstantReporter.class, DbManager.class, DeviceInfo.class,
                SessionInfo.class, SessionTimer.class, StatManager.class}) {
            set(c, null, "instance", null);
        }
        StrategyCache.clearAll();
        String url = StubServers.start();
        JdmaCollector.reset();
        DomainInterface domain = new DomainInterface();
        domain.mReportDomain = url.substring("http://".length(), url.length() - 1);
        DomainManager.getInstance().setDomain(domain);
        rounds = 0;
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pass null as target for a static field.
     */
    static void set(Class<?> c, Object target, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    static HashMap<String, String> event(String typ) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("typ", typ);
        return event;
    }

    /** One polling round (a minute up to here): idles the main looper, moving its clock by step. */
    static void tick(Duration step) throws InterruptedException {
        // The test fails with "timed out" on round 600, since 600 < 600 is false. That allows
        // about 600 × 100 ms, one minute, of sleeping.
        assertTrue("timed out", ++rounds < 600);
        // This runs the main-looper tasks due within step. Duration.ZERO runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(step);
        // The sleep gives the library's background threads time to progress between looper idles.
        Thread.sleep(100);
    }

    /** Records the callback calls in order. */
    static final class Calls implements ReportCallback {
        /**
         * Callbacks may come from other threads while the test reads the list, so it is
         * synchronized.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess() {
            list.add("success");
        }

        @Override
        public void onPrepared(String reportData) {
            list.add("prepared");
        }

        @Override
        public void onFailure() {
            list.add("failure");
        }

        /**
         * Polls through tick, so it shares the per-test 600-round cap.
         */
        void await(int n) throws InterruptedException {
            while (list.size() < n) {
                tick(Duration.ZERO);
            }
        }
    }
}

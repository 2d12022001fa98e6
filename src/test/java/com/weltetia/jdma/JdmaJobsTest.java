package com.weltetia.jdma;

import static com.weltetia.jdma.JdmaSetup.event;
import static com.weltetia.jdma.JdmaSetup.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.weltetia.jdma.common.utils.ThreadPool;
import com.weltetia.jdma.db.DbManager;
import com.weltetia.jdma.db.StatManager;
import com.weltetia.jdma.domain.DomainManager;
import com.weltetia.jdma.lifecycle.AppStartTracker;
import com.weltetia.jdma.report.InstantReporter;
import com.weltetia.jdma.report.ReportProgressListener;
import com.weltetia.jdma.report.StatisticReportDaemon;
import com.weltetia.jdma.session.ReportData;
import com.weltetia.jdma.strategy.StatConfig;
import com.weltetia.jdma.strategy.StrategyCache;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.JdmaCollector;

@RunWith(RobolectricTestRunner.class)
public class JdmaJobsTest {
    /**
     * This step moves the looper clock far enough for timed retries and interval uploads to come
     * due.
     */
    private static final Duration MINUTE = Duration.ofMinutes(1);
    private Application app;
    private DbManager db;

    @Before
    public void setUp() throws Exception {
        app = JdmaSetup.reset();
        // The database is fetched after reset, so it is the fresh instance the library also uses.
        db = DbManager.getInstance(app);
    }

    // The first https try fails on the plain collector, the reporter falls back to http.
    @Test
    public void reportsAnEventInstantly() throws Exception {
        InstantReporter reporter = InstantReporter.getInstance(app);
        // INFO carries site_id "demo", which shows up below as the upload's site.
        reporter.setCommonInfo(JdmaSetup.INFO);
        JdmaSetup.Calls calls = new JdmaSetup.Calls();
        reporter.reportInstantly(event("clk"), calls);
        reporter.reportInstantly(event("buy"), calls);
        // Each report calls back twice, prepared and then success or failure, so four calls cover
        // both events.
        calls.await(4);
        assertEquals(Arrays.asList("prepared", "failure", "prepared", "success"), calls.list);
        // The first upload the collector recorded carries "buy", so the failed "clk" try never
        // reached it.
        JdmaCollector.Upload upload = JdmaCollector.uploads().get(0);
        // packed marks a gzip+Base64 body, the same flag JdmaExample prints that way.
        assertTrue(upload.packed);
        assertEquals("demo", upload.site);
        assertEquals("buy", upload.body.getJSONArray("data").getJSONObject(0).getString("typ"));
    }

    // Create goes https and fails (its copy stays cached), is sent again; Wakeup comes on a new day.
    @Test
    public void tracksAppStarts() throws Exception {
        AppStartTracker tracker = new AppStartTracker("demo", "1.0", "7");
        app.registerActivityLifecycleCallbacks(tracker);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Each round gives the tracker another pause and resume to resend the Create event, and
        // the loop runs until it arrives.
        while (JdmaCollector.events().isEmpty()) {
            screen.pause().resume();
            tick(Duration.ZERO);
        }
        screen.pause().resume();
        // Before the stop, the process list shows the app at IMPORTANCE_CACHED. Together with the
        // last start moved a day back, the restart is expected to produce the Wakeup event.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
        screen.pause().stop();
        // 86400000 ms is 24 hours, which puts the restart on a new day.
        JdmaSetup.set(AppStartTracker.class, tracker, "lastStartMillis", System.currentTimeMillis() - 86400000L);
        screen.restart().resume();
        while (JdmaCollector.events().size() < 2) {
            tick(Duration.ZERO);
        }
        // The collector has the event before the reporter's thread reads the answer and deletes the copy.
        CountDownLatch reported = new CountDownLatch(1);
        // The latch falls once the library's ThreadPool runs this task, with a 30 s limit; the
        // checks below run only after that.
        ThreadPool.getInstance().execute(reported::countDown);
        assertTrue(reported.await(30, TimeUnit.SECONDS));
        List<JSONObject> events = JdmaCollector.events();
        assertEquals(2, events.size());
        assertEquals("Create", events.get(0).getString("start_type"));
        assertEquals("Wakeup", events.get(1).getString("start_type"));
        // One cached record is left: the Create copy stays, while Wakeup's copy is deleted once
        // its answer is read.
        assertEquals(1, db.queryCachedRecords(10).size());
    }

    @Test
    public void writesQueuedRecords() throws Exception {
        // A reply of "1" refuses uploads, so the queued records stay in the table for the test to
        // read.
        JdmaCollector.setReply("1");
        StatManager core = StatManager.getInstance(app, JdmaSetup.INFO);
        core.onEvent(event("a"));
        core.onEvent(event("b"));
        while (db.queryRecords("statistic", 10).size() < 2) {
            tick(Duration.ZERO);
        }
        List<ReportData> rows = db.queryRecords("statistic", 10);
        // The rows come back in the order the events were written.
        assertEquals("a", new JSONObject(rows.get(0).getJson()).getString("typ"));
        assertEquals("b", new JSONObject(rows.get(1).getJson()).getString("typ"));
    }

    // A refused batch stays; accepted batches of the strategy's count are deleted, with the cached copy.
    @Test
    public void uploadsStoredRecordsInBatches() throws Exception {
        // The arguments are enabled, batch count and interval, as fetchesAndAppliesTheStrategy
        // shows with its own values.
        JdmaCollector.setStrategy(true, 2, 1);
        // This seeds strategy 0 with a report count of 2 at every level, reporting enabled, and
        // the collector's domain, so batches of two apply from the first cycle.
        StrategyCache.getStrategy(0, app, StatConfig.buildConfigString(
                30, 2, 30, 2, 30, 2, 30, 2, 1, 30, "0.0", 0, 1, JdmaCollector.domain()));
        JdmaCollector.setReply("1");
        ReportData cached = new ReportData();
        cached.setJson("{\"typ\":\"start\"}");
        // This cached copy is expected to go up together with the first batch.
        db.save(cached);
        StatManager core = StatManager.getInstance(app, JdmaSetup.INFO);
        for (String typ : new String[]{"a", "b", "c"}) {
            core.onEvent(event(typ));
        }
        while (JdmaCollector.uploads().isEmpty()) {
            tick(MINUTE);
        }
        // The refused upload left all three statistic rows in place.
        assertEquals(3, db.queryRecords("statistic", 10).size());
        JdmaCollector.setReply("0");
        // With "0" the uploads are accepted. The cached record plus three events make four, which
        // go as two batches of 2.
        while (!db.queryRecords("statistic", 10).isEmpty()) {
            tick(MINUTE);
        }
        List<JSONObject> events = JdmaCollector.events();
        StringBuilder last = new StringBuilder();
        // Refused uploads also reached the collector, so only the last four events are compared.
        for (JSONObject event : events.subList(events.size() - 4, events.size())) {
            last.append(event.getString("typ")).append(' ');
        }
        assertEquals("start a b c ", last.toString());
        for (JdmaCollector.Upload upload : JdmaCollector.uploads()) {
            assertEquals(2, upload.body.getJSONArray("data").length());
        }
        // The cached copy is deleted along with the accepted batch.
        assertTrue(db.queryCachedRecords(10).isEmpty());
    }

    // A report domain with a port out of range makes the cycle throw; the daemon still waits to be woken.
    @Test
    public void reportDaemonWaitsAfterACycleThrows() throws Exception {
        // 99999 is above the highest TCP port, 65535.
        DomainManager.getInstance().getDomain().mReportDomain = "127.0.0.1:99999";
        ReportData cached = new ReportData();
        cached.setJson("{\"typ\":\"start\"}");
        db.save(cached);
        InstantReporter.getInstance(app);
        AtomicInteger cycles = new AtomicInteger();
        // Each onDrained call counts as one finished cycle.
        StatisticReportDaemon daemon = new StatisticReportDaemon(app, JdmaSetup.INFO, null, new ReportProgressListener() {
            public void onDrained() {
                cycles.incrementAndGet();
            }

            public void onReported(long recordId) {
            }

            public void onFailed(long recordId) {
            }
        });
        new Thread(daemon).start();
        while (cycles.get() == 0) {
            tick(Duration.ZERO);
        }
        // The 500 ms wait would let a second cycle run if the daemon looped on its own. Calling
        // stop and then notify wakes the waiting daemon so its thread can end. Java requires the
        // monitor to be held to call notify.
        Thread.sleep(500);
        daemon.stop();
        synchronized (daemon) {
            daemon.notify();
        }
        assertEquals(1, cycles.get());
    }

    // The https try fails, the retry goes http; the answer switches reporting off, later on again.
    @Test
    public void fetchesAndAppliesTheStrategy() throws Exception {
        // The collector's answer switches reporting off, with a count of 5 and an interval of 3.
        JdmaCollector.setStrategy(false, 5, 3);
        StatManager core = StatManager.getInstance(app, JdmaSetup.INFO);
        // The test keeps this object and watches it change, so the fetched answer is applied to it
        // in place.
        StatConfig config = StrategyCache.peekStrategy(0);
        assertTrue(config.isDefault && config.isEnabled());
        while (config.isDefault) {
            tick(MINUTE);
        }
        assertEquals("os=a&item=statisticstrategy&v=0.0", JdmaCollector.strategyRequests().get(0));
        assertFalse(config.isEnabled());
        assertEquals(5L, config.getReportCount(1));
        assertEquals(3L, config.getReportInterval());
        assertEquals(JdmaCollector.domain(), config.getDomain());
        core.onEvent(event("a"));
        // Ten minutes of ticks with reporting off must bring the event to the collector zero
        // times.
        for (int i = 0; i < 10; i++) {
            tick(MINUTE);
        }
        assertTrue(JdmaCollector.events().isEmpty());
        // Once the answer turns reporting back on, a later fetch re-enables it and the queued
        // event goes up.
        JdmaCollector.setStrategy(true, 5, 3);
        while (JdmaCollector.events().isEmpty()) {
            tick(MINUTE);
        }
        assertTrue(config.isEnabled());
    }
}

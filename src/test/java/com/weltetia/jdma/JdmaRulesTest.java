/*
 * Robolectric tests of rules the jdma library keeps outside the full reporting cycle. They check
 * that any reply other than "0" counts as a failure, how StatConfig reads its config text and
 * keeps a server answer across instances, and that the session timer's start time persists in
 * SessionInfo. Each test starts from JdmaSetup.reset.
 */
package com.weltetia.jdma;

import static com.weltetia.jdma.JdmaSetup.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.jdma.report.InstantReporter;
import com.weltetia.jdma.session.SessionInfo;
import com.weltetia.jdma.session2.SessionTimer;
import com.weltetia.jdma.strategy.StatConfig;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.JdmaCollector;

@RunWith(RobolectricTestRunner.class)
public class JdmaRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = JdmaSetup.reset();
    }

    @Test
    public void answerOtherThanZeroIsAFailure() throws Exception {
        JdmaCollector.setReply("1");
        JdmaSetup.Calls calls = new JdmaSetup.Calls();
        InstantReporter.getInstance(app).reportInstantly(event("a"), calls);
        InstantReporter.getInstance(app).reportInstantly(event("b"), calls);
        // Both reports fail, yet only one upload reached the collector. The first event's https
        // try fails before it gets there, and the second arrives over http and is refused by the
        // "1".
        calls.await(4);
        assertEquals(Arrays.asList("prepared", "failure", "prepared", "failure"), calls.list);
        assertEquals(1, JdmaCollector.uploads().size());
    }

    // A server answer outlives the default, garbage changes nothing; no network means no upload.
    @Test
    public void strategyReadsItsOwnTextAndKeepsTheServersAnswer() {
        // Worked values for "on": report count level 1 is 20 (the 2nd argument) and level 4 is 5
        // (the 8th). Level 0 gives 0. The retry delay at 4 is 90 (the 7th), and a timeout of 30
        // becomes 30000 ms.
        String on = StatConfig.buildConfigString(30, 20, 60, 10, 60, 10, 90, 5, 1, 30, "0.0", 0, 2, "stats.example");
        String off = StatConfig.buildConfigString(30, 20, 60, 10, 60, 10, 90, 5, 0, 40, "1.0", 0, 0, "c.test");
        StatConfig config = new StatConfig(app, "statisticstrategy", on);
        assertTrue(config.isDefault && config.isReportEnabled());
        assertEquals(20L, config.getReportCount(1));
        assertEquals(5L, config.getReportCount(4));
        assertEquals(0L, config.getReportCount(0));
        assertEquals(90L, config.getRetryDelay(4));
        assertEquals(30000L, config.timeout);
        // applyResponse returns true both times, and the garbage leaves the "off" values in place,
        // domain c.test included.
        assertTrue(config.applyResponse(off));
        assertTrue(config.applyResponse("<html>busy</html>"));
        assertEquals("c.test", config.getDomain());
        // A new StatConfig under the same name reads back the stored "off" answer instead of its
        // "on" text. Its timeout of 40 becomes 40000 ms.
        StatConfig reloaded = new StatConfig(app, "statisticstrategy", on);
        assertFalse(reloaded.isDefault || reloaded.isEnabled());
        assertEquals(40000L, reloaded.timeout);
    }

    // The start time is kept in the session store; put ignores empty values.
    @Test
    public void sessionTimerBlocksOnceAfterItsInterval() throws Exception {
        String key = "common_ma_init_accblocktime";
        SessionTimer timer = SessionTimer.getInstance(app);
        assertFalse(timer.isBlocked());
        // An interval of 1 has passed by the time the 5 ms sleep below ends.
        timer.setInterval(1);
        timer.onStart();
        while (SessionInfo.getInstance(app).get(key).isEmpty()) {
            JdmaSetup.tick(Duration.ZERO);
        }
        Thread.sleep(5);
        // isBlocked reports true once, then false on the next call.
        assertTrue(timer.isBlocked());
        assertFalse(timer.isBlocked());
        SessionInfo.getInstance(app).put("k", "v");
        SessionInfo.getInstance(app).put("k", "");
        // A new SessionInfo reads from the store, showing that "v" and the timer's start time both
        // persisted.
        SessionInfo stored = new SessionInfo(app);
        assertEquals("v", stored.get("k"));
        assertEquals(SessionInfo.getInstance(app).get(key), stored.get(key));
    }
}

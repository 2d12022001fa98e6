/*
 * Sends an app start event at most once per local calendar day, driven by the Activity resume and
 * stop callbacks, which both call trackStart. The first call sends "Create". Later calls send only
 * when lastStartMillis falls on another date, as "Wakeup" if the last stop left the app in the
 * background and "Active" otherwise. A failed report lets StartCallback reset lastStartMillis to
 * zero, so the next call sends "Create" again.
 */
package com.weltetia.jdma.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.weltetia.jdma.common.utils.ActivityUtil;
import com.weltetia.jdma.common.utils.AppInfo;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.report.InstantReporter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class AppStartTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Zero means nothing has been sent yet or the last report failed; it is volatile because
     * StartCallback also writes it.
     */
    volatile long lastStartMillis = 0;
    private boolean fromBackground = false;

    private String appCode;
    private String appVersion;
    private String buildNumber;

    public AppStartTracker(String appCode, String appVersion, String buildNumber) {
        this.appCode = appCode;
        this.appVersion = appVersion;
        this.buildNumber = buildNumber;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs before the flag is cleared, so a return from the background still reports "Wakeup".
        trackStart(activity.getApplicationContext());
        fromBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        trackStart(activity.getApplicationContext());
        // Set after trackStart, so it only affects the next call.
        fromBackground = !ActivityUtil.isAppForeground(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void trackStart(Context ctx) {
        if (lastStartMillis == 0) {//冷启动
            lastStartMillis = System.currentTimeMillis();
            sendStartEvent(ctx, "Create");
            return;
        }

        // Dates are compared against the current time in the default time zone. A start at 23:50
        // and a call at 00:10 the next day differ in DAY_OF_MONTH and send an event. A start at
        // 08:00 and a call at 20:00 on the same day match in all three fields and send nothing.
        Calendar beginCal = Calendar.getInstance(TimeZone.getDefault());
        beginCal.setTimeInMillis(lastStartMillis);

        Calendar endCal = Calendar.getInstance(TimeZone.getDefault());

        // year
        if (beginCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
            // The time is stored before sending, so further calls that day send nothing while the
            // report is still pending.
            lastStartMillis = System.currentTimeMillis();
            sendStartEvent(ctx, fromBackground ? "Wakeup" : "Active");
            return;
        }

        // month
        if (beginCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)) {
            lastStartMillis = System.currentTimeMillis();
            sendStartEvent(ctx, fromBackground ? "Wakeup" : "Active");
            return;
        }

        // day
        if (beginCal.get(Calendar.DAY_OF_MONTH) != endCal.get(Calendar.DAY_OF_MONTH)) {
            lastStartMillis = System.currentTimeMillis();
            sendStartEvent(ctx, fromBackground ? "Wakeup" : "Active");
            return;
        }

    }

    private void sendStartEvent(Context ctx, String startType) {
        // Any failure while building or sending is printed and swallowed. The caller has already
        // updated lastStartMillis, so a failed report's reset to zero is kept.
        try {
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("lts", "st");
            props.put("typ", "sr");

            props.put("ims", CommonUtil.getIMS(ctx));
            props.put("imsi", CommonUtil.getIMSI(ctx));
            props.put("apc", appCode);
            props.put("apv", appVersion);
            props.put("bld", buildNumber);
            props.put("ctm", System.currentTimeMillis() + "");
            props.put("jdv", AppInfo.getInstance(ctx).jdv);

            props.put("start_type", startType);

            // The callback gets this tracker so that a failed send can reset lastStartMillis.
            InstantReporter.getInstance(ctx).reportInstantly(props, new StartCallback(this, ctx));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

package com.lorlarix.xiaomei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppApi;

/** Shared test steps: waiting for replies that land on the main looper, and following started screens. */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper until the condition holds; replies from the stand-ins arrive on other threads. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The intent of the screen the app asked for last; checks its class. */
    public static Intent nextIntent(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the app asked for, as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(expected)).setup().get();
    }

    /** Signs the seeded user with this phone in as the app does: the token as "Bearer <token>", then userinfo cached. */
    public static UserInfo loginAs(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserToken(app, "Bearer " + AppApi.token(phone));
        ApiRequest.resetApiRequest();
        ResultData data = ApiRequest.getInstance().getService().userinfo().blockingFirst();
        Gson gson = new Gson();
        UserInfo info = gson.fromJson(gson.toJson(data.getData()), UserInfo.class);
        MyApplication.getInstance().userInfo = info;
        SPUtils.setUserInfo(app, JSON.toJSONString(info));
        return info;
    }
}

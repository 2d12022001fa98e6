package com.lorlarix.xiaomei.api.transformer;

import android.content.Context;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceRxSchedulers {
    /**
     * Runs the request on the io scheduler and delivers the answer on the main thread.
     */
    public static <T> FlowableTransformer<T, T> compose(Context context) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

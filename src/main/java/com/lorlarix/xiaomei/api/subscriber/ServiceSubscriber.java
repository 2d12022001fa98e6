/*
 * Base Flowable subscriber that passes each received item to the subclass's onHandleSuccess.
 */
package com.lorlarix.xiaomei.api.subscriber;

import android.content.Context;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public abstract class ServiceSubscriber<T> implements FlowableSubscriber<T> {
    private Context context;

    public ServiceSubscriber(Context context) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requests three items once and never more. A Retrofit call emits a single response.
        s.request(3);
    }

    @Override
    public void onNext(T t) {
        onHandleSuccess(t);
    }

    protected abstract void onHandleSuccess(T result);

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }
}

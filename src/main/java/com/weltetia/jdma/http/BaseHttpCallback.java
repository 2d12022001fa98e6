/*
 * Gives callbacks an empty onStart, so subclasses need only onResponse and onError.
 */
package com.weltetia.jdma.http;

public abstract class BaseHttpCallback implements HttpCallback {
    @Override
    public void onStart() {

    }
}

/*
 * Fills and clears the view fields of BaseFragment: the constructor looks up swipe and header in
 * the inflated root, and unbind sets them to null again. A second unbind throws.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        // Both lookups tolerate a missing view and leave the field null, matching the @Nullable
        // fields.
        target.swipe = Utils.findOptionalViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
        target.header = source.findViewById(R.id.header);
    }

    @CallSuper
    public void unbind() {
        BaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.swipe = null;
        target.header = null;
    }
}

/*
 * Extends the base binding to fill EarnFragment's view fields and wire its click handlers. The
 * constructor first binds swipe and header through the base constructor, then looks up each
 * required view and attaches a debounced listener to each of four clickable views. unbind reverses
 * this by setting the fields to null, detaching the listeners, and finally delegating to the base.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class EarnFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EarnFragment target;

    /**
     * The four clickable views are kept so unbind can detach their listeners.
     */
    private View view2131296653;
    private View view2131296691;
    private View view2131296609;
    private View view2131296610;

    @UiThread
    public EarnFragment_ViewBinding(final EarnFragment target, View source) {
        // Base bindings come first, so swipe and header are set as well.
        super(target, source);
        this.target = target;

        // Each required lookup throws when the view is absent or of another type, so the layout
        // must contain every one of these ids.
        target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
        target.earnRv = Utils.findRequiredViewAsType(source, R.id.rv_earn, "field 'earnRv'", RecyclerView.class);
        target.tendLc = Utils.findRequiredViewAsType(source, R.id.lc_tend, "field 'tendLc'", LineChart.class);
        target.predictTv = Utils.findRequiredViewAsType(source, R.id.tv_predict, "field 'predictTv'", TextView.class);
        target.orderTv = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'orderTv'", TextView.class);
        target.orderAmountTv = Utils.findRequiredViewAsType(source, R.id.tv_order_amount, "field 'orderAmountTv'", TextView.class);
        target.thisTv = Utils.findRequiredViewAsType(source, R.id.tv_this_month, "field 'thisTv'", TextView.class);
        target.lastTv = Utils.findRequiredViewAsType(source, R.id.tv_last_month, "field 'lastTv'", TextView.class);
        target.updateView = Utils.findRequiredView(source, R.id.ll_update, "field 'updateView'");
        target.agentView = Utils.findRequiredView(source, R.id.ll_agent, "field 'agentView'");
        target.demoIv = Utils.findRequiredViewAsType(source, R.id.iv_demo, "field 'demoIv'", ImageView.class);
        view2131296653 = Utils.findRequiredView(source, R.id.tv_orders, "method 'goOrders'");
        // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself
        // on the main thread, so a burst of taps yields one goOrders call.
        view2131296653.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goOrders();
            }
        });
        view2131296691 = Utils.findRequiredView(source, R.id.tv_update, "method 'userUpdate'");
        view2131296691.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userUpdate();
            }
        });
        // Both check views call the same checkOrder, which opens OrdersActivity just as goOrders
        // does.
        view2131296609 = Utils.findRequiredView(source, R.id.tv_check1, "method 'checkOrder'");
        view2131296609.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkOrder();
            }
        });
        view2131296610 = Utils.findRequiredView(source, R.id.tv_check2, "method 'checkOrder'");
        view2131296610.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkOrder();
            }
        });
    }

    @Override
    public void unbind() {
        EarnFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enhanceTabLayout = null;
        target.earnRv = null;
        target.tendLc = null;
        target.predictTv = null;
        target.orderTv = null;
        target.orderAmountTv = null;
        target.thisTv = null;
        target.lastTv = null;
        target.updateView = null;
        target.agentView = null;
        target.demoIv = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // fragment.
        view2131296653.setOnClickListener(null);
        view2131296653 = null;
        view2131296691.setOnClickListener(null);
        view2131296691 = null;
        view2131296609.setOnClickListener(null);
        view2131296609 = null;
        view2131296610.setOnClickListener(null);
        view2131296610 = null;

        // Last step, clearing the base fields swipe and header and the base binding's target.
        super.unbind();
    }
}

/*
 * Static screen that only supplies its layout; init sets nothing up.
 */
package com.lorlarix.xiaomei.views.activity;

import com.lorlarix.xiaomei.R;

public class InviteTipActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_invite_tip;
    }

    @Override
    public void init() {

    }
}

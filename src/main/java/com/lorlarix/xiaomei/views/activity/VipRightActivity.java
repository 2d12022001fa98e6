/*
 * Shows four membership tiers as tabs, with a ViewPager whose page changes are forwarded to the
 * tab layout. Selecting a tab sets the requirement text from menkans and the benefits text from
 * rights, both indexed by tab position. That indexing relies on dataTitles, menkans and rights all
 * holding four entries in the same tier order. Benefit strings come from resources and are
 * rendered as HTML.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.VipRightPageAdapter;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class VipRightActivity extends BaseActivity {

    @BindView(R.id.enhance_tab_layout) EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.vp) ViewPager vp;
    VipRightPageAdapter adapter;
    /**
     * Filled in init() rather than at declaration, because getString needs the activity's
     * resources, which a field initializer runs too early to use.
     */
    String[] rights;
    /**
     * Tab titles also label the pager pages, so their order fixes the index used in menkans and
     * rights.
     */
    String[] dataTitles = new String[]{"会员", "VIP", "资深VIP", "合伙人"};
    String[] menkans = new String[]{"无门槛", "1、会员已绑定手机号;\n2、会员活跃值≥1000时,可以升为VIP;\n3、会员也可通过建≥50人的微信群（需提交至后台审核）直接升为VIP",
            "1、会员活跃值≥5000时,可以升为资深VIP;\n2、会员也可通过建≥150人的微信群（需提交至后台审核）直接升为资深VIP",
            "1、会员活跃值≥1000000时,可以申请成为京小美合伙人,合伙人需与公司签订合同"};
    @BindView(R.id.tv_menkan) TextView menkanTv;
    @BindView(R.id.tv_quanyi) TextView quanyiTv;



    @Override
    public void init() {
        setTitle("会员权益");

        rights = new String[] {getString(R.string.vip_right_member), getString(R.string.vip_right_vip),
                getString(R.string.vip_right_zsvip), getString(R.string.vip_right_hhr)};

        initDataShow();

    }

    private void initDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                menkanTv.setText(menkans[tab.getPosition()]);
                // Html.fromHtml renders markup in the resource strings instead of showing it as
                // raw text.
                quanyiTv.setText(Html.fromHtml(rights[tab.getPosition()]));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter = new VipRightPageAdapter(this, dataTitles);
        vp.setAdapter(adapter);
        // Forwards page swipes to the inner TabLayout so the selected tab follows the pager.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
        enhanceTabLayout.setupWithViewPager(vp);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_right;
    }
}

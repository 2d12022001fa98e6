/*
 * Binds each GoodInfo into a grid cell and resizes its square image area on every bind to one
 * third of the window width left after fixed margins. The adapter keeps the hosting Fragment and
 * uses it for the screen size, the dimension resources and the Glide request lifecycle. The text
 * fields show the title, the struck-through original price, the price after coupons and the
 * commission. The commission is shown only to a logged-in user whose level is not 1.
 */
package com.lorlarix.xiaomei.adapter;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.utils.DensityUtil;

import java.util.List;

public class GoodsBannerAdapter extends BaseQuickAdapter<GoodInfo, BaseViewHolder>
{
    private Fragment fragment;

    public GoodsBannerAdapter(Fragment fragment, List datas)
    {
        super(R.layout.item_good_banner, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodInfo item)
    {
        View rlHead = helper.getView(R.id.rl_good_head);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlHead.getLayoutParams();
        // Worked example: with a 1080px window, DIMEN_15PX = 15 and DIMEN_10PX = 10, size = (1080
        // − 30 − 20) / 3 = 343, since integer division drops the remainder.
        int size = (DensityUtil.getWindowWidth(fragment.getActivity()) - fragment.getResources().getDimensionPixelSize(R.dimen.DIMEN_15PX) * 2
                - fragment.getResources().getDimensionPixelSize(R.dimen.DIMEN_10PX) * 2) / 3;
        params.width = params.height = size;
        rlHead.setLayoutParams(params);

        Glide.with(fragment).load(item.getPic().replace("https", "http")).placeholder(R.mipmap.ic_good_default).into((ImageView) helper.getView(R.id.iv_good));
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_market_price, "￥" + item.getPrice());
        helper.setText(R.id.tv_commfee, "预估收益" + item.getCommfee());
        helper.setText(R.id.tv_price, "￥" + item.getPriceAfterCoupons());
        TextView tvMarketPrice = helper.getView(R.id.tv_market_price);
        // setFlags replaces every paint flag at once, so anti-aliasing has to be listed again next
        // to strike-through or it would be lost.
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Both branches are needed because recycled rows keep the visibility they were last given.
        if (MyApplication.getInstance().userInfo == null || MyApplication.getInstance().userInfo.getLevel() == 1)
        {
            helper.setVisible(R.id.tv_commfee, false);
        }
        else
        {
            helper.setVisible(R.id.tv_commfee, true);
        }

    }
}

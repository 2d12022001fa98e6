/*
 * Binds GoodInfo entries into item_good rows. It loads the picture with Glide, prefixes the title
 * with a shop tag drawn by a rounded colored span, shows the market, coupon and after-coupon
 * prices, and shows the copy, share and commission views according to the user's level. Each
 * constructor sets either context or fragment, and convert uses context when it is set and the
 * fragment otherwise, so the Glide request follows that owner. Taps on three child views are
 * passed to the adapter's child-click listener.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.widget.RoundBackGroundColorSpan;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodInfo, BaseViewHolder> {

    private Context context;
    private Fragment fragment;

    public GoodsAdapter(Context context, List<GoodInfo> data) {
        super(R.layout.item_good, data);
        this.context = context;
    }

    public GoodsAdapter(Fragment fragment, List<GoodInfo> data) {
        super(R.layout.item_good, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodInfo item) {
        if (context != null) {
            Glide.with(context).load(item.getPic().replace("https", "http"))
                    .placeholder(R.mipmap.ic_good_default).into((ImageView) helper
                            .getView(R.id.iv_head));
        } else {
            Glide.with(fragment).load(item.getPic().replace("https", "http"))
                    .placeholder(R.mipmap.ic_good_default).into((ImageView) helper
                            .getView(R.id.iv_head));
        }
        String shopText = item.getShopText();
        SpannableString name = new SpannableString(shopText + item.getTitle());
        // Shop 2 gets one tag color and any other shop value gets another. The span covers only
        // the shopText prefix, so a 4-character tag spans indices 0 to 4 of the name.
        RoundBackGroundColorSpan span = new RoundBackGroundColorSpan(Color.parseColor(item.getShop() == 2 ? "#ff6734" : "#e02e24"), Color
                .parseColor("#FFFFFF"), ((TextView) helper.getView(R.id.tv_name)).getLineSpacingMultiplier());
        name.setSpan(span, 0, shopText.length(), Spanned.SPAN_COMPOSING);
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_market_price, "￥" + item.getPrice());
        helper.setText(R.id.tv_commfee, item.getCommfee() + "");
        helper.setText(R.id.tv_price, "￥" + item.getPriceAfterCoupons());
        helper.setText(R.id.tv_quan, item.getCoupon() + "元券");
        ((TextView) helper.getView(R.id.tv_market_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (item.getCoupon() == 0) {
            helper.setVisible(R.id.tv_quan, false);
        } else {
            helper.setVisible(R.id.tv_quan, true);
        }

        // Users with no loaded info, or at level 1, do not see the copy, share-picture or
        // commission views; every other level sees them.
        if (MyApplication.getInstance().userInfo == null || MyApplication.getInstance().userInfo.getLevel() == 1) {
            helper.setVisible(R.id.tv_copy_text, false);
            helper.setVisible(R.id.tv_share_pic, false);
            helper.setVisible(R.id.ll_commfee, false);
        } else {
            helper.setVisible(R.id.tv_copy_text, true);
            helper.setVisible(R.id.tv_share_pic, true);
            helper.setVisible(R.id.ll_commfee, true);

        }

        // Registering these ids lets the host's item-child click listener receive taps on them.
        helper.addOnClickListener(R.id.tv_tui);
        helper.addOnClickListener(R.id.tv_copy_text);
        helper.addOnClickListener(R.id.tv_share_pic);
    }
}

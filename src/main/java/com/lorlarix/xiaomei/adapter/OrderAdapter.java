/*
 * Binds Order records to rows showing the product image, paid and earned amounts, order and
 * settlement times, status text and order number. The title is built as a SpannableString of the
 * shop label followed by the goods info. Only the shop label is drawn as a rounded badge by
 * RoundBackGroundColorSpan.
 */
package com.lorlarix.xiaomei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.entity.Order;
import com.lorlarix.xiaomei.widget.RoundBackGroundColorSpan;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Order,BaseViewHolder>
{
    private Context context;

    public OrderAdapter(List datas,Context context)
    {
        super(R.layout.item_order,datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item)
    {
        Glide.with(context.getApplicationContext()).load(item.getPic()).into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_pay_amount,"￥"+item.getPayAmount());
        helper.setText(R.id.tv_get_amount,"￥"+item.getAmount());
        helper.setText(R.id.tv_order_date,"下单时间:"+item.getCreateTime());
        helper.setText(R.id.tv_pay_date,"结算时间:"+item.getSettleTime());
        helper.setText(R.id.tv_status,item.getValidtext());
        helper.setText(R.id.tv_order_num,"订单编号:"+item.getOrderNo());

        // The span below covers characters 0 to shopStr.length(), so the badge ends exactly where
        // the goods text begins.
        String shopStr = item.getShoptext();
        SpannableString styleStr = new SpannableString(shopStr + item.getGoodsInfo());

        // Shop 2 gets an orange badge and every other shop value a red one. The text is white, and
        // the title view's line-spacing multiplier is passed in with the colours.
        RoundBackGroundColorSpan span = new RoundBackGroundColorSpan(
                item.getShop()==2?Color.parseColor("#ff6734"):Color.parseColor("#e02e24"),
                Color.parseColor("#FFFFFF"),
                ((TextView)helper.getView(R.id.tv_title)).getLineSpacingMultiplier());
        styleStr.setSpan(span, 0, shopStr.length(), Spanned.SPAN_COMPOSING);//字体颜色设置为白色，背景颜色设置为红色

        helper.setText(R.id.tv_title, styleStr);
    }
}

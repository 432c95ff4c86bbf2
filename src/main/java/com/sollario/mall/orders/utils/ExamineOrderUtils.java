/*
 * Turns an examination order's integer status into either a click action or a button appearance.
 * handleClickAction chooses which OrderProvider screen to open, and setStatus sets the label,
 * background and text color of a TextView. Both methods use status codes 0–5 but group them
 * differently. Status 4 opens the simple booking flow like 0, while 5 shows the same "立即预约" label
 * as 4 yet calls openReservationExamine with mode 2. Exceptions in either method are logged and
 * swallowed.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;
import app.order.OrderProvider;

public class ExamineOrderUtils
{
    /**
     * 点击事件
     */
    public static void handleClickAction(Context context, int status, String orderId,String skuId, String orderTime, String phoneNumber,String skyName,int appointmentType)
    {
        // A failure inside OrderProvider is only logged, so the caller never learns that
        // navigation did not happen.
        try
        {
            // A status outside 0–5 matches no case, so the click does nothing.
            switch (status)
            {
                case 0: //立即下预约单
                case 4:
                {
                    OrderProvider.getInstance().openReservationExamineSimple(context, orderId, skuId, phoneNumber);
                    break;
                }
                case 1: // 查看预约单
                case 2:
                {
                    // Passes 1 as the mode argument, while case 5 passes 2 to
                    // openReservationExamine; what these values mean is decided inside
                    // OrderProvider.
                    OrderProvider.getInstance().openReservationExamineWithAppointment(context, orderId, skuId,1, orderTime, phoneNumber,appointmentType);
                    break;
                }
                case 3: // 报告查询
                {
                    // Only skyName is used here; the order, SKU, time and phone arguments are
                    // ignored for the report query.
                    OrderProvider.getInstance().openExternalLink(context,skyName);
                    break;
                }
                case 5:
                {
                    OrderProvider.getInstance().openReservationExamine(context, orderId, skuId, 2, orderTime, phoneNumber);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Logger.e("ExamineOrderUtils", "onClickAction  : " + e.getMessage());
        }
    }

    /**
     * 设置状态
     */
    public static void setStatus(Context context, int status, TextView button)
    {
        try
        {
            // Defaults are loaded before the switch, so statuses 0, 3, 4 and 5 keep this
            // background and color, and only 1 and 2 replace them.
            Drawable background = context.getResources().getDrawable(R.drawable.mall_orders_layout_examine_item_button_background);
            ColorStateList color = context.getResources().getColorStateList(R.color.mall_style_color);
            // Stays null for any status outside 0–5, so such a button gets the default look with
            // no label text.
            String text = null;
            switch (status)
            {
                case 0: //立即下预约单
                {
                    text = "立即预约";
                    break;
                }
                case 1:// 查看预约单
                case 2:
                {
                    text = "查看预约";
                    background = context.getResources().getDrawable(R.drawable.mall_order_layout_examine_item_button_background_circle);
                    color = context.getResources().getColorStateList(R.color.blue1);
                    break;
                }
                case 3:// 报告查询
                {
                    text = "报告查询";
                    break;
                }
                case 4:
                case 5:
                {
                    text = "立即预约";
                    break;
                }
            }
            // All three setters run after the switch, so if any resource lookup above throws, the
            // button is left untouched.
            button.setBackground(background);
            button.setTextColor(color);
            button.setText(text);
        }
        catch (Exception e)
        {
            Logger.e("ExamineOrderUtils", "setStatus  : " + e.getMessage());
        }
    }
}

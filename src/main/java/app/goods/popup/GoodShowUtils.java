/*
 * Fills a product card's price row and title. setTypePrice picks one of two sift styles by
 * siftPit, and each style falls back to setNormalPrice when there is no positive sift price. Every
 * path that touches the views first runs resetPriceLayout, then rewrites the two TextViews found
 * by id inside the given layout. showTitle puts an image from the label's country field, loaded
 * through ImageHelper, and an optional VIP icon in front of the name, using ImageSpans over
 * leading spaces. Both public methods catch and log exceptions thrown while they run, so a failure
 * leaves the views partly updated.
 */
package app.goods.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.sift.AlignedImageSpan;
import app.util.StringUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.goodbusiness.model.entity.GoodLable;

public class GoodShowUtils {


    /**
     * Restores the default look of the row, which the sift styles change: horizontal orientation,
     * the line-price colour on the second text, and an 8dp gap before it. Does nothing for a null
     * layout, and both child ids must exist in it.
     */
    private static void resetPriceLayout(Context context, LinearLayout priceLayout) {
        if (priceLayout != null) {
            priceLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView slipText = priceLayout.findViewById(R.id.tv_slip_price);
            TextView priceText = priceLayout.findViewById(R.id.tv_after_sift_price);
            slipText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            priceText.setTextColor(context.getResources().getColor(R.color.app_gos_line_price_color));
            setLeftMargin(priceText, (int) context.getResources().getDimension(R.dimen.dp_8));
        }
    }

    /**
     * Copies only the width and height from the current params. The left margin becomes the given
     * value, and any top, right or bottom margin from the layout is reset to 0. The view must
     * already have layout params.
     */
    private static void setLeftMargin(TextView view, int margin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
        lp.setMargins(margin, 0, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * Style 2 shows the one price as the main text. The second text holds the sift price followed
     * by the but_sift2 badge, 21.5 by 10.5 dp, and both texts use the item price colour.
     */
    private static void setTypeTwoPrice(final Context context, LinearLayout priceLayout, int siftPrice, int onePrice, int line_price) {
        if (siftPrice <= 0) {
            setNormalPrice(context, priceLayout, siftPrice, onePrice, line_price);
            return;
        }
        if (priceLayout != null) {
            resetPriceLayout(context, priceLayout);
            TextView slipText = priceLayout.findViewById(R.id.tv_slip_price);
            TextView afterText = priceLayout.findViewById(R.id.tv_after_sift_price);
            slipText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            afterText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            slipText.setText(PriceFormatter.getInstance().getPrice(onePrice,9,14));
            Drawable siftDrawable = context.getResources().getDrawable(R.drawable.but_sift2);
            siftDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 21.5F), DensityUtils.dp2px(context, 10.5F));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(PriceFormatter.getInstance().getPriceStr(siftPrice));
            builder.append(" ");
            // The appended space is the span target: the ImageSpan covers just that last
            // character, so the badge is drawn in its place right after the price.
            builder.setSpan(new AlignedImageSpan(siftDrawable, 2), builder.length()-1, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            afterText.setText(builder);
        }

    }

    /**
     * Style 1 matches style 2 except for the wider but_sift1 badge (34.5 dp) and a sift price
     * formatted by getPrice(siftPrice, 13, 13) instead of getPriceStr.
     */
    private static void setTypeOnePrice(final Context context, LinearLayout priceLayout, int siftPrice, int onePrice, int line_price) {
        if (siftPrice <= 0) {
            setNormalPrice(context, priceLayout, siftPrice, onePrice, line_price);
            return;
        }
        if (priceLayout != null) {
            resetPriceLayout(context, priceLayout);
            TextView slipText = priceLayout.findViewById(R.id.tv_slip_price);
            TextView afterText = priceLayout.findViewById(R.id.tv_after_sift_price);
            slipText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            afterText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            slipText.setText(PriceFormatter.getInstance().getPrice(onePrice,9,14));
            Drawable siftDrawable = context.getResources().getDrawable(R.drawable.but_sift1);
            siftDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 34.5F), DensityUtils.dp2px(context, 10.5F));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(PriceFormatter.getInstance().getPrice(siftPrice,13,13));
            builder.append(" ");
            builder.setSpan(new AlignedImageSpan(siftDrawable, 2), builder.length()-1, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            afterText.setText(builder);
        }

    }

    private static void setNormalPrice(Context context, LinearLayout pricelayout, int siftPrice, int onePrice, int line) {
        if (pricelayout != null) {
            resetPriceLayout(context, pricelayout);
            TextView salePriceText = pricelayout.findViewById(R.id.tv_slip_price);
            TextView priceText = pricelayout.findViewById(R.id.tv_after_sift_price);
            salePriceText.setTextColor(context.getResources().getColor(R.color.app_gos_item_price_color));
            priceText.setTextColor(context.getResources().getColor
                    (R.color.app_gos_line_price_color));
            salePriceText.setText(PriceFormatter.getInstance().getPrice(onePrice,9,14));
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
            if (onePrice < line) {
                priceText.setText(PriceFormatter.getInstance().getStrikethroughPrice(line));
            } else {
                priceText.setText("");
            }
        }
    }


    /**
     * siftPit 2 selects style 2, and any other value selects style 1. Runtime failures, such as a
     * missing child view, are logged rather than thrown.
     */
    public static void setTypePrice(Context context, LinearLayout pricelayout, int siftPrice, int normalPrice, int linePrice, int siftPit, int startFlag) {
        try {
            if (siftPit == 2) {
                setTypeTwoPrice(context, pricelayout, siftPrice, normalPrice, linePrice);
            } else {
                setTypeOnePrice(context, pricelayout, siftPrice, normalPrice, linePrice);
            }
        } catch (Exception e) {
            Logger.e("GoodShowUtils", "setTypePrice  : " + e.getMessage());
        }
    }


    public static void showTitle(Context context, final TextView titleText, String name, GoodLable goodLable, final int flag, boolean isShowImage) {
        try {
            if (goodLable != null && goodLable.getCountry() != null && !StringUtils.isEmpty(goodLable.getCountry().getImage())&&isShowImage) {
                // Plain text goes in first so the title shows before the image is ready, and it
                // gives the callback a value to compare against.
                titleText.setText(name);
                ImageHelper.getImageLoader().loadImage(goodLable.getCountry().getImage(), new ImageLoadOptions() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // If the TextView's text has changed since the load began, this result is
                        // dropped so it can't overwrite a newer title.
                        if (!TextUtils.equals(name, titleText.getText())) {
                            return;
                        }
                        SpannableString spannableString;
                        if (flag == 1) {
                            // Three leading spaces: index 0 holds the flag, index 1 the VIP icon,
                            // and index 2 is a gap. Without the VIP flag, two spaces give the flag
                            // plus a gap.
                            spannableString = new SpannableString("   " + name);
                            Drawable nationDrawable = context.getResources().getDrawable(R.drawable.icon_haitao_vip);
                            // The bounds start at 4dp and end at 21dp, so the icon is 17dp wide,
                            // as in the no-image case, but shifted 4dp away from the flag.
                            nationDrawable.setBounds(DensityUtils.dp2px(context, 4), 0, DensityUtils.dp2px(context, 21), DensityUtils.dp2px(context, 11.5f));
                            ImageSpan imageSpan = new AlignedImageSpan(nationDrawable);
                            spannableString.setSpan(imageSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString = new SpannableString("  " + name);
                        }
                        // If the bitmap is null, the leading spaces stay unspanned and the name
                        // still appears indented.
                        if (loadedImage != null) {
                            Drawable flagDrawable = new BitmapDrawable(loadedImage);
                            flagDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 18), DensityUtils.dp2px(context, 11.5f));
                            ImageSpan flagSpan = new AlignedImageSpan(flagDrawable);
                            spannableString.setSpan(flagSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        titleText.setText(spannableString);
                    }
                });
            } else {
                // With no flag image and flag 1, the VIP icon takes index 0 of two leading spaces;
                // otherwise the name is shown as is.
                if (flag == 1) {
                    Drawable nationDrawable = context.getResources().getDrawable(R.drawable.icon_haitao_vip);
                    nationDrawable.setBounds(0, 0, DensityUtils.dp2px(context, 17), DensityUtils.dp2px(context, 11.5f));
                    SpannableString spannableString = new SpannableString("  " + name);
                    ImageSpan imageSpan = new AlignedImageSpan(nationDrawable);
                    spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleText.setText(spannableString);
                } else {
                    titleText.setText(name);
                }
            }
        } catch (Exception e) {
            Logger.e("GoodShowUtils", "showTitle  : " + e.getMessage());
        }

    }
}

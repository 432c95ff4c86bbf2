/*
 * Pages through code entries in a ViewPager, showing either a status image or the QR codes
 * themselves depending on displayType. setData stores the list, the display type and whether the
 * QR codes can be tapped, then notifies the pager. Because getItemPosition reports POSITION_NONE,
 * every page is rebuilt from the new state. Types 1 to 4 show a fixed image with optional text:
 * type 3 can broadcast a refresh event and type 4 shows a notice. Any other type draws a QR bitmap
 * per entry and, when clicking is enabled, opens GbCodeActivity at the tapped index.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.activity.GbCodeActivity;
import com.sollario.mall.orders.model.entity.GbCodeListBean;

import app.event.ImmediateNotifier;

import java.io.Serializable;
import java.util.List;

import app.util.StringUtils;

import app.location.service.ImageUtils;

public class GbCodePagerAdapter extends PagerAdapter {
    private Context context;
    private List<GbCodeListBean> qrCodes;
    private int displayType;
    private boolean clickable;

    public GbCodePagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The display type is read when each page is instantiated, so it applies to all pages alike.
     */
    public void setData(List<GbCodeListBean> codes, int display, boolean clickable) {
        qrCodes = codes;
        this.displayType = display;
        this.clickable = clickable;
        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list still yields one page, so the status layouts for types 1 to 4 have somewhere
        // to appear; an empty list yields no pages.
        return qrCodes == null ? 1 : qrCodes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-create every page on notifyDataSetChanged instead of keeping
        // the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(2131427712, container, false);
        LinearLayout qrImgContainer = view.findViewById(R.id.ll_qr_container);
        LinearLayout qrBottomContainer = view.findViewById(R.id.ll_qr_bottomcontainer);

        ImageView iconView = view.findViewById(R.id.iv_imageview);
        TextView infoView = view.findViewById(R.id.tv_info);
        LinearLayout infoContainer = view.findViewById(R.id.ll_info_container);
        // With more than one code, the info and image blocks are centred horizontally and given a
        // top padding taken from a dimension resource.
        if(ListUtils.isNotEmpty(qrCodes) && qrCodes.size() > 1){
            infoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            infoContainer.setPadding(0, (int) context.getResources().getDimension(2131100060), 0, 0);

            qrImgContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            qrImgContainer.setPadding(0, (int) context.getResources().getDimension(2131100060), 0, 0);
        }
        switch (displayType) {
            case 1:
                qrImgContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qrImgContainer, View.VISIBLE);
                iconView.setImageResource(2131165794);
                infoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(infoView, View.GONE);
                break;
            case 2:
                qrImgContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qrImgContainer, View.VISIBLE);
                iconView.setImageResource(2131165612);
                infoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(infoView, View.GONE);
                break;
            case 3:
                qrImgContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qrImgContainer, View.VISIBLE);
                iconView.setImageResource(2131165732);
                // Tapping the image area dispatches Scene_updateGbCode with no payload; the
                // refresh itself is left to whatever listens for that event.
                infoView.setText("刷新重新获取二维码");
                qrImgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ImmediateNotifier.getInstance().dispatch(EventType.Scene_updateGbCode, null);
                    }
                });
                break;
            case 4:
                qrImgContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qrImgContainer, View.VISIBLE);
                iconView.setImageResource(2131165674);
                infoView.setText("抱歉，影院正在改造中\n暂不支持扫码入场");
                // This case keeps the info text visible and paints the bottom block white.
                qrBottomContainer.setBackgroundColor(context.getResources().getColor(com.bytedance.sdk.openadsdk.R.color.white));
                break;
            default:
                ImageView qrImageView = view.findViewById(R.id.iv_qrimage);
                // With a null list the default page stays blank; otherwise position indexes into
                // the list, and getCount keeps it within range.
                if (qrCodes != null) {
                    GbCodeListBean item = qrCodes.get(position);
                    // A QR bitmap is drawn only for a non-empty code, at a size from a dimension
                    // resource; an empty code leaves the image unset.
                    if (!StringUtils.isEmpty(item.getQrCode())){
                        Bitmap qrbit = ImageUtils.create2DCode("" + item.getQrCode(), (int) context.getResources().getDimension(2131099978));
                        qrImageView.setImageBitmap(qrbit);
                    }
                    qrImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Taps are ignored unless setData enabled clicking.
                            if(!clickable){
                                return;
                            }
                            try {
                                Intent intent = new Intent(context, GbCodeActivity.class);
                                // The whole list and the tapped position are passed so the opened
                                // screen can start at this code; the list is cast to Serializable
                                // to fit the extra.
                                intent.putExtra("Key_dataList", (Serializable) qrCodes);
                                intent.putExtra("Key_curIndex", position);
                                // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context
                                // is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }

        // The page is added to the container and returned as its own key, which is what
        // isViewFromObject compares against.
        container.addView(view);
        return view;
    }
}

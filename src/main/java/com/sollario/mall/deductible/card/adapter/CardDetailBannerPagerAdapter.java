package com.sollario.mall.deductible.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionObject;

import action.ActionRouter;

import java.util.List;

import app.util.JsonUtils;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

/**
 * Pages a list of banner groups, laying out each page's group inside one container. The first
 * banner fills the left half, the second sits at the top of a right column, and the third and any
 * later ones share a row beneath it. Each banner shows an image and two titles. A tap parses the
 * banner's action data as JSON into an ActionObject and hands it, with the action type, to
 * ActionRouter. Callers set groups with setBanners and may set a horizontal margin, which reaches
 * only pages built afterwards. Pages are created in instantiateItem and removed in destroyItem,
 * with the page view itself as the key.
 */
public class CardDetailBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<List<CommonBanner>> banners;
    /**
     * Pixel margin applied to the left and right of each page's banner container; 0 leaves the
     * container flush.
     */
    private int horizontalMargin = 0;

    public CardDetailBannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<List<CommonBanner>> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter, so pages already instantiated keep their old margin until
     * the pager rebuilds them.
     */
    public void setHorizontalMargin(int margin) {
        this.horizontalMargin = margin;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The local name shadows the field and holds only this page's group. A null group yields
        // the bare inflated layout with no banners.
        List<CommonBanner> banners = this.banners.get(position);
        View view = View.inflate(context, R.layout.card_detail_banner_item, null);
        if (banners != null) {
            LinearLayout bannerContainer = view.findViewById(R.id.banner_layout);
            //条幅骨架布局
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            // The cast relies on the banner container sitting inside a RelativeLayout in the page
            // layout. Its side margins are then overwritten with horizontalMargin.
            if (rlp != null) {
                rlp.leftMargin = horizontalMargin;
                rlp.rightMargin = horizontalMargin;
                bannerContainer.setLayoutParams(rlp);
            }

            // Clears any children from the XML layout before the banners are added.
            bannerContainer.removeAllViews();
            // A 2dp gap separates the left banner from the right column and the column's upper and
            // lower parts.
            int margin = (int) DensityUtils.dpToPx(context, 2.0F);
            // Both stay null until the second and third banners create them. The third banner's
            // row is nested inside the second banner's column.
            LinearLayout rowLayout1 = null, rowLayout2 = null;//右侧纵向布局、右下横向布局
            for (int i = 0; i < banners.size(); i++) {
                CommonBanner banner = banners.get(i);
                //每一个条幅项View
                View bannerView = LayoutInflater.from(context).inflate(R.layout.item_card_detail_banner, null, false);
                ImageView bannerIcon = bannerView.findViewById(R.id.banner_icon);//条幅图标
                TextView masterTitle = bannerView.findViewById(R.id.master_title);//条幅主标题
                TextView slaveTitle = bannerView.findViewById(R.id.slave_title);//条幅副标题

                if (i == 0) {
                    //第一个广告放在左边
                    LinearLayout.LayoutParams lpll1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Width 0 with weight 1 lets the left banner and the right column split the
                    // container width equally.
                    lpll1.width = 0;
                    lpll1.weight = 1;
                    bannerView.setLayoutParams(lpll1);
                    bannerContainer.addView(bannerView);
                } else if (i == 1) {
                    //第二个放在右边上面
                    rowLayout1 = new LinearLayout(context);
                    rowLayout1.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams lpll1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lpll1.width = 0;
                    lpll1.weight = 1;
                    lpll1.setMargins(margin, 0, 0, 0);
                    rowLayout1.setLayoutParams(lpll1);

                    LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Height 0 with weight 1 lets the second banner and the lower row split the
                    // column height equally.
                    lpll.height = 0;
                    lpll.weight = 1;
                    bannerView.setLayoutParams(lpll);
                    rowLayout1.addView(bannerView);
                    bannerContainer.addView(rowLayout1);
                } else if (i == 2) {
                    //第三个放在右边下面
                    rowLayout2 = new LinearLayout(context);
                    rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lpll1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpll1.height = 0;
                    lpll1.weight = 1;
                    lpll1.setMargins(0, margin, 0, 0);
                    rowLayout2.setLayoutParams(lpll1);

                    LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lpll.width = 0;
                    lpll.weight = 1;
                    bannerView.setLayoutParams(lpll);
                    rowLayout2.addView(bannerView);
                    if (rowLayout1 != null) {
                        rowLayout1.addView(rowLayout2);
                    }
                } else if (rowLayout2 != null) {
                    // Fourth and later banners join the lower row with equal weight and a left
                    // gap. For example, five banners place banners three to five side by side
                    // under banner two.
                    LinearLayout.LayoutParams lpll1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lpll1.width = 0;
                    lpll1.weight = 1;
                    lpll1.setMargins(margin, 0, 0, 0);
                    bannerView.setLayoutParams(lpll1);
                    rowLayout2.addView(bannerView);
                }

                //加载图标
                ImageHelper.getImageLoader().displayScaled(bannerIcon, banner.getImgUrl(), R.drawable.banner_default_image, ImageView.ScaleType.FIT_XY);
                masterTitle.setText(banner.getMasterTitle());
                slaveTitle.setText(banner.getSlaveTitle());

                //设置条幅项点击监听
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Parsing or routing errors are caught and logged, so a failing banner tap
                        // does not propagate out of the click handler.
                        try {
                            if (banner != null) {
                                ActionObject action = JsonUtils.fromJson(banner.getActionData(), ActionObject.class);
                                // The numeric action type becomes a string by concatenation, and a
                                // fixed source tag goes with it.
                                ActionRouter.getInstance().handleAction(context, "" + banner.getActionType(), action, "CardDetailActivity");
                            }
                        } catch (Exception e) {
                            Logger.e("CardDetailActivity", "showBanners item onClick error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // The page view is added to the container before being returned, as PagerAdapter expects
        // when the view doubles as the key.
        container.addView(view);
        return view;
    }
}

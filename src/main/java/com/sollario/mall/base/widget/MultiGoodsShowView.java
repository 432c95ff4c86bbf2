/*
 * Shows a single row of product thumbnails inside this LinearLayout: its first child is filled
 * with as many square image items as fit in listWidth, while the views with ids tv_show_more and
 * tv_second_text show extra text. Each public data setter turns its own SKU type into
 * SkuListObject entries and passes them to setSkuList. setSkuList reads the image size from a
 * dimension resource and calls refresh, which rebinds the child views and then rebuilds the row.
 * The goods and service setters derive listWidth from the screen width; the create-order setter
 * leaves it to bindViews, and onMeasure keeps refreshing while listWidth is zero.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.ServiceSku;
import com.sollario.mall.orders.model.entity.SkuListObject;

import app.goods.navigation.GoodsNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.JsonUtils;
import app.util.StringUtils;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

import com.sollario.mall.base.utils.base.ScreenUtils;

public class MultiGoodsShowView extends LinearLayout{
    private Context context;
    private LinearLayout goodsListLayout;
    private TextView showMoreView;
    private TextView secondTextView;
    private List<SkuListObject> skuList;
    private int measuredWidth;
    private int measuredHeight;
    private int listWidth;   //商品列表的宽度
    //提示文字的宽
    private int endViewWidth;   //更多提示的长度
    private String moreText;   //更多提示的文本
    private int imgWidth;
    private int imgSpacing;
    /**
     * When true, populateGoodsViews shows the more text whenever it lays out a row; when false, it
     * shows it only if some items were left out. expand() only ever sets it to true.
     */
    private boolean expanded = true;
    /**
     * Read by populateGoodsViews to decide whether to attach the click listener that opens the
     * goods list; only the goods and service setters change it.
     */
    private boolean clickEnabled = true;
    /**
     * Only setCreateOrderSkuData sets this, and it counts again from zero on each call with
     * non-empty data.
     */
    private int totalCount = 0;

    public int getTotalCount() {
        return totalCount;
    }


    public void expand() {
        this.expanded = true;
    }

    /**
     * Shows each text view with its text, or hides it when the text is empty; a view that is not
     * yet bound is skipped. Every visibility change is also passed to VdsAgent, as elsewhere in
     * this class.
     */
    public void setTexts(String text1, String text2) {
        if (showMoreView != null && !StringUtils.isEmpty(text1)) {
            showMoreView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(showMoreView, View.VISIBLE);
            showMoreView.setText(text1);
        } else if (showMoreView != null) {
            showMoreView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(showMoreView, View.GONE);
        }
        if (secondTextView != null && !StringUtils.isEmpty(text2)) {
            secondTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(secondTextView, View.VISIBLE);
            secondTextView.setText(text2);
        } else if (secondTextView != null) {
            secondTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondTextView, View.GONE);
        }
    }

    public MultiGoodsShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiGoodsShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // In the layout editor nothing is bound, so preview rendering skips the view lookups.
        if(isInEditMode()){
            return;
        }
        Logger.i("MultiGoodsShowView", "init  : =======================================");
        this.context = context;
          // Views found here may still be missing if the children are attached after construction;
          // refresh binds again before each rebuild.
          bindViews();
    }

    private void refresh(){
        // Rebinds first so the row is built into the current first child and uses any listWidth
        // measured since the last call.
        bindViews();
        populateGoodsViews();
    }


    private void populateGoodsViews(){
        // Without a usable width the count below can't be computed, so nothing is built; onMeasure
        // retries while listWidth is still zero.
        if(listWidth <= 0){
            return;
        }

        // An empty list leaves the previous row in place.
        if(skuList == null || skuList.size() <= 0){
            return;
        }
        if(showMoreView != null) {
            showMoreView.setText(moreText);
        }
        //计算一行能放下的图片数量
        int multiImg = imgWidth;
        int count = 1;
        // With imgWidth positive and spacing not negative, the loop condition always holds, so the
        // loop ends only at the break. It grows i until i images plus i-1 gaps overflow listWidth,
        // and count becomes the number that fit. Example: imgWidth 60, imgSpacing 5 and listWidth
        // 300 give widths 60, 125, 190, 255 and 320, so count is 4; if even one image is wider
        // than listWidth, count is 0.
        for (int i = 1; multiImg <= (imgWidth*i + imgSpacing*(i-1)); i++) {
            Logger.i("MultiGoodsShowView", "multiImg  : " + (imgWidth*i + imgSpacing*(i-1)));
            Logger.i("MultiGoodsShowView", "list_width  : " + listWidth);
            if (imgWidth*i + imgSpacing*(i-1) <= listWidth) {
                continue;
            }
            count = i-1;
            Logger.i("MultiGoodsShowView", "count  : " + count);
            // The more text's visibility is decided only here, once count is known.
            if(!expanded){
                if(count < skuList.size()){
                    if(showMoreView != null){
                        showMoreView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(showMoreView, View.VISIBLE);
                    }
                } else {
                    if(showMoreView != null){
                        showMoreView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(showMoreView, View.GONE);
                    }
                }
            } else {
                if(showMoreView != null){
                    showMoreView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(showMoreView, View.VISIBLE);
                }
            }
            break;

        }
        if (goodsListLayout != null) {
            goodsListLayout.removeAllViews();
            // The list's params are cast to LinearLayout's LayoutParams, which holds because that
            // child sits in this LinearLayout; its height is set to one image so the row stays a
            // single line.
            LayoutParams params = (LayoutParams) goodsListLayout.getLayoutParams();
            params.width = listWidth;
            params.height = imgWidth;
            goodsListLayout.setLayoutParams(params);
            // Shows at most count items even when the list is longer; a null entry below still
            // uses up its slot.
            int maxCount = count <= skuList.size() ? count : this.skuList.size();
            for (int i = 0; i < maxCount; i++) {
                SkuListObject sku = skuList.get(i);
                if (sku == null) {
                    continue;
                }
                // Inflated without a parent, so the square size and left margin are set by hand;
                // the margin on every item after the first matches the gaps counted in the loop
                // above.
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_shop_goods, null);
                LayoutParams itemLp = new LayoutParams(imgWidth, imgWidth);
                if(i > 0){
                    itemLp.setMargins(imgSpacing, 0, 0, 0);
                }
                convertView.setLayoutParams(itemLp);
                ImageView goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);     //商品图片
                LinearLayout llFlag = (LinearLayout)convertView.findViewById(R.id.ll_flag);
                TextView tvFlag = (TextView)convertView.findViewById(R.id.tv_flag);
                String reFlag = sku.getServiceStatusText();
                if(StringUtils.isEmpty(reFlag)){
                    llFlag.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llFlag, View.GONE);
                } else {
                    llFlag.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llFlag, View.VISIBLE);
                    tvFlag.setText(reFlag);
                    // Refund-in-progress and refund-complete statuses get the service_ok style;
                    // any other status text gets the service_all style.
                    if(reFlag.equals("退款中") || reFlag.equals("退款完成")){
                        llFlag.setBackground(context.getResources().getDrawable(R.drawable.shape_txt_bg_service_ok));
                        tvFlag.setTextColor(context.getResources().getColor(R.color.color_txt_service_ok));
                    } else {
                        llFlag.setBackground(context.getResources().getDrawable(R.drawable.shape_txt_bg_service_all));
                        tvFlag.setTextColor(context.getResources().getColor(R.color.color_txt_service_all_text));
                    }
                }

                LinearLayout llAddressUnable = (LinearLayout) convertView.findViewById(R.id.ll_address_unable);    //商品不能配送的文本布局
                // Reset first, then shown only when this item has address-unable text, which only
                // setCreateOrderSkuData fills in.
                if (llAddressUnable != null) {
                    llAddressUnable.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(llAddressUnable, View.GONE);
                    TextView tvFlaga = (TextView) convertView.findViewById(R.id.address_unable);
                    tvFlaga.setText("");
                }
                if (!StringUtils.isEmpty(sku.getAddrUnableText()) && llAddressUnable != null) {
                    llAddressUnable.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llAddressUnable, View.VISIBLE);
                    TextView tvFlaga = (TextView) convertView.findViewById(R.id.address_unable);
                    tvFlaga.setText(sku.getAddrUnableText());
                }

                ImageHelper.getImageLoader().displaySquare(goodsImage, skuList.get(i).getImgUrl(), R.drawable.ic_def_default_horizontal);
                goodsListLayout.addView(convertView);
            }

            goodsListLayout.postInvalidate();
            Logger.i("MultiGoodsShowView", "multiImg childCount : " + goodsListLayout.getChildCount());
            Logger.i("MultiGoodsShowView", "mLlGoodsList width : " + goodsListLayout.getWidth());

        }
        // The listener covers the whole view and sends the full skuList as JSON, including items
        // not shown in the row; any exception from serializing or navigating is caught and only
        // printed.
        if(clickEnabled){
            setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        GoodsNavigator.getInstance().startGoodsList(getContext(), JsonUtils.toJson(skuList));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An empty list returns before anything is stored, so the earlier list and row stay. rclWidth
     * is a dimension resource id, turned into the pixel size of each square image; the gap always
     * comes from item_width_5.
     */
    private void setSkuList(List<SkuListObject> districts, int rclWidth){
        Logger.i("MultiGoodsShowView", "setDistricts  : ");
        if(districts == null || districts.size() <= 0){
            return;
        }
        //只显示一行商品
        skuList = districts;
        imgWidth = getResources().getDimensionPixelOffset(rclWidth);
        imgSpacing = getResources().getDimensionPixelOffset(R.dimen.item_width_5);
        Logger.i("MultiGoodsShowView", "setDistricts  : img_width : " + imgWidth);
        Logger.i("MultiGoodsShowView", "setDistricts  : img_spac : " + imgSpacing);
        refresh();
    }

    /**
     * Called from init and before each rebuild. Measured sizes are zero until the first measure
     * pass. listWidth is taken from the first child only while it is not yet positive, so a width
     * set by a data setter or measured earlier is kept.
     */
    public void bindViews(){
        Logger.i("MultiGoodsShowView", "intSize  : =======================================");
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        Logger.i("MultiGoodsShowView", "width  : " + measuredWidth);
        Logger.i("MultiGoodsShowView", "height  : " + measuredHeight);
        goodsListLayout = (LinearLayout)getChildAt(0);

        if(goodsListLayout != null && listWidth <= 0){
            listWidth = goodsListLayout.getMeasuredWidth();
            Logger.i("MultiGoodsShowView", "list_width  : " + listWidth);
        }
        else {
            Logger.i("MultiGoodsShowView", "child 0 is null");
        }

        showMoreView = (TextView)findViewById(R.id.tv_show_more);
        secondTextView = (TextView)findViewById(R.id.tv_second_text);

        // The more text is hidden when moreText is empty and shown otherwise; populateGoodsViews
        // may change this once it knows how many items fit.
        if(showMoreView != null){
            Logger.i("MultiGoodsShowView", "mTvShowMore is valid");

            if (StringUtils.isEmpty(moreText)) {
                showMoreView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(showMoreView, View.GONE);
            }
            else {
                showMoreView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(showMoreView, View.VISIBLE);
            }

            if (showMoreView != null) {
                showMoreView.setText(moreText);
                endViewWidth = showMoreView.getMeasuredWidth();
                showMoreView.invalidate();
                Logger.i("MultiGoodsShowView", "endView_width  : " + endViewWidth);
            }
        } else {
            Logger.i("MultiGoodsShowView", "mTvShowMore is null");
        }
    }

    /**
     * Null or empty input is ignored and leaves every field unchanged. listWidth comes from the
     * screen width less the result of ScreenUtils.dip2pxTT for 35, so it is known before layout
     * and the row can be built at once.
     */
    public void setGoodsSkuData(List<GoodsSku> objs, int rclWidth, boolean clickEnabled){
        if(objs == null || objs.size() <= 0){
            return;
        }
        this.clickEnabled = clickEnabled;
        measuredWidth = DensityUtils.getScreenWidth(getContext());
        listWidth = measuredWidth - ScreenUtils.dip2pxTT(getContext(), 35.0F);
        Logger.i("MultiGoodsShowView", "setGoodSkuData" + " : " + "width = " + measuredWidth + ", list_width = " + listWidth);

        // Null SKUs are dropped here, so the row gets none from this setter.
        List<SkuListObject> districts = new ArrayList<>();
        for (GoodsSku sku: objs){
            if(sku == null){
                continue;
            }
            SkuListObject districtList = new SkuListObject();
            districtList.setSkuId(sku.getSkuId());
            districtList.setProductId(sku.getProductId());
            districtList.setProductName(sku.getProductName());
            districtList.setOptions(sku.getName());
            districtList.setImgUrl(sku.getImgUrl());
            districtList.setPrice(sku.getPrice());
            districtList.setMarketPrice(sku.getMarketPrice());
            districtList.setCount(sku.getCount());
            districtList.setProductType(sku.getProductType());
            districtList.setServiceStatusText(sku.getServiceStatusText());
            districts.add(districtList);
        }

        //只显示一行商品
        setSkuList(districts, rclWidth);
    }

    /**
     * Same flow as setGoodsSkuData but copies fewer fields: no options, market price, product type
     * or service status, so no status flag is shown for these items.
     */
    public void setServiceSkuData(List<ServiceSku> objs, int rclWidth, boolean clickEnabled){
        if(objs == null || objs.size() <= 0){
            return;
        }
        this.clickEnabled = clickEnabled;
        measuredWidth = DensityUtils.getScreenWidth(getContext());
        listWidth = measuredWidth - ScreenUtils.dip2pxTT(getContext(), 35.0F);
        Logger.i("MultiGoodsShowView", "setServiceSkuData" + " : " + "width = " + measuredWidth + ", list_width = " + listWidth);

        List<SkuListObject> districts = new ArrayList<>();
        for (ServiceSku sku: objs){
            if(sku == null){
                continue;
            }
            SkuListObject districtList = new SkuListObject();
            districtList.setSkuId((int)sku.getSkuId());
            districtList.setProductId((int)sku.getProductId());
            districtList.setProductName(sku.getProductName());
            districtList.setImgUrl(sku.getSkuImage());
            districtList.setPrice(sku.getPrice());
            districtList.setCount(sku.getSkuNum());
            districts.add(districtList);
        }

        //只显示一行商品
        setSkuList(districts, rclWidth);
    }

    /**
     * Unlike the other setters, this one sets neither listWidth nor clickEnabled, so the row waits
     * for a measured width and clicks follow the last setting, true by default.
     */
    public void setCreateOrderSkuData(List<CreateOrderSku> objs, Map<Integer, String> skuAddrUnable, int rclWidth){
        if(objs == null || objs.size() <= 0){
            return;
        }

        // Reset before summing so repeated calls don't add up; null SKUs are skipped and not
        // counted. Example: counts 2, 1 and 3 give totalCount 6.
        totalCount = 0;
        List<SkuListObject> districts = new ArrayList<>();
        for (CreateOrderSku sku: objs){
            if(sku == null){
                continue;
            }
            totalCount += sku.getCount();
            SkuListObject districtList = new SkuListObject();
            districtList.setSkuId(sku.getSkuId());
            districtList.setProductId(sku.getProductId());
            districtList.setProductName(sku.getProductName());
            // The map is keyed by SKU id; a missing key leaves the text null, which keeps that
            // item's address line hidden.
            if(skuAddrUnable != null){
                districtList.setAddrUnableText(skuAddrUnable.get(sku.getSkuId()));  //判断哪个商品地址有问题
            }

            // Non-empty options are joined with a space after each, so ["red", "", "XL"] gives
            // "red XL ".
            String optionsStr = "";
            if(sku.getOptions() != null && sku.getOptions().size() > 0){
                for (String s: sku.getOptions()){
                    if(StringUtils.isEmpty(s)){
                        continue;
                    }
                    optionsStr += s + " ";
                }
            }
            districtList.setOptions(optionsStr);
            districtList.setImgUrl(sku.getImgUrl());
            districtList.setPrice(sku.getPrice());
            districtList.setMarketPrice(sku.getMarketPrice());
            districtList.setCount(sku.getCount());
            districts.add(districtList);
        }

        //只显示一行商品
        setSkuList(districts, rclWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.i("MultiGoodsShowView", "onMeasure  : ");
        // After the normal measure pass, and only while listWidth is still zero, rebinds so the
        // first child's measured width can become listWidth and the row is built; once it is
        // positive this does nothing.
        if(listWidth <= 0){
            refresh();
        }

    }

    /**
     * Stores the text used by bindViews and populateGoodsViews and at once shows the more view
     * with it, even if it is empty, while hiding the second text; a later rebind hides the more
     * view again when the text is empty.
     */
    public void setMoreTxt(String text) {
        Logger.i("MultiGoodsShowView", "setMoreTxt  : " + text);
        moreText = text;
        if(showMoreView != null){
            showMoreView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(showMoreView, View.VISIBLE);
            showMoreView.setText(moreText);
        }
        if(secondTextView != null){
            secondTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondTextView, View.GONE);
        }
    }

}

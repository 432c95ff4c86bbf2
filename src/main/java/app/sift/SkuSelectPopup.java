/*
 * Shows a full-screen bottom popup where the user picks one value per product spec and a quantity,
 * then reports the resulting SKU, stock and price. showWithGoods stores the goods, stock and
 * minimum purchase count, rebuilds the per-spec state through loadSpecs, works out a starting
 * selection, and passes it to setupAdapter, which attaches a SkuSpecsAdapter to the RecyclerView.
 * Each spec pick from the adapter runs loadSpecs again, then selectOption for every picked spec in
 * map-key order. This narrows the shared filteredSkus and marks each value checked, checkable or
 * uncheckable. refreshSelection then updates the summary text, stock, image, extra-info lines and
 * price, and reports through SkuSelectListener, while showPopup and dismiss pair the window with a
 * background dim set through setWindowAlpha.
 */
package app.sift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.goodbusiness.adapter.SkuSpecsAdapter;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.Option;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;
import com.sollario.mall.goodbusiness.model.entity.SkuSpec;
import com.sollario.mall.goodbusiness.model.entity.StateSpecs;

import app.goods.popup.ComposeUtils;
import app.image.ImageHelper;
import app.location.service.DensityUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuSelectPopup extends PopupWindow {
    private MallBaseActivity activity;
    private View parentView;
    protected SkuSpecsAdapter specsAdapter;
    private SkuSelectListener selectListener;
    private BackgroundZoomListener zoomListener;
    private ValueAnimatorHelper zoomAnimator;

    /**
     * Scale parentView between 1.0 and 0.9 on both axes over 300 ms; they are only built in
     * initViews.
     */
    ObjectAnimator shrinkAnimator;
    ObjectAnimator restoreAnimator;

    private Context context;
    private View contentView;

    private ImageView skuImage;
    private ImageView stockIcon;

    private LinearLayout tagContainer;
    private LinearLayout listContainer;
    private LinearLayout extraInfoContainer;

    private TextView priceText;
    private TextView selectedSpecText;
    private TextView stockText;

    private View bottomPanel;

    private RecyclerView specRecyclerView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView middleButton;

    /**
     * True when the stock passed to showWithGoods is zero or negative; it is given to the adapter
     * when the adapter is created and it blocks auto-selection.
     */
    private boolean outOfStock;
    /**
     * Set by loadSpecs when no spec state could be built; spec picks then use an empty selection
     * map.
     */
    private boolean noSpecs;
    private int totalStock;
    /**
     * SKUs that match every value picked so far in the current pass. loadSpecs resets it to all
     * SKUs when there are no specs and to empty otherwise. selectOption treats an empty list as
     * not yet narrowed.
     */
    protected List<OptionalSku> filteredSkus;
    /**
     * Option ids already applied by selectOption since the last loadSpecs; selectOption's second
     * pass uses it to tell specs already picked from specs not yet picked.
     */
    protected List<String> checkedSkuOptionIds;
    /**
     * One entry per spec, with a state string on each value. loadSpecs clears and refills this
     * same list object, so the instance given to SkuSpecsAdapter at creation is the one that gets
     * updated.
     */
    protected List<StateSpecs> stateSpecs;
    private GoodsDetail goodsDetail;
    /**
     * Minimum quantity; it starts at 1 and showWithGoods sets it from the first SKU's purchase
     * limit.
     */
    private int purchaseCount=1;
    protected int popupType = 0;
    private PopupWindow.OnDismissListener dismissCallback;
    private int maxHeight;

    /**
     * Entry point for a fresh display; goods must not be null. A non-empty, non-zero skuId
     * preselects that SKU, and otherwise specs may be auto-selected. The resulting map, keyed by
     * spec index with value index as the value, goes to setupAdapter.
     */
    public void showWithGoods(GoodsDetail goods,String skuId,int stock, boolean isAutoSelectFirstSpec, SkuSelectListener listener){
        this.goodsDetail=goods;
        this.totalStock=stock;
        this.purchaseCount=1;

        // Only the first SKU's limit sets the minimum, and values of zero or below clamp to 1; for
        // example a minimum of 0 becomes 1 and a minimum of 3 stays 3.
        if(goodsDetail.getSkuList() !=null && goodsDetail.getSkuList().get(0) !=null){
            OptionalSkuPurchaseLimit purchaseLimit = goodsDetail.getSkuList().get(0).getPurchaseLimit();
            if(purchaseLimit !=null){
                this.purchaseCount=purchaseLimit.getMinPurchaseCount();
            }
            this.purchaseCount=purchaseCount<=0 ? 1:purchaseCount;
        }

        this.outOfStock=stock<=0;
        this.selectListener=listener;
        // Must run before mapSelectedSpecs and the auto-select loop, since both read stateSpecs.
        loadSpecs(goodsDetail);

        OptionalSku matchedSku=ComposeUtils.findSkuById(skuId,goodsDetail);//指定SKU详情：走购买指定SKU这边的逻辑
        Map<Integer, Integer> selectedSpecs=new LinkedHashMap<>();

        //没有指定SKU时，若需要自动选择且每个规格都只有一个值，则默认选中这些值
        if(!ComposeUtils.isEmptyOrZero(skuId)){
            // An empty mapping while the goods are in stock and have specs means the requested SKU
            // can't be offered, so the listener is told and a short toast is shown.
            selectedSpecs=ComposeUtils.mapSelectedSpecs(matchedSku,stateSpecs);
            if((selectedSpecs==null || selectedSpecs.size() <=0) && !outOfStock && !noSpecs){
                //没找到，而且是有货的，提示商品不可选
                if(listener !=null){
                    listener.onNoStock();
                }
                ToastUtils.showShortToast(context,"所选商品无货，请重新选择");
            }
        }else{
            // Auto-selection only applies when every spec has exactly one value. For example,
            // value counts of 1 and 1 give {0:0, 1:0}, but counts of 1 and 3 put {0:0} first, then
            // clear it. If auto-select is off, the map simply stays empty.
            if(!outOfStock && stateSpecs !=null){
                boolean isOptionsSpecs=true;
                if(isAutoSelectFirstSpec){
                    for(int i=0;i<stateSpecs.size();i++){
                        if(stateSpecs.get(i).getSpecList() !=null && stateSpecs.get(i).getSpecList().size() ==1){
                            selectedSpecs.put(i,0);//默认选中规格
                        }else{
                            isOptionsSpecs=false;
                        }
                    }
                }
                if(!isOptionsSpecs){
                    selectedSpecs.clear();
                }
            }
        }
        // Shows the goods' full price range first; refreshSelection replaces it whenever a
        // selectListener is set.
        showPrice(goods.getMinPrice(),goods.getMaxPrice());
        setupAdapter(matchedSku,selectedSpecs);

    }

    /**
     * The adapter is created once and reused on later calls, while its listener is replaced on
     * each call so that it drives the current goods. A non-empty map is replayed as if the user
     * had tapped it.
     */
    private void setupAdapter(OptionalSku sku,Map<Integer, Integer> selectedSpecs) {
        if(specsAdapter ==null){
            specsAdapter = new SkuSpecsAdapter(context,stateSpecs,outOfStock);
        }
        // Bridges adapter events to selectListener and runs the filtering on each spec pick.
        SkuSpecsAdapter.OnSkuSelectListener specSelectListener = new SkuSpecsAdapter.OnSkuSelectListener() {
            @Override
            public void onIncrease() {
                if(selectListener!=null){
                    selectListener.onQuantityDecrease();
                }
            }

            @Override
            public void onDecrease() {
                if(selectListener !=null){
                    selectListener.onQuantityIncrease();
                }
            }
            /**
             * 用户选择规格时，重新计算各规格的状态和符合的SKU，再刷新已选文字和价格
             */
            @Override
            public void onSpecSelected(Map<Integer, Integer> selectSpecs, int quantity) {
                // With no specs, any incoming map is swapped for an empty one, so the null return
                // below only happens when specs exist.
                if(noSpecs){//没有规格时，使用空的选中集合
                    selectSpecs=new LinkedHashMap<>();
                }
                if(selectSpecs ==null) return;

                // State is rebuilt from scratch and each picked spec is applied again, because
                // selectOption can only narrow filteredSkus and cannot undo an earlier choice.
                loadSpecs(goodsDetail);
                for (Integer index : selectSpecs.keySet()) {
                    int selectedIndex = selectSpecs.get(index);
                    selectOption(index, selectedIndex, goodsDetail);
                }
                refreshSelection(selectSpecs,quantity,goodsDetail);
            }

            @Override
            public void onEnableChanged(boolean enabled) {
                // One enable flag covers all three bottom buttons, looked up by id.
                contentView.findViewById(R.id.bt_left).setEnabled(enabled);
                contentView.findViewById(R.id.bt_middle).setEnabled(enabled);
                contentView.findViewById(R.id.bt_right).setEnabled(enabled);
            }
        };
        // Runs before any preselection is applied. With options present it shows the "select"
        // prompt. With none, allSelected stays true and the first of all SKUs is shown as matched.
        refreshSelection(null,purchaseCount,goodsDetail);//先按未选规格刷新一次显示
        specsAdapter.setListener(specSelectListener);
        // Goes through the same listener path as a tap, so filteredSkus, value states and the
        // summary agree with the checked specs.
        if(selectedSpecs !=null && selectedSpecs.size() >0){
            specsAdapter.setCheckedSpecs(selectedSpecs);
            specSelectListener.onSpecSelected(selectedSpecs,purchaseCount);
        }

        //显示列表
        getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        getRecyclerView().setAdapter(specsAdapter);
        // This runs after the replayed selection, so a specified SKU's first image is the one left
        // showing.
        if(sku !=null && sku.getImgUrls() !=null && sku.getImgUrls().size() >0){
            //展示已选中的圖片
            String url = sku.getImgUrls().get(0);
            ImageHelper.getImageLoader().displaySquare(getSkuImage(), url, R.drawable.default_square);
        }
    }

    /**
     * Called once from the constructor; it inflates the layout, sets up the window and builds the
     * animators.
     */
    private void initViews() {
        zoomAnimator = new ValueAnimatorHelper(300,0,0.7f);
        contentView = View.inflate(context, R.layout.goods_layout_pop_sku_select_v2, null);

        specRecyclerView=contentView.findViewById(R.id.spec_recyclerview);
        skuImage = contentView.findViewById(R.id.sku_image);
        priceText = contentView.findViewById(R.id.tx_sku_price);
        selectedSpecText = contentView.findViewById(R.id.sku_summary);
        stockIcon = contentView.findViewById(R.id.icon_stock);
        stockText = contentView.findViewById(R.id.sku_stock);
        tagContainer = contentView.findViewById(R.id.tag_container);
        listContainer = contentView.findViewById(R.id.list_container);
        extraInfoContainer = contentView.findViewById(R.id.extra_info_container);
        bottomPanel = (FrameLayout) contentView.findViewById(R.id.bottom_panel_fl);


        leftButton = contentView.findViewById(R.id.bt_left);
        middleButton = contentView.findViewById(R.id.bt_middle);
        rightButton = contentView.findViewById(R.id.bt_right);


        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty BitmapDrawable gives the window a background, which PopupWindow needs for
        // outside-touch and back-key dismissal on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.SelectSkuPopupStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        // Lets a soft keyboard appear over the popup and pans instead of resizing; the dismiss
        // listener hides the keyboard again.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // Each update dims the activity window to 1 minus the animated value; for example, 0.7
        // gives an alpha of 0.3.
        zoomAnimator.setOnUpdateListener(
                new ValueAnimatorHelper.OnUpdateListener() {
                    @Override
                    public void onUpdate(float fraction) {
                        // Only dims while the popup is showing, so an update that arrives after
                        // dismiss cannot undo the reset to full alpha.
                        if (isShowing()) {
                            setWindowAlpha(1.0f - fraction);
                        }
                    }
                }
        );

        // The content fills the screen, so a release whose y is above the bottom panel's top
        // counts as an outside tap and closes the popup. Returning true consumes every touch on
        // the content view.
        contentView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int top = bottomPanel.getTop();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int y = (int) event.getY();
                            if (y < top) {
                                dismiss();
                            }
                        }
                        return true;
                    }
                }
        );

        // Forwards to the external callback before hiding the keyboard for the activity.
        setOnDismissListener(
                new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss();
                        }
                        DensityUtils.hideKeyboard(activity);
                    }
                }
        );



        shrinkAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                        parentView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f)
                );
        shrinkAnimator.setDuration(300);
        restoreAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                        parentView,
                        PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f)
                );
        restoreAnimator.setDuration(300);

        maxHeight = DensityUtils.getScreenHeight(context);

    }

    /**
     * The activity serves as both context and activity; setWindowAlpha casts context back to
     * Activity.
     */
    public SkuSelectPopup(MallBaseActivity activity, View parent) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.parentView = parent;
        initViews();
    }

    public View getFooterView() {
        return contentView.findViewById(R.id.footer);
    }

    /**
     * Never returns less than 1.
     */
    public int getPurchaseCount() {
        return purchaseCount <= 0 ? 1 : purchaseCount;
    }

    public ImageView getSkuImage() {
        return skuImage;
    }

    public ImageView getStockIcon() {
        return stockIcon;
    }

    public RecyclerView getRecyclerView() {
        return specRecyclerView;
    }

    public TextView getMiddleButton() {
        return middleButton;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public TextView getStockText() {
        return stockText;
    }

    public TextView getSelectedSpecText() {
        return selectedSpecText;
    }

    public TextView getPriceText() {
        return priceText;
    }

    /**
     * Toggles the footer_1 view, which is a different id from the footer that getFooterView
     * returns.
     */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            View view = contentView.findViewById(R.id.footer_1);
            view.setVisibility(View.VISIBLE);
        } else {
            View view = contentView.findViewById(R.id.footer_1);
            view.setVisibility(View.GONE);
        }
    }

    public void setDismissCallback(OnDismissListener dismissListener) {
        this.dismissCallback = dismissListener;
    }

    /**
     * Passes quantity 0 with the refresh flag false, while updateStockWithCount passes its
     * quantity with the flag true.
     */
    public void updateStockWithSku(OptionalSku sku) {
        updateAdapterStock(sku,0, false);
    }

    public void updateStockWithCount(OptionalSku sku,int quatity){
        updateAdapterStock(sku, quatity, true);
    }

    // 把限购、库存和数量传给规格适配器
    private void updateAdapterStock(OptionalSku sku,int quantity,boolean refreshPurchaseViewExcludeCount){
        // Without a SKU there is no purchase limit, and the popup-wide total stock is used in
        // place of SKU inventory.
        if (specsAdapter != null) {
            if(sku !=null){
                specsAdapter.initPurchaseLimit(sku.getPurchaseLimit(),purchaseCount, sku.getInventory(),quantity, refreshPurchaseViewExcludeCount);
            }else{
                specsAdapter.initPurchaseLimit(null,purchaseCount, totalStock,quantity, refreshPurchaseViewExcludeCount);
            }
        }
    }

    /**
     * Used when no single SKU matches. It greys the summary, hides the stock row, resets the
     * adapter to total stock and removes any extra-info lines.
     */
    protected void showUnavailable(String summary){
        //未选全规格时，显示提示文字并重置库存和附加信息
        getSelectedSpecText().setText(summary);
        getStockText().setVisibility(View.GONE);
        getStockIcon().setVisibility(View.GONE);
        getSelectedSpecText().setTextColor(context.getResources().getColor(R.color.color_8e93a0));
        updateStockWithSku(null);
        updateSlaveName(null);
    }

    /**
     * Builds the summary from the spec-index to value-index map and decides whether every option
     * is chosen. The first filtered SKU is taken as the match, and the price and selection are
     * then reported to selectListener. unavailable holds the prompt text, or null when all options
     * are chosen.
     */
    public void refreshSelection(Map<Integer, Integer> selectedSpecs, int quantity,GoodsDetail detail){
        StringBuilder selectedSpecBuffer = new StringBuilder();
        StringBuilder skuSummaryBuffer = new StringBuilder();
        boolean allSelected = true;
        String unavailable = null;
        // Options with no key in the map are added to the prompt; for example, options [Color,
        // Size] with {0:1} give a summary of the chosen color and a prompt followed directly by
        // "Size".
        if (selectedSpecs !=null && selectedSpecs.size()>0) {
            selectedSpecBuffer.append("已选择: ");
            for (int index = 0; index <detail.getOptions().size(); index++) {
                List<Option> options=detail.getOptions();
                if (!selectedSpecs.containsKey(index)) {
                    //没选全规格
                    allSelected = false;
                    if(StringUtils.isEmpty(unavailable)) unavailable = "请选择";
                    unavailable +=options.get(index).getName();
                    continue;
                }
                // The value index points into the option's item array, so it must be within that
                // array's bounds.
                int specSelectedIndex = selectedSpecs.get(index);
                skuSummaryBuffer.append(options.get(index).getItem()[specSelectedIndex]+"  ");
                selectedSpecBuffer.append(options.get(index).getItem()[specSelectedIndex] + "  ");
            }
        } else if(detail.getOptions() !=null && detail.getOptions().size() >0){
            // With nothing picked but options present, the prompt lists every option name and also
            // becomes the unavailable text.
            selectedSpecBuffer.append("请选择 ");
            for(int i=0;i< detail.getOptions().size();i++){
                selectedSpecBuffer.append( detail.getOptions().get(i).getName() + "  ");
            }
            allSelected = false;
            unavailable=selectedSpecBuffer.toString();
        }
        // allSelected stays true when the map is null and there are no options, so the no-spec
        // case also reaches this branch.
        if(allSelected && filteredSkus.size() >0){
            getSelectedSpecText().setTextColor(context.getResources().getColor(R.color.color_8e93a0));
            OptionalSku matchedSku=filteredSkus.get(0);
            if ( matchedSku.getImgUrls() != null && matchedSku.getImgUrls().size() > 0) {
                String url = matchedSku.getImgUrls().get(0);
                ImageHelper.getImageLoader().displaySquare(getSkuImage(), url, R.drawable.default_square);
            }

            // When the quantity exceeds inventory, the stock row shows inventory if any is left
            // and is hidden at zero; otherwise it shows the quantity. For example, 5 against 3
            // shows 3, and 2 against 3 shows 2.
            if(quantity>matchedSku.getInventory()){
                if(matchedSku.getInventory()>0){
                    getSelectedSpecText().setText(skuSummaryBuffer.toString());
                    getStockIcon().setVisibility(View.VISIBLE);
                    getStockText().setVisibility(View.VISIBLE);
                    getStockText().setText("" + matchedSku.getInventory());
                }else{
                    String summary = skuSummaryBuffer.toString();
                    getSelectedSpecText().setText(summary);
                    getStockIcon().setVisibility(View.GONE);
                    getStockText().setVisibility(View.GONE);
                }
            }else{
                getSelectedSpecText().setText(skuSummaryBuffer.toString());
                getStockText().setVisibility(View.VISIBLE);
                getStockIcon().setVisibility(View.VISIBLE);
                getStockText().setText("" + quantity);
            }
            updateStockWithSku(matchedSku);
            updateSlaveName(matchedSku);
        }else{
            showUnavailable(unavailable);
        }

        if (selectListener !=null) {
            int min = 0;
            int max = 0;
            // The listener may return null to fall back to the goods' range. When all options are
            // chosen, that range collapses to the matched SKU's price; for example, 1000–2000 with
            // a SKU at 1500 shows a single 1500.
            Pair<Integer, Integer> priceRange = selectListener.getPriceRange(allSelected,filteredSkus);
            if (priceRange !=null) {
                min = priceRange.first;
                max = priceRange.second;
            } else {
                min = detail.getMinPrice();
                max = detail.getMaxPrice();
                if (allSelected && filteredSkus !=null && filteredSkus.size() > 0) {
                    OptionalSku sku = filteredSkus.get(0);
                    if (sku != null) {
                        min = max = sku.getPrice();
                    }
                }
            }
            showPrice(min, max);
            // Called after the views are updated; unavailable is null here when every option is
            // chosen.
            selectListener.onSelectionChanged(selectedSpecs,filteredSkus, quantity,allSelected, unavailable);
        }
    }

    /**
     * A Boolean tag on tagContainer records whether extra-info lines were laid out, so a null SKU
     * only resets gravity and the dp_15 top margin when that tag is true. A SKU with text uses top
     * gravity and a dp_9 margin.
     */
    public void updateSlaveName(OptionalSku sku) {
        if (sku != null) {
            String slaveName = sku.getSlaveName();
            if (StringUtils.isEmpty(slaveName)) {
                if(tagContainer !=null){
                    tagContainer.setTag(false);
                }
            } else {
                if(tagContainer !=null){
                    tagContainer.setGravity(Gravity.TOP);
                    tagContainer.setTag(true);
                }
                if(listContainer!=null){
                    // The new params copy the current width and height before the height and
                    // margin are overridden.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(listContainer.getLayoutParams());
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.topMargin =context.getResources().getDimensionPixelSize(R.dimen.dp_9);
                    listContainer.setLayoutParams(layoutParams);
                }
                showSlaveName(slaveName, true);
            }
        } else {
            boolean oldSetSlaveName = false;
            if(tagContainer !=null && tagContainer.getTag()!=null){
                oldSetSlaveName = (boolean) tagContainer.getTag();
            }
            if (oldSetSlaveName) {
                if(tagContainer !=null){
                    tagContainer.setTag(false);
                    tagContainer.setGravity(Gravity.CENTER_VERTICAL);
                }

                if(listContainer!=null){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(listContainer.getLayoutParams());
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.topMargin =context.getResources().getDimensionPixelSize(R.dimen.dp_15);
                    listContainer.setLayoutParams(layoutParams);
                }
                showSlaveName(null, false);
            }
        }
    }

    /**
     * Empty text, or show set to false, removes every line and hides the container.
     */
    private void showSlaveName(String slaveName, boolean show) {
        if(extraInfoContainer ==null) return;
        if (StringUtils.isEmpty(slaveName)) {
            if(extraInfoContainer !=null){
                extraInfoContainer.removeAllViews();
                extraInfoContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (show) {
            // Splits on newlines and shows at most the first four pieces, skipping empty ones,
            // each as a single ellipsized line of 10sp text.
            String[] lines = slaveName.split("\\n");
            if (lines != null && lines.length > 0) {
                extraInfoContainer.removeAllViews();
                extraInfoContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < lines.length; i++) {
                    if (i <= 3) {
                        if (!StringUtils.isEmpty(lines[i])) {
                            TextView child = new TextView(context);
                            child.setText(lines[i]);
                            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                            child.setTextColor(context.getResources().getColor(R.color.color_3f3f3f));
                            child.setMaxLines(1);
                            child.setEllipsize(TextUtils.TruncateAt.END);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_6);
                            extraInfoContainer.addView(child, params);
                        }
                    }
                }
                // Asks for layout and redraw again after 30 ms so the container picks up the newly
                // added children.
                extraInfoContainer.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                extraInfoContainer.requestLayout();
                                extraInfoContainer.invalidate();
                            }
                        },
                        30
                );
            } else {
                extraInfoContainer.removeAllViews();
                extraInfoContainer.setVisibility(View.GONE);
            }
        } else {
            extraInfoContainer.removeAllViews();
            extraInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the popup is already showing. Otherwise it places the popup at the bottom of
     * parentView's window, asks the zoom listener to scale from 1 to 0.8, and starts the dim
     * animation.
     */
    public void showPopup() {
        if (!isShowing()) {
            Logger.d("SelectSkuPopup","parentView:"+parentView);
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            if (zoomListener != null) {
                zoomListener.onBackGroundZoom(1f, 0.8f);
            }
            zoomAnimator.startRangeAnimation();
        }
    }

    public void showPrice(int min, int max) {
        try {
            // Both prices at zero, or two equal prices, show a single price and anything else
            // shows a range. If the formatter throws, the error is logged and the previous text is
            // left unchanged.
            if (min == 0 && max == 0) {
                getPriceText().setText(PriceFormatter.getInstance().getPrice(min, 14, 20));
            } else if (min == max) {
                getPriceText().setText(PriceFormatter.getInstance().getPrice(min, 14, 20));
            } else {
                getPriceText().setText(PriceFormatter.getInstance().getRangePrice(min, max, 14, 20));
            }
        } catch (Exception e) {
            Logger.e("SelectSkuPopup", "showPopupPrice  : " + e.getMessage());
        }
    }

    /**
     * Full window alpha is restored even when the popup was not showing, so an unfinished dim
     * never sticks.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
            if (zoomListener != null) {
                zoomListener.onBackGroundZoom(0.8f, 1.0f);
            }
        }
        setWindowAlpha(1.0f);
    }

    /**
     * The alpha applies to the whole activity window, and FLAG_DIM_BEHIND is added on every call.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }


    /**
     * 选中某个规格值后，按所选规格过滤SKU列表，并刷新各规格值的可选状态。
     * @param index 规格的位置
     * @param selectedIndex 规格值的位置
     * @param goodsDetail 商品详情
     */
    protected void selectOption(int index, int selectedIndex, GoodsDetail goodsDetail) {
        // Recorded first so the second pass below treats this spec as already picked.
        String optionId = stateSpecs.get(index).getSkuOptionId();
        checkedSkuOptionIds.add(optionId);

        String selectedItemName = stateSpecs.get(index).getSpecList().get(selectedIndex).getValue();
        List<SkuSpec> checkedSpecs = new ArrayList<>();

        // Matches for this value are always taken from the full SKU list, while filteredSkus is
        // narrowed further when it already holds entries. For example, picking Red keeps A and B,
        // and then picking L among A and B keeps only A.
        List<OptionalSku> skusForValue = ComposeUtils.filterSkusByOption(optionId, selectedItemName, goodsDetail.getSkuList());
        if (filteredSkus != null && filteredSkus.size() > 0) {
            filteredSkus = ComposeUtils.filterSkusByOption(optionId, selectedItemName, filteredSkus);
        } else {
            filteredSkus = skusForValue;
        }

        // Gathers every option value of the SKUs that have the chosen value, taken from the full
        // list, so the first pass judges other specs against this one choice only.
        for (OptionalSku sku : skusForValue) {
            for(Option option:sku.getOptions()){
                SkuSpec specItem = new SkuSpec();
                specItem.setSpecId(option.getOptionId());
                specItem.setValue(option.getValue());
                checkedSpecs.add(specItem);
            }
        }

        // Pass one, for other specs: a value that co-occurs with the choice becomes checkable
        // unless it is already checked or uncheckable, and a value that doesn't becomes
        // uncheckable. With SKUs Red/S and Blue/L, picking Red makes S checkable and L
        // uncheckable.
        for (int i = 0; i < stateSpecs.size(); i++) {
            List<SkuSpec> stateSpecItems = stateSpecs.get(i).getSpecList();
            for (SkuSpec specItem : stateSpecItems) {
                if (!optionId.equals(stateSpecs.get(i).getSkuOptionId())) {
                    if (ComposeUtils.containsSpec(specItem, checkedSpecs)) {//此规格值出现在符合所选值的SKU中，可以选择
                        if (!"state_checked".equals(specItem.getState())
                                && !"state_uncheckable".equals(specItem.getState())) {
                            specItem.setState("state_checkable");
                        }
                    } else {
                        specItem.setState("state_uncheckable");
                    }
                } else {
                    // Within the chosen spec, only the picked value is checked; the rest become
                    // checkable unless already uncheckable from an earlier pick.
                    if (optionId.equals(specItem.getSpecId()) && selectedItemName.equals(specItem.getValue())) {
                        //也就是当这个规格是被选中的规格的时候，才将状态设置为checked
                        specItem.setState("state_checked");
                    } else {
                        if (!"state_uncheckable".equals(specItem.getState())) {
                            specItem.setState("state_checkable");
                        }
                    }
                }
                // Pass two, for specs not yet picked: each value is checked against the narrowed
                // filteredSkus, so values with no remaining SKU become uncheckable even when pass
                // one allowed them.
                if(checkedSkuOptionIds.contains(stateSpecs.get(i).getSkuOptionId())){
                    //选择过的选项
                }else{
                    //没有选择过的选项
                    if(ComposeUtils.hasSkuWithOption(specItem.getSpecId(),specItem.getValue(),filteredSkus)){
                        //过滤后的SKU中有此规格值，除不可选的外都设为可选
                        if("state_uncheckable".equals(specItem.getState())){
                            //保持不可选状态
                        }else{
                            specItem.setState("state_checkable");
                        }
                    }else{
                        if(!optionId.equals(stateSpecs.get(i).getSkuOptionId())){
                            //过滤后的SKU中没有此规格值，设为不可选
                            specItem.setState("state_uncheckable");
                        }
                    }
                }

            }
        }
    }

    /**
     * 重建规格状态列表，并重置已过滤的SKU和已选规格
     * @param goodsDetail 商品详情
     */
    protected void loadSpecs(GoodsDetail goodsDetail) {
        // The same list object is kept and refilled rather than replaced.
        if(stateSpecs ==null){
            stateSpecs=new ArrayList<>();
        }
        stateSpecs.clear();
        if(goodsDetail !=null){
            stateSpecs.addAll(ComposeUtils.buildStateSpecs(goodsDetail));
        }
        // Drives onSpecSelected's empty-map swap and the no-stock check in showWithGoods.
        noSpecs=stateSpecs==null || stateSpecs.size() <=0;

        if (filteredSkus == null) {
            filteredSkus = new ArrayList<>();
        }
        filteredSkus.clear();
        // With no specs, every SKU counts as matching, so refreshSelection can pick the first one.
        if (stateSpecs.size() <= 0) {
            //没有规格时，所有SKU都符合
            filteredSkus.addAll(goodsDetail.getSkuList());
        }

        if (checkedSkuOptionIds == null) {
            checkedSkuOptionIds = new ArrayList<>();
        }
        checkedSkuOptionIds.clear();
    }

    /**
     * Callbacks to the host screen. getPriceRange may return null to use the default price logic,
     * and onSelectionChanged receives the map, the filtered SKUs, the quantity, whether all
     * options are chosen, and the prompt text.
     */
    public interface SkuSelectListener {
        void onQuantityDecrease();

        void onQuantityIncrease();

        Pair<Integer, Integer> getPriceRange(boolean matchedSku, List<OptionalSku> skuList);

        void onNoStock();

        void onSelectionChanged(
                Map<Integer, Integer> selectedIndex,
                List<OptionalSku> SkuList,
                int quantity,
                boolean matchedSku,
                String reason
        );
    }

    /**
     * Gets the start and end scale for the screen behind: 1 to 0.8 on show and 0.8 to 1 on
     * dismiss.
     */
    public interface BackgroundZoomListener {
        void onBackGroundZoom(float scaleBegin, float scaleEnd);
    }
}

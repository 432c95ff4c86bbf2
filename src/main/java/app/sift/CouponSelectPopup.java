/*
 * Shows a bottom sheet listing the coupons that apply to a product and dims the host activity by
 * animating its window alpha. Setting the coupons builds or refreshes the list adapter. Tapping a
 * coupon sends a logged-out user to login, and otherwise asks CouponUtils to claim that coupon.
 * Success marks the coupon with status -1, a code of "6666" sends the user to login, and any other
 * code shows the returned message. Dismissing by the close button, a tap above the list or any
 * other path restores the activity's window alpha to 1.
 */
package app.sift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.goodbusiness.adapter.ProductCouponListAdapter;
import com.sollario.mall.goodbusiness.model.entity.ProductStuitableCouponItem;
import com.sollario.mall.user.util.CouponUtils;

import app.ads.AdCallback;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;

import java.util.List;

/**
 * 商品可用优惠券列表弹窗
 */
public class CouponSelectPopup extends PopupWindow{

    private Context context;
    private MallBaseActivity activity;
    private View contentView;
    private View listContainer;
    private ValueAnimatorHelper alphaAnimator;
    private RecyclerView recyclerView;
    private ProductCouponListAdapter adapter = null;
    private View parentView;
    private List<ProductStuitableCouponItem> coupons;
    /**
     * Created only when the first coupon is tapped by a logged-in user.
     */
    private CouponUtils couponService;
    private String tag;
    /**
     * The context must be an Activity, because setWindowAlpha casts it to change the host window.
     */
    public CouponSelectPopup(MallBaseActivity context, View parentView, String tag){
        super(context);
        this.context = context;
        activity = context;
        this.parentView = parentView;
        this.tag = tag;
        initView();
    }

    private void initView(){
        // The update listener turns each rate r into a window alpha of 1 - r, so a rate of 0.7
        // leaves the activity at 0.3.
        alphaAnimator=new ValueAnimatorHelper(300,0,0.7f);
        contentView= View.inflate(context, R.layout.pos_stuitable_coupon_list,null);
        listContainer=contentView.findViewById(R.id.v_list_container);
        recyclerView=contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background is set alongside setOutsideTouchable, because on older platform versions
        // PopupWindow handles outside touches and the back key only when it has a background.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.pos_popShowUpAnim);
        setFocusable(true);
        setOutsideTouchable(true);
        // Lets the window work with the soft keyboard, panning the content instead of resizing it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        alphaAnimator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float rate) {
                // Skipping updates once the window is hidden stops a late frame from dimming the
                // activity again after dismiss has restored it.
                if (isShowing()) {
                    setWindowAlpha(1-rate);
                }
            }
        });
        contentView.findViewById(R.id.iv_more_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try{
                    // Touches are measured in the content view's coordinates, so any release above
                    // the list container's top dismisses.
                    int listTop=listContainer.getTop();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            int y=(int)motionEvent.getY();
                            if(y<listTop){
                                dismiss();
                            }
                            break;
                    }
                }catch (Exception e){
                    Logger.e("ProductStuitableCoponListPopup","onTouch  : "+e.getMessage());
                }

                return true;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowing()){
                    DensityUtils.clearDimming(activity);
                }
            }
        });
    }

    /**
     * Reuses an adapter already attached to the list by giving it the new coupons and the
     * listener, then notifying it. Otherwise it creates one and keeps it in the adapter field,
     * which the claim callback refreshes later.
     */
    private void refreshAdapter(){
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                ((ProductCouponListAdapter) recyclerView.getAdapter()).setCoupons(coupons);
                ((ProductCouponListAdapter) recyclerView.getAdapter()).setClickListener(itemListener);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                adapter = new ProductCouponListAdapter(context,coupons);
                adapter.setClickListener(itemListener);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    ProductCouponListAdapter.CouponClickListener itemListener = new ProductCouponListAdapter.CouponClickListener() {
        @Override
        public void onCouponClick(final ProductStuitableCouponItem coupon) {
            try{
                // A logged-out user is sent to login, and no claim request is made.
                if (!UserManager.getInstance().isLogin(context)) {
                    UserProvider.getInstance().toLogin(context);
                    return;
                }
                if (couponService == null) {
                    couponService = new CouponUtils();
                }

                couponService.acquireCoupon(coupon.getCode(), new AdCallback<Object>() {
                    @Override
                    public void onResult(String code, String msg, Object obj) {
                        // The coupon object is changed in place, so notifying the adapter redraws
                        // that row with the new status. The extra toast appears only when the
                        // discount type is 1.
                        if("0".equals(code)){
                            coupon.setStatus(-1);
                            adapter.notifyDataSetChanged();
                            if(coupon.getDiscountType()==1){
                                ToastUtils.showShortToast(context, "领取成功！请在我的-现金券中查看金额");
                            }
                        }else if("6666".equals(code)){
                            UserProvider.getInstance().toLogin(context);
                        }else{
                            ToastUtils.showShortToast(context, msg);
                        }
                    }
                });
            }catch (Exception e){
                Logger.e("ProductStuitableCoponListPopup","receive  : "+e.getMessage());
            }
        }
    };

    @Override
    public void dismiss() {
        // super.dismiss runs only when the window is showing, but the alpha is always reset, so
        // calling dismiss on a hidden popup still undims the activity.
        if(isShowing()) {
            super.dismiss();
        }
        setWindowAlpha(1f);
    }

    public void setWindowAlpha(float alpha) {
        // Changes the host activity's own window attributes and adds FLAG_DIM_BEHIND before
        // applying them.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void setCoupons(List<ProductStuitableCouponItem> coupons){
        // Can be called before or after the window is shown, because refreshAdapter updates the
        // list either way.
        this.coupons = coupons;
        refreshAdapter();
    }

    public void showAtBottom(){
        // A repeat call while the window is showing is ignored, so the dim animation is not
        // restarted.
        if (isShowing()) {
            return;
        }
        Logger.d("ProductStuitableCoponListPopup", "parentView:" + parentView);
        // Anchors the sheet to the bottom of the window that holds parentView, then starts the
        // animation that dims the activity behind it.
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        VdsAgent.showAtLocation(this, parentView, Gravity.BOTTOM, 0, 0);
        alphaAnimator.startRangeAnimation();
    }
}

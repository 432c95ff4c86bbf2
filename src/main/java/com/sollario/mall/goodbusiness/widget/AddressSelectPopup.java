/*
 * Shows a full-screen, focusable popup at the bottom of the host window that lists delivery
 * addresses in a RecyclerView and dims the activity behind it while open. initView wires both the
 * close button and the adapter's row selection to one AddressSelectListener, which receives only
 * the chosen address id. showPopup displays the window and starts the dimming animator, whose
 * updates set the window alpha to 1 minus the animation factor. dismiss resets the alpha to 1
 * whether or not the window was showing. Callers supply rows through setAddressList, which passes
 * them to the adapter and refreshes every row.
 */
package com.sollario.mall.goodbusiness.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.goodbusiness.model.entity.DeliveryCheck;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.List;

public class AddressSelectPopup extends PopupWindow {

    private View contentView;
    private RecyclerView addressList;
    private View anchorView;
    /**
     * Cast to Activity in setBackgroundAlpha, so the popup must be built with an Activity context
     * or dimming throws ClassCastException.
     */
    private Context context;
    private SelectAddressPopupAdapter adapter;
    private ValueAnimatorHelper backgroundDimmer;
    private LinearLayout addressContainer;
    /**
     * May stay null; each callback checks for null before using it.
     */
    private AddressSelectListener listener;


    public AddressSelectPopup(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        initView();
    }

    private void initView() {
        backgroundDimmer = new ValueAnimatorHelper();
        contentView = View.inflate(context, R.layout.address_select_popup, null);
        addressContainer = contentView.findViewById(R.id.llAddressContainer);
        addressList = contentView.findViewById(R.id.addressList);
        // The close button only notifies the listener and does not dismiss the popup, so the
        // listener decides what closing means.
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(listener!=null){
                    listener.onCloseClick();
                }
            }
        });
        setContentView(contentView);
        addressList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectAddressPopupAdapter(context);
        adapter.setOnAddressSelectListener(new SelectAddressPopupAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(RespAddress address) {
                // Rows that report a null address are dropped; otherwise only the id leaves the
                // popup.
                if(listener!=null && address!=null){
                    listener.onAddressSelected(address.getAddressId());

                }
            }
        });
        addressList.setAdapter(adapter);
        // Matching the parent in both directions makes the content view cover the screen, so the
        // area above the address container is part of the popup and is handled by the touch
        // listener below.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.take_photo_anim);
        setFocusable(true);
        setOutsideTouchable(true);

        // Alpha is 1 minus the factor, so a factor of 0.4 gives alpha 0.6. Updates that arrive
        // after the popup is hidden are ignored so they cannot dim the window again.
        backgroundDimmer.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float factor) {
                if (isShowing()) {
                    setBackgroundAlpha(1-factor);
                }
            }
        });
        // Consumes every event by returning true. On finger lift, a y above the container's top
        // edge dismisses the popup: with the container top at 600px, a release at y=450 closes it
        // and one at y=700 does not.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int containerTop = addressContainer.getTop();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    int clickY = (int) event.getY();
                    if(clickY<containerTop){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window and adds FLAG_DIM_BEHIND; the params
        // take effect only once setAttributes is called.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The guard lets dismiss run while the window is already hidden without calling super
        // again, but the alpha is reset in both cases.
        if(isShowing()){
            super.dismiss();
        }
        setBackgroundAlpha(1.0f);
    }

    public void setAddressList(List<RespAddress> addressList, DeliveryCheck respRegionCheck) {
        // Replaces the adapter's data and redraws all rows; the delivery check is handed to the
        // adapter together with the list.
        if(adapter!=null) {
            adapter.setAddresses(addressList, respRegionCheck);
            adapter.notifyDataSetChanged();
        }
    }


    public interface AddressSelectListener{
        void onCloseClick();
        void onAddressSelected(int addressId);
    }

    public void setOnAddressSelectListener(AddressSelectListener listener){
        this.listener = listener;
    }

    public void showPopup() {
        // Only shows the window when it is hidden, so repeated calls do not restart the dimming
        // animation. The VdsAgent call repeats the same show arguments for instrumentation.
        if(!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM,0,0);
            VdsAgent.showAtLocation(this, anchorView, Gravity.BOTTOM, 0, 0);
            backgroundDimmer.startRangeAnimation();
        }
    }
}

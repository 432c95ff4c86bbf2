/*
 * Shows a QR code for a code string with the order number beneath it. The code is highlighted
 * inside the order-number text and copied to the clipboard on long press. The constructor inflates
 * rootView and binds the dialog to its Activity. setScanType and setQrCode fill that view, before
 * or after show(). onCreate attaches the view with sheet-style animations and a close button.
 */
package app.colleague.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.utils.ProductTypeUtils;

import app.location.service.ImageUtils;
import app.ui.FontColorUtils;

/**
 * 二维码弹框
 *
 */
public class QRCodeDialog extends Dialog {

    private View rootView;
    /**
     * Also used by the long-press handler to get the clipboard service and to show the toast.
     */
    private Context context;

    public QRCodeDialog(@NonNull Context context) {
        super(context, R.style.MyCouponDialogStyle);
        // The context must be an Activity; any other Context makes this cast throw.
        setOwnerActivity((Activity)context);
        this.context  = context;
        rootView = View.inflate(context, R.layout.layout_qr_code_dialog, null);
    }

    /**
     * 扫描类型
     * @param type
     */
    public void setScanType(int type) {
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        // Recharge-type products get one fixed title, and every other type gets the other.
        if(ProductTypeUtils.isRechargeType(type)) {
            title.setText("取电影票");
        }else {
            title.setText("扫描二维码");
        }
    }

    /**
     * Order matters here. The order number must be set before highlightKeyword runs, because that
     * method reads the text back from the view to find the code. The same code then drives the
     * bitmap, drawn with size 240, and the long-press copy.
     */
    public void setQrCode(String code, String orderNo) {
        TextView tvOrderNo = (TextView) rootView.findViewById(R.id.tv_order_no);

        tvOrderNo.setText(orderNo);

        highlightKeyword(tvOrderNo, code);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.icon_qr_code);
        Bitmap bitmap = ImageUtils.create2DCode(code, 240);
        imageView.setImageBitmap(bitmap);

        bindCopyOnLongClick(code);
    }

    /**
     * 将文本中的关键字标色
     * @param textView
     * @param keyword
     */
    private void highlightKeyword(TextView textView, String keyword) {
        String fullText = textView.getText().toString();
        // Only the first occurrence of the keyword is coloured. With text "A123456" and keyword
        // "456", start is 4 and end is 7.
        int start = fullText.indexOf(keyword);
        int end = start + keyword.length();

        Spannable span = FontColorUtils.buildColoredText(getContext(), fullText, start, end);

        textView.setText(span);
    }

    /**
     * 长按复制到剪贴板
     * @param code
     */
    private void bindCopyOnLongClick(String code) {
        final String text = code;
        try {
            View root = rootView.findViewById(R.id.tv_order_no);
            // Each call replaces the previous listener, so a long press copies the code from the
            // latest setQrCode call.
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", text);
                        // Copies the code itself, not the full order-number text, under the label
                        // "Label".
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.showShortToast(context, "已复制到剪贴板");
                    } catch (Exception e) {
                        Logger.e("QRCodeDialog", "onLongClick  : " + e.getMessage());
                    }
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }catch (Exception e) {
            Logger.e("QRCodeDialog", "t  : " + e.getMessage());
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Uses the ActionSheetStyle animations instead of the theme's.
        getWindow().setWindowAnimations(R.style.ActionSheetStyle);
        setContentView(rootView);

        // The cancel button only dismisses the dialog; no listener is offered for it.
        rootView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

    }
}

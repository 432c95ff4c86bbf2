/*
 * A full-screen dialog with two alternative contents. showQrCode shows a QR image generated from a
 * URL beside the current user's avatar and hides the content layout. showAmount hides the QR image
 * and shows a title built from a shortened name plus a formatted amount. The window and views are
 * prepared in the constructor, so either show method can be called before show(). The close button
 * dismisses the dialog and then notifies an optional CloseListener. Clicks, visibility changes and
 * showing are also reported to VdsAgent.
 */
package app.redpack2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.CircleImageView;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.location.service.ImageUtils;
import app.location.service.UserManager;

public class GrowthShareDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View rootView;

    private ImageView qrCodeView;
    private ImageView closeButton;
    private TextView titleText;
    private TextView amountText;
    private CircleImageView avatarView;
    private LinearLayout contentLayout;
    private CloseListener closeListener;


    /**
     * Inflates the layout, sets up the window with it as content, then looks up the views. All of
     * this happens before any show method can run.
     */
    public GrowthShareDialog(@NonNull Activity context) {
        super(context, 2131689679);
        activity = context;
        rootView = View.inflate(activity, 2131427492, null);
        // Window setup runs here rather than in onCreate, so rootView must already be inflated at
        // this point.
        setupWindow();

        initViews();
    }

    private void initViews() {
        qrCodeView = rootView.findViewById(R.id.iv_qrcode);
        closeButton = rootView.findViewById(R.id.iv_close);
        titleText = rootView.findViewById(R.id.tv_title);
        amountText = rootView.findViewById(R.id.tv_fortune);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        contentLayout = rootView.findViewById(R.id.ll_content);
        closeButton.setOnClickListener(this);
    }

    private void setupWindow() {
        // requestWindowFeature comes first because Android only accepts it before setContentView,
        // which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * Switches to QR mode: the content layout is hidden and the avatar is loaded for the current
     * user. The QR bitmap is then generated from url, with its side length taken from a dimension
     * resource.
     */
    public void showQrCode(String url) {
        qrCodeView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // VdsAgent is told about each visibility change made on contentLayout.
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);

        ImageHelper.getImageLoader().displayImage(avatarView, UserManager.getInstance().getAvatar(getContext()), new ImageLoadOptions());
        qrCodeView.setImageBitmap(ImageUtils.create2DCode(url, (int) getContext().getResources().getDimension(2131099791)));
    }


    public void showAmount(String name, int amount) {
        qrCodeView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);

        // Names longer than four characters keep only the first four, so "ABCDEFG" becomes "ABCD"
        // before the suffix. name must be non-null.
        if (name.length() <= 4) {
            titleText.setText(name + "帮你变大了");
        } else {
            titleText.setText(name.substring(0,4) + "帮你变大了");
        }
        String amountStr = PriceFormatter.getInstance().formatPrice(amount);
        // The formatted amount string goes to formatSizedPrice together with the 元 unit and the
        // sizes 45 and 20.
        amountText.setText(PriceFormatter.getInstance().formatSizedPrice(amountStr, 45, "元", 20));
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Dismissal happens before the listener runs, so onClose sees a dialog that is already
            // dismissed.
            dismiss();
            if(closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    /**
     * No extra setup is needed here, because the window and views were prepared in the
     * constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // VdsAgent is notified only after the dialog has actually been shown.
        VdsAgent.showDialog(this);
    }

    /**
     * Called only when the close button is tapped, not when the dialog is dismissed in any other
     * way.
     */
    public interface CloseListener {
        void onClose();
    }
}

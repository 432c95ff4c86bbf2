/*
 * A full-screen dialog that shows a new-user red packet: the user's avatar, the pack's total
 * amount and its expiry date. The constructor only inflates the layout. Window setup and view
 * lookup wait until onCreate, which Dialog runs on the first show(). Until then the view fields
 * are null, so bindPack has to follow show(). The confirm text and the close icon both just
 * dismiss the dialog.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.deductible.redpack.model.ResNewUserRedPack;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.location.service.UserManager;

public class NewUserRedPackDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View rootView;

    private TextView confirmButton;
    private TextView amountText;
    private TextView expiryText;
    private CircleImageView avatarView;
    private ImageView closeButton;


    /**
     * Only inflates the layout. Views stay unbound until onCreate runs.
     */
    public NewUserRedPackDialog(@NonNull Activity context) {
        super(context, 2131689679);
        activity = context;
        rootView = View.inflate(activity, 2131427501, null);
    }


    private void setupWindow() {
        // Must run before setContentView, which setupWindow calls afterwards, because Android
        // rejects requestWindowFeature once content is set.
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

    private void initViews() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        amountText = rootView.findViewById(R.id.tv_fortune);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        expiryText = rootView.findViewById(R.id.tv_expiry);
        closeButton = rootView.findViewById(R.id.iv_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * pack must be non-null. When its prizeInfo is null, only the avatar is set, and the amount
     * and expiry keep whatever the layout shows by default.
     */
    public void bindPack(ResNewUserRedPack pack) {
        ImageHelper.getImageLoader().displayImage(avatarView, UserManager.getInstance().getAvatar(getContext()), new ImageLoadOptions());
        if (pack.getPrizeInfo() != null) {
            amountText.setText(PriceFormatter.getInstance().formatPrice(pack.getPrizeInfo().getTotalAmount()));
            // The expiry line is the formatted effectEndTime followed by 到期.
            expiryText.setText(DateUtils.formatDate(pack.getPrizeInfo().getEffectEndTime()) + "到期");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Confirm and close behave identically: both only dismiss.
        if (id == R.id.iv_close || id == R.id.tv_confirm) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup has to run inside onCreate, before the view lookup, so that the window
        // feature request comes ahead of setContentView.
        setupWindow();
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // VdsAgent is notified only after the dialog has actually been shown.
        VdsAgent.showDialog(this);
    }
}

/*
 * A full-screen dialog that shows the outcome of grabbing a red packet. bindResult picks between
 * two states. The won state shows a congratulation message, the available amount, and an action
 * label chosen by whether the amount can still be increased. The missed state shows an apology and
 * hides the amount and extra text. Views are bound in onCreate, which runs on the first show(), so
 * bindResult has to follow show(). The action button opens the red-pack list whatever its label
 * says and then dismisses; close only dismisses.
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
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.deductible.redpack.model.ResGetRedPack;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import app.location.service.UserManager;

import app.redpack3.NavigationManager;

public class RedPackResultDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View rootView;

    private ImageView closeButton;
    private TextView amountText;
    private TextView actionButton;
    private TextView messageText;
    private TextView extraText;
    private CircleImageView avatarView;
    private int mode;
    private ResGetRedPack pack;


    /**
     * Only inflates the layout; window setup and view lookup wait for onCreate.
     */
    public RedPackResultDialog(@NonNull Activity context, int mode) {
        super(context, 2131689679);
        activity = context;
        this.mode = mode;
        rootView = View.inflate(activity, 2131427506, null);
    }


    private void setupWindow() {
        // Android requires requestWindowFeature before setContentView, which is why it is the
        // first call here.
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
        messageText = rootView.findViewById(R.id.tv_message);
        actionButton = rootView.findViewById(R.id.tv_action);

        extraText = rootView.findViewById(R.id.tv_extra);

        closeButton = rootView.findViewById(R.id.iv_close);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * pack must be non-null. A non-null prizeInfo is treated as a successful grab, and a null one
     * as a miss.
     */
    public void bindResult(ResGetRedPack pack) {
        this.pack = pack;
        ImageHelper.getImageLoader().displayImage(avatarView, UserManager.getInstance().getAvatar(getContext()), new ImageLoadOptions());
        if (pack.getPrizeInfo() != null) {
            messageText.setText("恭喜你抢到了红包");
            // amountText is made visible again explicitly, in case an earlier missed result on the
            // same dialog hid it.
            amountText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(amountText, View.VISIBLE);
            // The amount shown is availableAmount, formatted through PriceFormatter.
            String amount = PriceFormatter.getInstance().formatPrice(pack.getPrizeInfo().getAvailableAmount());
            amountText.setText(amount);
            // Only CanAddAmount_yes_1 gives 去变大; any other value shows 查看红包. Both labels lead to
            // the same list screen.
            if (ResRedPackDetail.CanAddAmount_yes_1 == pack.getPrizeInfo().getCanAddAmount()) {
                actionButton.setText("去变大");
            } else {
                actionButton.setText("查看红包");
            }
        } else {
            // In the missed state, the action button keeps its label from the layout and still
            // opens the list when tapped.
            messageText.setText("很遗憾，你来晚了，\n未能抢到红包");
            amountText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(amountText, View.GONE);
            extraText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(extraText, View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_action) {
            // Navigation uses the stored activity rather than the dialog context, and it starts
            // before the dialog is dismissed.
            NavigationManager.getInstance().toRedPackListActivity(activity);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup comes before view binding, so the window feature request precedes
        // setContentView.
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

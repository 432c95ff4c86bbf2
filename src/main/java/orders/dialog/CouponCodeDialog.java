/*
 * Shows one exchange code, plus a password for card-type codes, in a full-screen dialog with copy
 * buttons and an optional mark button. The constructor inflates the layout and keeps the code and
 * mode. onCreate binds the code views and the mark area only for ticket-type modes with a
 * non-empty code. updateStatus uses the code status to decide whether the bottom area offers
 * marking or unmarking, and refreshStatus reapplies it from a fresh SKU list. A mark button tap is
 * forwarded to the ActionListener, which decides what happens next.
 */
package orders.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.TextViewUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.AppendViewAfterTextView;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.utils.ProductTypeUtils;

import java.util.List;

import app.util.StringUtils;

public class CouponCodeDialog extends Dialog {
    private final String tag = "CouponCodeDialog";

    private View contentView;
    private Context context;
    private ExchangeCode exchangeCode;
    /**
     * Checked with ProductTypeUtils.isTicketType in onCreate; any other mode leaves the dialog
     * without bound code views.
     */
    private int codeMode;
    private ActionListener listener;
    private TextView markButton;
    private TextView markTimeView;//标记时间
    private int codeStatus;//该券码的状态

    /**
     * Returns the status last applied by updateStatus, or 0 if it has not run yet.
     */
    public int getCodeStatus() {
        return codeStatus;
    }

    public CouponCodeDialog(@NonNull Context context, ExchangeCode exchangeCode, int codeMode) {
        super(context, R.style.Dialog_OPD_NoTitle);
        contentView = View.inflate(context, R.layout.orders_dialog_coupon_code, null);
        this.context = context;
        this.exchangeCode = exchangeCode;
        this.codeMode = codeMode;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 根据券码状态刷新底部标记区域
     * 兑换类型为 2 且状态为 1 时显示“标记消费”，状态为 2 时显示“取消标记”和标记时间
     */
    private void updateStatus(ExchangeCode exchangeCode) {
        codeStatus = exchangeCode.getCodeStatus();
        View bottomView = contentView.findViewById(R.id.orders_dialog_coupon_bottom);
        // The bottom area is hidden first, so a status outside the handled cases leaves it hidden
        // even if an earlier call had shown it.
        bottomView.setVisibility(View.GONE);
        // Each visibility change is repeated to VdsAgent so the GrowingIO SDK sees it.
        VdsAgent.onSetViewVisibility(bottomView, View.GONE);
        // The exchange type is read from the code given to the constructor, while the status is
        // read from the argument, which may be a refreshed copy from refreshStatus.
        if (((this.exchangeCode.getExchangeType() == 2) && (1 == exchangeCode.getCodeStatus() || 2 == exchangeCode.getCodeStatus()))) {
            View shownBottomView = contentView.findViewById(R.id.orders_dialog_coupon_bottom);
            shownBottomView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shownBottomView, View.VISIBLE);
            if (1 == exchangeCode.getCodeStatus()) {
                markButton.setText("标记消费");
                markTimeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(markTimeView, View.GONE);
            } else {
                markButton.setText("取消标记");
                markTimeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(markTimeView, View.VISIBLE);
                // The exchange time is scaled from seconds to milliseconds before formatting; for
                // example, 1600 becomes 1600000.
                markTimeView.setText("标记时间：" + DateUtils.formatDateTime(exchangeCode.getExchangeTime() * 1000L));
            }
        }
    }

    /**
     * 根据券码列表刷新券码状态
     */
    public void refreshStatus(List<GoodsSku> skus) {
        if (null == skus) {
            return;
        }
        for (GoodsSku sku : skus) {
            if (null == sku || null == sku.getExchangeCodes() || sku.getExchangeCodes().size() <= 0) {
                continue;
            }
            for (int i = 0; i < sku.getExchangeCodes().size(); i++) {
                ExchangeCode exchangeCode = sku.getExchangeCodes().get(i);
                // Codes are matched by their string. The break stops at the first match within a
                // SKU, but later SKUs are still scanned, so the last matching code in the list
                // decides the shown status.
                if (this.exchangeCode.getCode().equals(exchangeCode.getCode())) {
                    updateStatus(exchangeCode);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);

        // With an empty code or a non-ticket mode, the dialog shows the bare layout: no code text
        // is bound and the mark views are not looked up.
        if (StringUtils.isEmpty(exchangeCode.getCode())) {
            return;
        }
        if (!ProductTypeUtils.isTicketType(codeMode)) {
            return;
        }
        bindCodeViews(exchangeCode.getType(), exchangeCode.getCode(), exchangeCode.getPass());

        //下部按钮
        markButton = (TextView) contentView.findViewById(R.id.orders_tv_mark_btn);
        markTimeView = (TextView) contentView.findViewById(R.id.orders_tv_mark_time);
        // updateStatus writes to both mark views, so they have to be found before this call.
        updateStatus(exchangeCode);
        // The mark button only notifies the listener; the dialog neither changes the status nor
        // dismisses itself here.
        markButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        VdsAgent.lambdaOnClick(v);
        if (null != listener) {
            listener.onAction();
        }
    }

    /**
     * 绑定券码和密码到page
     *
     * @param type     串码类型：0 数字串码，2 卡号
     * @param code     供应商给定一个券码
     * @param password 密码，仅卡号类型显示
     */
    private void bindCodeViews(int type, String code, String password) {
        AppendViewAfterTextView codeTextView = (AppendViewAfterTextView) findViewById(R.id.orders_code_text);
        AppendViewAfterTextView pwdTextView = (AppendViewAfterTextView) findViewById(R.id.orders_pwd_text);
        styleTextView(codeTextView.getTextView());
        styleTextView(pwdTextView.getTextView());

        // 数字串码按4位分组显示
        if (type == 0) {
            codeTextView.setText(StringUtils.groupWithSpaces(code, 4));
        } else {
            codeTextView.setText(code);

        }
        // The copy button copies the raw code, not the spaced text shown for type 0.
        codeTextView.getAfterView().setOnClickListener(v -> onCopyClick(type, code, v));

        // Only type 2 shows the password row and its two divider lines; every other type hides all
        // three views.
        if (type == 2) {
            View secondLayout = findViewById(R.id.orders_code_second_layout);
            secondLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(secondLayout, View.VISIBLE);
            View thirdLine = findViewById(R.id.orders_code_third_line);
            thirdLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(thirdLine, View.VISIBLE);
            View fourthLine = findViewById(R.id.orders_code_fourth_line);
            fourthLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fourthLine, View.VISIBLE);

            pwdTextView.setText(password);
            pwdTextView.getAfterView().setOnClickListener(v -> onPasswordCopyClick(password, v));
        } else {
            View secondLayout = findViewById(R.id.orders_code_second_layout);
            secondLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondLayout, View.GONE);
            View thirdLine = findViewById(R.id.orders_code_third_line);
            thirdLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(thirdLine, View.GONE);
            View fourthLine = findViewById(R.id.orders_code_fourth_line);
            fourthLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fourthLine, View.GONE);
        }
    }

    /**
     * 拷贝点击事件
     *
     * @param type 串码类型，决定拷贝成功后的提示语
     * @param code 被拷贝的字符串
     */
    private void onCopyClick(int type, String code, View v) {
        VdsAgent.lambdaOnClick(v);
        switch (type) {
            case 2:
                copyToClipboard("卡号复制成功", code);
                break;
            // Type 1 shares the coupon-code tip with type 0, and any unlisted type gets the
            // generic tip.
            case 1:// 提示 变成 将2类 都当做券码
            case 0:
                copyToClipboard("券码复制成功", code);
                break;
            default:
                copyToClipboard("复制成功", code);
                break;
        }
    }

    private void onPasswordCopyClick(String password, View v) {
        VdsAgent.lambdaOnClick(v);
        copyToClipboard("密码复制成功", password);
    }

    private void copyToClipboard(String tip, String code) {
        // An empty value is neither copied nor announced with a toast.
        if (StringUtils.isEmpty(code)) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("Label", code));
        ToastUtils.showShortToast(context, tip);
    }

    private void styleTextView(TextView textView) {
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(context.getResources().getColor(R.color.orders_text_color_title));
        // setTextSize with a bare number uses scaled pixels, so this is 14sp.
        textView.setTextSize(14);
        TextViewUtils.initAutoSplitTextView(textView);
    }

    /**
     * Implemented by the caller to react to a tap on the mark button.
     */
    public interface ActionListener {
        public void onAction();
    }
}

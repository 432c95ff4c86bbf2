/*
 * Shows a card number, its password and a scannable code, all taken from a CardPassword passed in
 * the intent, together with exchange hints controlled by two int flags. initData reads these
 * extras. initView then calls showCardPassword, or shows an error view when no CardPassword was
 * supplied. The QR code is drawn with a logo when either flag is 1. Tapping the QR or bar code
 * opens a CardCodeDialog, created on first use, with the same code and the logo bitmap decoded
 * while drawing the QR code.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardPassword;

import app.colleague.share.CardCodeDialog;
import app.location.service.DensityUtils;
import app.location.service.ImageUtils;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

/**
 * 券密码
 */
public class CardPasswordActivity extends MallBaseActivity implements View.OnClickListener {

    public static final String KEY_CARDPASSWORD = "card_passward";
    public static final String KEY_isFilmExchange = "isFilmExchange";
    public static final String KEY_isCakeExchange = "isCakeExchange";
    public static final String TAG = "CardPasswordActivity";

    private CardPassword cardPassword;

    /**
     * Decoded only when exchange is possible. Otherwise it stays null, and that null is what the
     * QR click passes to the dialog.
     */
    private Bitmap bitmapTfkCodeLogo;

    /**
     * A flag value of 1 turns the matching hint on. Any other value, including the default 0 when
     * the extra is missing, leaves it off.
     */
    private int isFilmExchange;
    private int isCakeExchange;

    private CardCodeDialog codeDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427380);
        subTAG = TAG;
        // initData must run first, because initView checks the CardPassword and flags it reads.
        initData();
        initView();
    }

    /**
     * Built on first use and reused for every later tap.
     */
    private CardCodeDialog getCodeDialog() {
        if (codeDialog == null) {
            codeDialog = new CardCodeDialog(this);
        }
        return codeDialog;
    }

    private void initData() {
        Intent intent = getIntent();
        cardPassword = (CardPassword)
                intent.getSerializableExtra(KEY_CARDPASSWORD);
        isFilmExchange = intent.getIntExtra(KEY_isFilmExchange, 0);
        isCakeExchange = intent.getIntExtra(KEY_isCakeExchange, 0);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        ((TextView) findViewById(2131232421)).setText("券号密码");
        // Rounded white backgrounds with an 8 dp corner radius, converted to pixels.
        findViewById(2131231679).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.white), DensityUtils.dp2px(this, 8)));
        findViewById(2131231707).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(R.color.white), DensityUtils.dp2px(this, 8)));
        findViewById(2131231682).setBackground(ShapeUtils.getShapeDrawable(getResources().getColor(2131034297), DensityUtils.dp2px(this, 4)));

        findViewById(2131231269).setOnClickListener(this);
        findViewById(2131231402).setOnClickListener(this);
        findViewById(2131230825).setOnClickListener(this);
        if (cardPassword != null) {
            showCardPassword(cardPassword);
        } else {
            showErrorView("");
        }
    }

    public void showCardPassword(CardPassword cardPassword) {
        ((TextView) findViewById(2131232675)).setText(StringUtils.isEmpty(cardPassword.getCardNum())?"":StringUtils.groupWithSpaces(cardPassword.getCardNum(),4));
        ((TextView) findViewById(2131232679)).setText(StringUtils.isEmpty(cardPassword.getPass()) ? "" : cardPassword.getPass());

        // The exchange area is hidden first, so it stays hidden when neither flag is 1. It is made
        // visible again only inside the branch below.
        findViewById(2131231787).setVisibility(View.GONE);

        if (isCanExchange()) {
            findViewById(2131231787).setVisibility(View.VISIBLE);

            if (isCakeExchange == 1) {
                findViewById(2131231667).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131231667).setVisibility(View.GONE);
            }

            if (isFilmExchange == 1) {
                findViewById(2131231795).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131231795).setVisibility(View.GONE);
            }

            // This view is shown only when both the film and cake hints are visible.
            if (isFilmExchange == 1 && isCakeExchange == 1) {
                findViewById(2131233225).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131233225).setVisibility(View.GONE);
            }
        }

        //设置二维码
        setQRCodeWithLogo(cardPassword.getCode());
        showBarCode(cardPassword.getCode());
    }


    private boolean isCanExchange() {
        return isFilmExchange == 1 || isCakeExchange == 1;
    }

    /**
     * 二维码添加logo
     *
     * @param mUrl
     */
    public void setQRCodeWithLogo(String mUrl) {
        ImageView newIcon = findViewById(2131231402);
        // The QR image is 175 dp square. The 27 dp margin is used only by the logo variant.
        int size = DensityUtils.dp2px(context, 175);
        int margin = DensityUtils.dp2px(context, 27);
        //检测是否支持免费兑换

        if (isCanExchange()) {
            bitmapTfkCodeLogo = BitmapFactory.decodeResource(getResources(), 2131166218);
            newIcon.setImageBitmap(ImageUtils.create2DCodeWithLogo(mUrl, size, margin, bitmapTfkCodeLogo));
        } else {
            newIcon.setImageBitmap(ImageUtils.create2DCode(mUrl, size));
        }

    }

    /**
     * 显示条形码
     *
     * @param code
     */
    public void showBarCode(String code) {
        // Any exception while resizing the view or encoding the code is logged, and the image is
        // left as it was.
        try {
            int maxHeight = DensityUtils.dp2px(context, 295);
            int maxWidth = DensityUtils.dp2px(context, 90);
            ImageView code_bar_id = findViewById(2131231269);
            // The cast assumes a LinearLayout parent. A mismatch throws ClassCastException, which
            // the catch below handles.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) code_bar_id.getLayoutParams();
            params.width = maxHeight;
            code_bar_id.setLayoutParams(params);

            Bitmap barScanBitmap = ImageUtils.encodeCode128Bitmap(this, code, maxHeight, maxWidth, false);

            ((ImageView) findViewById(2131231269)).setImageBitmap(barScanBitmap);
        } catch (Exception e) {
            Logger.e(TAG, "showBarCode  : " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
            case 2131231269:
                getCodeDialog().showBarCode(cardPassword.getCode());
                break;
            case 2131231402:

                // Uses the same code shown in the QR image, along with whatever logo
                // setQRCodeWithLogo decoded.
                getCodeDialog().showQrCode(cardPassword.getCode(), bitmapTfkCodeLogo);
                break;
        }
    }
}

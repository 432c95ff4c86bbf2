/*
 * Shows a full-screen dialog holding one image view that displays either a bar code or a QR code,
 * and brightens the window while it is visible. Each show path sizes and rotates the same view,
 * draws a bitmap into it, then calls show(). show() reads the system brightness into
 * savedBrightness and lifts the window to 200 on the 0–255 scale. onCreate installs a dismiss
 * listener that writes savedBrightness back, so show() must have run before dismissal for the
 * restore to have a value.
 */
package app.colleague.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.location.service.ImageUtils;
import app.util.StringUtils;

public class CardCodeDialog extends Dialog {
    /**
     * System brightness read at the last show(); 0 means no value was read, and the dismiss
     * listener then leaves the window brightness as it is.
     */
    private int savedBrightness = 0;
    private Activity activity;
    private View dialogView;

    public CardCodeDialog(Activity activity) {
        super(activity, 2131689481);
        this.setOwnerActivity(activity);
        this.activity = activity;
        this.dialogView = View.inflate(activity, 2131427504, null);
    }

    /**
     * Returns the system brightness setting, or 0 when the read throws, which callers treat as no
     * saved value.
     */
    private int getScreenBrightness(Context context) {
        int brightness = 0;

        ContentResolver resolver = context.getContentResolver();

        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brightness;
    }

    private void setBarcodeSize(int width, int height) {
        ImageView imageView = (ImageView) this.dialogView.findViewById(2131231310);
        // The cast requires the image view to sit in a FrameLayout; the new size takes effect only
        // once the params are set back on the view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    public void setWindowBrightness(Activity activity, int brightness) {
        Logger.i("RechargeCodeDialog", "setBrightness  : " + brightness);
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 hands the window back to the system brightness. Any other value is scaled from 0–255
        // to a fraction, with 0 and negatives raised to 1 first, so 200 gives 200/255 ≈ 0.78 and 0
        // gives 1/255.
        if (brightness == -1) {
            params.screenBrightness = -1.0F;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }

            params.screenBrightness = (float) brightness / 255.0F;
        }

        Logger.i("RechargeCodeDialog", "setBrightness  : lp.screenBrightness  " + params.screenBrightness);
        window.setAttributes(params);
    }

    public void showBarCode(String code) {
        try {
            // The bitmap is drawn 419dp by 149dp, but the view gets 419dp width and wrap-content
            // height (-2) and is then turned 90 degrees, so the long code runs vertically on
            // screen.
            int width = DensityUtils.dip2px(this.activity, (float) 419);
            int height = DensityUtils.dip2px(this.activity, (float) 149);
            this.setBarcodeSize(width, -2);
            ImageView imageView = (ImageView) this.dialogView.findViewById(2131231310);
            imageView.setRotation(90.0F);
            imageView.setImageBitmap(ImageUtils.createBarCode(this.activity, code, width, height, false));
        } catch (Exception e) {
            // On any failure the image is cleared, and the dialog is still shown with an empty
            // view.
            Logger.e("RechargeCodeDialog", "showBarCode  : " + e.getMessage());
            ((ImageView) this.dialogView.findViewById(2131231310)).setImageBitmap((Bitmap) null);
        }

        this.show();
    }

    public void loadAndShowQrCode(String content, String logoUrl) {
        try {
            // Shows the plain QR code at once. If a logo URL is given, the load callback redraws
            // the code with the logo while the dialog is still showing, which calls show() again
            // on the visible dialog; a dialog closed before the logo arrives stays closed.
            this.showQrCode(content, (Bitmap) null);
            if (!StringUtils.isEmpty(logoUrl)) {
                ImageHelper.getImageLoader().loadImage(logoUrl, new ImageLoadOptions() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        if (isShowing()) {
                            showQrCode(content, bitmap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("RechargeCodeDialog", "showQrCode  : " + e.getMessage());
            ((ImageView) this.dialogView.findViewById(2131231310)).setImageBitmap((Bitmap) null);
        }

        this.show();
    }

    public void showQrCode(String content, Bitmap logo) {
        try {
            ImageView imageView = (ImageView) this.dialogView.findViewById(2131231310);
            // Rotation is reset because showBarCode turns the same view 90 degrees. The code is
            // drawn 260dp square, and a 40dp logo size is passed when a logo bitmap is given.
            imageView.setRotation(0.0F);
            int size = DensityUtils.dip2px(this.activity, (float) 260);
            int logoSize = DensityUtils.dip2px(this.activity, (float) 40);
            this.setBarcodeSize(size, size);
            if (logo != null) {
                imageView.setImageBitmap(ImageUtils.createQrCodeWithLogo(content, size, logoSize, logo));
            } else {
                imageView.setImageBitmap(ImageUtils.createQrCode(content, size));
            }
        } catch (Exception e) {
            Logger.e("RechargeCodeDialog", "showQrCode  : " + e.getMessage());
            ((ImageView) this.dialogView.findViewById(2131231310)).setImageBitmap((Bitmap) null);
        }

        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawableResource(2131034405);
        this.setContentView(this.dialogView);
        this.dialogView.findViewById(2131231648).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CardCodeDialog.this.dismiss();
            }
        });
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount leaves the activity behind the dialog undimmed.
        params.dimAmount = 0.0F;
        window.setAttributes(params);
        // Restore the brightness saved in show()
        this.setOnDismissListener(dialog -> {
            if (this.savedBrightness > 0) {
                CardCodeDialog.this.setWindowBrightness(CardCodeDialog.this.activity, CardCodeDialog.this.savedBrightness);
            }

        });
    }

    @Override
    public void show() {
        // super.show() comes first, so the first call runs onCreate and installs the dismiss
        // listener before the brightness changes. Every later show() re-reads the system setting,
        // which the window-level override does not alter.
        super.show();
        VdsAgent.showDialog(this);
        // Save the system brightness, then raise the window brightness
        this.savedBrightness = this.getScreenBrightness(this.activity);
        Logger.i("RechargeCodeDialog", "SCREEN_BRIGHTNESS  : " + this.savedBrightness);
        this.setWindowBrightness(this.activity, 200);
    }
}

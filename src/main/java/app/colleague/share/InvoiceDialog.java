/*
 * Shows a full-screen dialog with a fixed numbered list of invoice notes and one button that
 * closes it. onCreate builds and renders the notes, so callers set nothing before show().
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDialog extends Dialog {
    private View contentView;
    /**
     * Used to inflate each numbered row.
     */
    private Context context;

    public InvoiceDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_dialog_invoice, null);

    }

    /**
     * Adds one row per message, numbered from 1 with a trailing "、". Index 0 shows "1、" and index
     * 2 shows "3、". A null or empty list leaves the container untouched.
     */
    private void setNumberedItems(List<String> messages) {
        if (messages != null && messages.size() > 0) {
            LinearLayout container = (LinearLayout) contentView.findViewById(R.id.ll_messages);
            // Cleared so that a second run of onCreate replaces the rows instead of doubling them.
            container.removeAllViews();
            for (int i = 0; i < messages.size(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.explain_template_item_1, null, false);
                ((TextView) itemView.findViewById(R.id.item_number)).setText((i + 1) + "、");
                ((TextView) itemView.findViewById(R.id.message)).setText(messages.get(i));
                container.addView(itemView);

            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.text_view_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        // The order of this list sets both the display order and the numbers.
        List<String> messages = new ArrayList<>();
        messages.add("发票不含蓝鲸券、现金券、积分支付部分;");
        messages.add("申请发票内容为实际商品明细;");
        messages.add("发票类型为电子增值税普通发票，是税局认可的有效收款凭证，法律效力、基本用途及使用规定同纸质发票，如需纸质发票可自行下载打印。");
        setNumberedItems(messages);
    }

}

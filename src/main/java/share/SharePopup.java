/*
 * Shows a full-width row of share items in a popup. Each item is a text view with a fixed id and
 * the caller's click listener, so the listener tells the items apart by view id.
 */
package share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.mall.R;

/**
 * 分享弹窗：微信好友、朋友圈两个分享项，点击交给 ShareHelper 处理。
 */
public class SharePopup extends PopupWindow {

    private final Activity activity;
    private final View.OnClickListener itemListener;
    private final LinearLayout itemsLayout;

    public SharePopup(Activity activity, View.OnClickListener itemListener, String sourceTag) {
        super(activity);
        this.activity = activity;
        this.itemListener = itemListener;
        itemsLayout = new LinearLayout(activity);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        setContentView(itemsLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initItems();
    }

    /**
     * Adds the share items once; later calls keep the existing ones.
     */
    public void initItems() {
        // The child count guards against adding the items twice, since the constructor already
        // calls this method.
        if (itemsLayout.getChildCount() > 0) {
            return;
        }
        addItem(R.id.n7f0800a9, "微信好友");
        addItem(R.id.n7f0800aa, "朋友圈");
    }

    private void addItem(int id, String text) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 48 px at density 3.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(itemListener);
        // Width 0 with weight 1 gives each item an equal share of the row.
        itemsLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public View findView(Activity activity, int id) {
        // Searches this popup's row for the id, so the item ids set in addItem can be found here.
        return itemsLayout.findViewById(id);
    }
}

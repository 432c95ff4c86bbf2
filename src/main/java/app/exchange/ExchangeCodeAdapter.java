/*
 * Binds a list of ExchangeCode entries to list rows that each show a code and a pass in two text
 * views. getView reuses recycled rows through a ViewHolder stored as the row's tag, colors the
 * text by the entry's status, and sets the listeners again for the current position. A click on
 * the row, the code or the pass reports the entry to the single OnCodeClickListener, if one is
 * set. A long press on the code or the pass copies that text to the clipboard and shows a toast.
 */
package app.exchange;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.model.entity.ExchangeCode;

import java.util.List;

public class ExchangeCodeAdapter extends BaseAdapter {
    private Context context;
    private List<ExchangeCode> codes;
    OnCodeClickListener listener;

    public ExchangeCodeAdapter(List<ExchangeCode> codes,Context context) {
        this.codes = codes;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown. getItem and getView still index the
        // list directly, so they must only get positions below this count.
        return codes == null ? 0 : codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also used as the id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its child views. A recycled row takes its holder from
        // the tag and skips findViewById.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_code_item, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.container = convertView.findViewById(R.id.lyt_item);
            viewHolder.codeView = (TextView) convertView.findViewById(R.id.card_code);
            viewHolder.passView =  (TextView) convertView.findViewById(R.id.card_pass);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Status 1 selects font_black_clike and any other status selects black. Both branches set
        // both views because a recycled row keeps the color of the entry it showed last.
        if (1 == codes.get(position).getCodeStatus()) {
            viewHolder.codeView.setTextColor(context.getResources().getColor(R.color.font_black_clike));
            viewHolder.passView.setTextColor(context.getResources().getColor(R.color.font_black_clike));
        } else {
            viewHolder.codeView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.passView.setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.codeView.setText(codes.get(position).getCode());
        viewHolder.passView.setText(codes.get(position).getPass());

        // Listeners are set on every bind so a recycled row captures the current position, not the
        // one it was first built for.
        viewHolder.container.setOnClickListener(v -> onItemClick(position, v));
        viewHolder.codeView.setOnLongClickListener(v -> onCodeLongClick(position, v));
        viewHolder.codeView.setOnClickListener(v -> onCodeClick(position, v));
        viewHolder.passView.setOnClickListener(v -> onPassClick(position, v));

        viewHolder.passView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String pass = codes.get(position).getPass();
                copyToClipboard(pass, "密码复制成功");
                // Returning false marks the long press as not handled by this listener.
                return false;
            }
        });
        return convertView;

    }

    private boolean onCodeLongClick(int position, View v) {
        copyToClipboard(codes.get(position).getCode(), "卡号复制成功");
        return false;
    }

    private void onCodeClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        if (listener!=null){
            listener.onExchangeCodeClick(codes.get(position));
        }
    }

    private void onPassClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        if (listener!=null){
            listener.onExchangeCodeClick(codes.get(position));
        }
    }

    private void onItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        if (listener!=null){
            listener.onExchangeCodeClick(codes.get(position));
        }
    }

    /**
     * The text goes on the clipboard as plain text under the label "Label", and then the given
     * toast message is shown.
     */
    private void copyToClipboard(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShortToast(context,toast);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Passing null stops
     * click reporting.
     */
    public void setOnCodeClickListener(OnCodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's three child views and lives as that row's tag.
     */
    class  ViewHolder{
        View container;
        TextView codeView;
        TextView passView;
    }

    public interface OnCodeClickListener{
        void onExchangeCodeClick(ExchangeCode code);
    }
}

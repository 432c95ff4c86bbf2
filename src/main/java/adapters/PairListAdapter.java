/*
 * Fills a popup list with key/label pairs, showing each pair's second value as the row text. The
 * row whose first value equals the selected key is shown pressed. Items and selection are set
 * through setters and read again on each getView, and recycled rows keep their views in a
 * ViewHolder stored as the view tag.
 */
package adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.mall.R;

import java.util.List;

import app.util.StringUtils;

public class PairListAdapter extends BaseAdapter {
    private List<Pair<String, String>> items;
    private Context context;
    private String selectedKey;

    public PairListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Pair getItem(int position) {
        // Null when no items are set; a position outside the list throws.
        return items == null ? null : items.get(position);
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setItems(List<Pair<String, String>> items) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_list_item, null);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.type_item_normal);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.type_item_normal_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Pressed state is set both ways because a recycled row may carry the previous row's
        // state. An empty key marks no row.
        if (!StringUtils.isEmpty(selectedKey) && selectedKey.equals(getItem(position).first)) {
            viewHolder.container.setPressed(true);
        } else {
            viewHolder.container.setPressed(false);
        }
        // Concatenating with "" shows a null label as the text "null" instead of failing.
        viewHolder.textView.setText(getItem(position).second + "");
        return convertView;
    }

    class ViewHolder {
        LinearLayout container;
        TextView textView;
    }
}

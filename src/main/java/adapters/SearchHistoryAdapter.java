/*
 * Supplies search-history strings to a FlowLayout as tags. Each call inflates a fresh
 * search_history_item view and sets its text from the item passed in.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.widget.flowlayout.FlowLayout;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryTagAdapter;

import java.util.List;

public class SearchHistoryAdapter extends SearchHistoryTagAdapter {

    private List<String> items;
    private Context context;

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Null when the list is null; an index outside the list throws.
        return items == null ? null : items.get(i);
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        final ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        // Inflating against the parent without attaching it gives the view the parent's layout
        // params. A new view is made on every call, and the holder is not kept.
        View view = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
        viewHolder.textView = (TextView) view.findViewById(R.id.item_search_history);
        // A null item shows empty text.
        viewHolder.textView.setText(o == null ? "" : (String) o);

        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}

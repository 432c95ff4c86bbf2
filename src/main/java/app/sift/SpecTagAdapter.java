/*
 * Supplies labels for a flow layout of SiftPopup option items, each styled from its item's state.
 * Tapping a label flips that item between checked and checkable and restyles the label at once.
 * The state lives on the shared OptionItem objects passed in, and no other code is notified here.
 */
package app.sift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.widget.flowlayout.FlowLayout;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryTagAdapter;

import java.util.List;

import app.util.StringUtils;

/**
 * 规格标签适配器，点击标签在选中和可选状态之间切换
 */
public class SpecTagAdapter extends SearchHistoryTagAdapter {
    private Context context;
    private List<SiftPopup.OptionItem> specItems;

    public SpecTagAdapter(Context context, List<SiftPopup.OptionItem> items) {
        super(context);
        this.context = context;
        this.specItems = items;
    }

    /**
     * Created anew on each getView call, so it only groups the label lookup and is not reused.
     */
    private class TagViewHolder {
        TextView label;
    }

    /**
     * Only "state_checked" gets the checked style. Every other state, checkable included, gets the
     * grey disabled style, and the view tag records which of the two styles was applied.
     */
    private void refreshTagStyle(TextView child, SiftPopup.OptionItem item){
        if(item!=null && child !=null){
            if("state_checked".equals(item.getState())){
                child.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_sku_specitem_running));
                child.setTextColor(context.getResources().getColorStateList(R.color.color_3f3f3f));
                child.setTag("state_checked");
            }else{
                child.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_sku_specitem_disabled));
                child.setTextColor(context.getResources().getColor(R.color.color_c9cad2));
                child.setTag("state_uncheckable");
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return specItems == null ? 0 : specItems.size();
    }

    @Override
    public Object getItem(int position) {
        return specItems == null ? null : specItems.get(position);
    }

    @Override
    public View getView(FlowLayout parent, final int position, Object o) {
        TagViewHolder viewHolder = new TagViewHolder();
        View convertView = LayoutInflater.from(context).inflate(com.sollario.mall.base.R.layout.widget_compat_textview, parent, false);
        // A null item gets the bare inflated view with no text or click handling.
        if (o == null) return convertView;
        SiftPopup.OptionItem item = (SiftPopup.OptionItem) o;
        viewHolder.label = (TextView) convertView.findViewById(R.id.tv_spec_name);
        String name = StringUtils.isEmpty(item.getValue()) ? "" : item.getValue();
        viewHolder.label.setText(name);

        refreshTagStyle(viewHolder.label,item);
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked becomes checkable, and any other state, including uncheckable, becomes
                // checked.
                if(item !=null){
                    if("state_checked".equals(item.getState())){
                        item.setState("state_checkable");
                    }else{
                        item.setState("state_checked");
                    }

                    //具体更新子规格值的样式
                    refreshTagStyle((TextView)v,item);

                }
            }
        });
        return convertView;
    }
}

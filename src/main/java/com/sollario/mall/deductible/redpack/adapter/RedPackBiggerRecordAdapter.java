/*
 * Lists add-amount records for a red packet, one row per RedPackBiggerRecordBean with avatar,
 * nickname and formatted amount, followed by one footer row of view type 4. The footer gets its
 * text, grey background and hidden lines once in the ViewHolder constructor, and each bind then
 * shows or hides it and its bottom line according to footerVisible. The list passed in is kept and
 * changed in place by the append, prepend and set methods, each of which rebinds every row.
 */
package com.sollario.mall.deductible.redpack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.deductible.redpack.model.RedPackBiggerRecordBean;

import java.util.List;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.util.StringUtils;

public class RedPackBiggerRecordAdapter
    extends RecyclerView.Adapter<RedPackBiggerRecordAdapter.ViewHolder> {
  private Context context;
  private  List<RedPackBiggerRecordBean> records;
  /**
   * Points at the most recently created or bound footer view.
   */
  private View footerView;
  private boolean footerVisible;

  /**
   * The context given here is replaced by the parent's context in onCreateViewHolder.
   */
  public RedPackBiggerRecordAdapter(List<RedPackBiggerRecordBean> records, Context context) {
    this.records = records;
    this.context = context;
  }

  public void appendRecords(List<RedPackBiggerRecordBean> list) {
    records.addAll(list);
    notifyDataSetChanged();
  }

  public void prependRecords(List<RedPackBiggerRecordBean> list) {
    // Inserts the batch ahead of existing records, keeping the batch's own order.
    records.addAll(0, list);
    notifyDataSetChanged();
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    if (4 == getItemViewType(position)) {
      // When footerVisible is true, the bottom line hidden in the constructor is shown too.
      footerView = holder.itemView;
      int visibility = footerVisible ? View.VISIBLE : View.GONE;
      footerView.setVisibility(visibility);
      VdsAgent.onSetViewVisibility(footerView, visibility);
      View lineBottom = footerView.findViewById(R.id.line_bottom);
      lineBottom.setVisibility(visibility);
      VdsAgent.onSetViewVisibility(lineBottom, visibility);
      return;
    }
    RedPackBiggerRecordBean bean = records.get(position);
    if (bean == null) return;
    // An empty or missing head icon falls back to the default avatar, which also replaces any
    // image left by a recycled row.
    if (!StringUtils.isEmpty(bean.getHeadIcon())) {
      ImageHelper.getImageLoader().displayImage(holder.avatarImage, bean.getHeadIcon(),
          new ImageLoadOptions());//头像地址
    } else {
      holder.avatarImage.setImageResource(R.drawable.def_avatar);
    }

    holder.nameText.setText(bean.getNickName() + "");
    holder.amountText.setText(
        PriceFormatter.getInstance().formatAmount(bean.getAmount(), 13, 21));
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    View view;
    if (viewType == 4) {
      view = LayoutInflater.from(context).inflate(R.layout.layout_in_red_pack_record, parent, false);
      footerView = view;
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_in_red_pack_record, parent, false);
    }
    return new ViewHolder(view, viewType);
  }

  @Override public int getItemViewType(int position) {
    // The last position is the footer: with 2 records the count is 3 and position 2 returns 4;
    // with an empty list position 0 is the footer.
    if (position + 1 == getItemCount()) {
      return 4;
    }
    return super.getItemViewType(position);
  }

  public void setFooterVisible(boolean isFooterVisible) {
    footerVisible = isFooterVisible;
  }

  /**
   * Requires records to be non-null; clears and refills the same list object.
   */
  public void setRecords(List<RedPackBiggerRecordBean> list){
    records.clear();
    records.addAll(list);
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return records == null ? 0 : records.size() + 1;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    CircleImageView avatarImage;
    TextView nameText;
    TextView amountText;

    public ViewHolder(View itemView, int viewType) {
      super(itemView);

      if (viewType == 4) {
        TextView footer = itemView.findViewById(R.id.tv_bottom_text);
        footer.setText("没有更多的记录了");
        View lineTop = itemView.findViewById(R.id.line_top);
        lineTop.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(lineTop, View.GONE);
        // Uses the adapter's context, which onCreateViewHolder sets before constructing the
        // holder.
        itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
        View lineBottom = itemView.findViewById(R.id.line_bottom);
        lineBottom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(lineBottom, View.GONE);
        return;
      }

      avatarImage = itemView.findViewById(R.id.img_user_avatar);
      nameText = itemView.findViewById(R.id.tv_title);
      amountText = itemView.findViewById(R.id.tv_amount);
    }
  }
}

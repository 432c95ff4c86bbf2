/*
 * Shows red packets in a RecyclerView, one row per RedPackBean plus a trailing footer row, styled
 * by the mode given at construction: 1 usable, 2 expired, 3 selectable. Binding picks the amount,
 * background, checkbox and add-amount badge from the mode and the bean's flags. In the usable
 * branch, a row whose add-amount window is still open gets a live countdown from a lazily created
 * CountDownTimerManager. Each timer is stored as a tag on its row's countdown view so
 * onViewRecycled can cancel it, and stopTimers cancels them all. Context comes from the parent in
 * onCreateViewHolder, so holder construction and every click handler depend on a holder having
 * been created first.
 */
package com.sollario.mall.deductible.redpack.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.redpack.activity.RedPackBiggerActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackDetailActivity;
import com.sollario.mall.deductible.redpack.activity.RedPackListActivity;
import com.sollario.mall.deductible.redpack.model.RedPackBean;
import com.sollario.mall.deductible.redpack.model.ResRedPackDetail;

import java.util.ArrayList;
import java.util.List;

import listener.ViewClickListener;

public class RedPackAdapter extends RecyclerView.Adapter<RedPackAdapter.ViewHolder> {
  /**
   * Set from the parent in onCreateViewHolder rather than the constructor, so it is null until the
   * first holder is created.
   */
  private Context context;
  private List<RedPackBean> redPacks;
  private CountDownTimerManager timerHelper;
  /**
   * Any value other than 2 or 3 takes the usable branch in onBindViewHolder, but only 1 shows the
   * footer's link to expired packets.
   */
  private int mode;  //mode表示：1：可用    2：已失效   3：可勾选
  /**
   * Compared as a string with each bean's luckyMoneyId in selectable mode; a null value matches no
   * row.
   */
  private String selectedId;
  /**
   * Read only when the footer row is bound.
   */
  private boolean footerVisible;
  private OnCheckListener listener;

  /**
   * Keeps the caller's list object itself, so the add and replace methods below change that same
   * list.
   */
  public RedPackAdapter(List<RedPackBean> redPackBeans, int mode) {
    this.redPacks = redPackBeans;
    this.mode = mode;
  }


  /**
   * Creates the list if absent, inserts at the top and rebinds everything, which also moves the
   * footer down one position.
   */
  public void prependRedPack(RedPackBean bean) {
    if (redPacks == null) redPacks = new ArrayList<>();
    redPacks.add(0, bean);
    notifyDataSetChanged();
  }

  /**
   * Expects a non-null list, as left by the constructor, setRedPacks or replaceRedPacks.
   */
  public void addRedPacks(List<RedPackBean> list) {
    redPacks.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Clears in place and refills through addRedPacks, which issues the single notify; the list
   * created here guarantees that call has a list to add to.
   */
  public void replaceRedPacks(List<RedPackBean> list) {
    if (redPacks == null) redPacks = new ArrayList<>();
    redPacks.clear();
    addRedPacks(list);
  }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no Context; styleHolder, the click handlers
        // and the ViewHolder constructor all read it.
        context = parent.getContext();
        View view;
        int layout;
        // Type 4 is the footer returned by getItemViewType for the last position; every other
        // position uses the red packet item layout.
        if (4 == viewType) {
            layout = R.layout.layout_red_pack_used;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        } else {
            layout = R.layout.item_red_pack;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }

        ViewHolder holder = new ViewHolder(view, viewType);

        return holder;
    }

  @Override public int getItemViewType(int position) {
    // The last position is always the footer: with three packets getItemCount is 4, so positions 0
    // to 2 are packets and 3 is the footer.
    if (position == getItemCount() - 1) return 4;
    return super.getItemViewType(position);
  }

  @Override public int getItemCount() {
    // A null list yields no rows, not even the footer; an empty list yields the footer alone.
    return redPacks == null ? 0 : redPacks.size() + 1;
  }

  @Override public void onBindViewHolder(final ViewHolder holder, int position) {

    // The footer button keeps the state set in the ViewHolder constructor unless footerVisible is
    // true in mode 1, where it is shown again after an earlier hide.
    if (4 == getItemViewType(position)) {
      if (footerVisible) {
        holder.footerText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
        if (mode == 1) {
          holder.footerButton.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(holder.footerButton, View.VISIBLE);
        }
      } else {
        holder.footerButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.footerButton, View.GONE);
        holder.footerText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
      }
      return;
    }

    if (ListUtils.isEmpty(redPacks)) return;

    final RedPackBean bean = redPacks.get(position);
    if (bean == null) return;

    final String amount;
    // Selectable mode shows the available amount; other modes show the display amount.
    if (mode == 3) {//可勾选模式下使用可用余额
      amount = PriceFormatter.getInstance().format(bean.getAvailableAmount());
    } else {
      amount = PriceFormatter.getInstance().format(bean.getDisplayAmount());
    }
    holder.amountText.setText(
        PriceFormatter.getInstance().formatWithUnit(amount, 25, "元", 11));
    holder.titleText.setText(bean.getTitle());
    holder.timeText.setText(DateUtils.formatDate(bean.getEffectEndTime()) + "到期");

    // The badge is shown only when the bean's add-amount flag equals the yes constant and its
    // can-add flag equals the no constant; any other combination hides it.
    if (RedPackBean.IsAddAmountLuckyMoney_yes_1 == bean.getIsAddAmountLuckyMoney()
        && ResRedPackDetail.CanAddAmount_no_2 == bean.getCanAddAmount()) {
      holder.addAmountLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(holder.addAmountLayout, View.VISIBLE);
    } else {
      holder.addAmountLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.addAmountLayout, View.GONE);
    }

    // Holders are reused, so views a previous row made visible are hidden here before the mode
    // branches show what this row needs.
    holder.checkImage.setVisibility(View.GONE);
    holder.countdownText.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(holder.countdownText, View.GONE);
    holder.detailText.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(holder.detailText, View.GONE);

    if (mode == 2) {  //已失效
      // Colors and images set here are never reset, which holds because mode is fixed at
      // construction, so every row of this adapter takes this branch.
      styleHolder(holder);
      bindClicks(holder, bean);//添加点击跳转
    } else if (mode == 3) {//可勾选
      holder.itemLayout.setBackgroundResource(R.drawable.bg_red_pack_selected);
      holder.checkImage.setVisibility(View.VISIBLE);
      // The badge is hidden in selectable mode even when the flags above would show it.
      holder.addAmountLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(holder.addAmountLayout, View.GONE);
      // Concatenation turns the id into a string for comparison, so id 12 matches selectedId "12".
      final boolean selected = (bean.getLuckyMoneyId() + "").equals(selectedId);
      if (selected){
        holder.checkImage.setImageResource(R.drawable.img_checkbox_selected);
      }else {
        holder.checkImage.setImageResource(R.drawable.img_checkbox_default);
      }
      // selected is captured at bind time, so the listener receives the state before the tap;
      // calling setSelectedId rebinds every row and redraws the checkboxes.
      holder.checkImage.setOnClickListener(new ViewClickListener() {
        @Override public void onViewClick(View v) {
          if (listener != null)
            listener.onCheckChanged(bean, selected);
        }
      });
      bindClicks(holder, bean);
    } else {  //未使用
      holder.itemLayout.setBackgroundResource(R.drawable.bg_red_pack_custom);
      //可追加金额且未到追加截止时间时，显示倒计时
      if (ResRedPackDetail.CanAddAmount_yes_1 == bean.getCanAddAmount()
          && (bean.getIncrementEndTime() - DateUtils.getInstance().getServerTimeSeconds()) > 0) {//说明可以追加
        // Reached, for example, with an increment end time of 1000 and a server time of 940: 60
        // seconds remain, so the detail link and countdown show until the timer finishes.
        holder.detailText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.detailText, View.VISIBLE);
        holder.countdownText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.countdownText, View.VISIBLE);
        // A new timer starts on every bind of such a row; the one held by a recycled holder is
        // cancelled in onViewRecycled.
        startCountDown(bean.getIncrementEndTime(), holder);
      }
      bindClicks(holder, bean);
    }
  }

  private void styleHolder(ViewHolder holder) {
    holder.itemLayout.setBackgroundResource(R.drawable.bg_red_pack_used);
    holder.amountText.setTextColor(context.getResources().getColor(R.color.color_c4c4c4));
    holder.titleText.setTextColor(context.getResources().getColor(R.color.color_c4c4c4));
    holder.timeText.setTextColor(context.getResources().getColor(R.color.color_c4c4c4));
    holder.subText.setTextColor(context.getResources().getColor(R.color.color_c4c4c4));
    holder.cornerImage.setImageResource(R.drawable.icon_type_custom);
    holder.decorImage.setImageResource(R.drawable.img_head_gift_gray);
    holder.iconImage.setImageResource(R.drawable.img_red_pack_used);
  }

  /**
   * A row tap opens the detail page; the detail link and the add-amount badge both open the
   * add-amount page, each passing the packet's luckyMoneyId under the same extra key.
   */
  private void bindClicks(ViewHolder holder, final RedPackBean bean) {
    holder.itemView.setOnClickListener(new ViewClickListener() {
      @Override public void onViewClick(View v) {
        openDetail(bean);
      }
    });
    holder.detailText.setOnClickListener(new ViewClickListener() {
      @Override public void onViewClick(View v) {
        openBigger(bean);
      }
    });
    holder.addAmountLayout.setOnClickListener(new ViewClickListener() {
      @Override public void onViewClick(View v) {
        openBigger(bean);
      }
    });
  }

  /**
   * endTime is the value compared with server seconds in onBindViewHolder; a non-positive value
   * starts nothing.
   */
  private void startCountDown(final long endTime, final ViewHolder holder) {

    if (endTime <= 0) return;
    if (timerHelper == null) timerHelper = new CountDownTimerManager();
    // The deadline text is saved now so onFinish can put it back on the row.
    final CharSequence expiryText = holder.timeText.getText();
    CountDownTimer timer = timerHelper.createTimer(endTime, 1000, new CustomCountDownTimer.CountDownListener() {
      // Each tick delivers already formatted text; the cast requires the list to be hosted in
      // RedPackListActivity, and once it is finishing every timer is cancelled, not just this one.
      @Override public void onTextUpdate(String value) {
        //判断页面是否已关闭
        if (context != null && ((RedPackListActivity)context).isFinishing()) {
          if (timerHelper != null) {
            timerHelper.cancelAll();
          }
          return;
        }
        holder.countdownText.setText(value);
      }

      // Ending the add-amount window hides the countdown and detail link and shows the badge in
      // their place.
      @Override public void onFinish() {
        holder.timeText.setText(expiryText);
        holder.detailText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.detailText, View.GONE);
        holder.countdownText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.countdownText, View.GONE);
        holder.addAmountLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.addAmountLayout, View.VISIBLE);
      }
    }).setFormatType(7);
    timer.start();
    // Stored on the countdown view so cancelTimer can find it when the holder is recycled.
    holder.countdownText.setTag(R.id.id_timer_holder, timer);
  }

  /**
   * Reads the timer stored by startCountDown; views without one are left alone.
   */
  private void cancelTimer(View view) {
    if (view == null) return;
    CustomCountDownTimer timer = (CustomCountDownTimer) view.getTag(R.id.id_timer_holder);
    if (timer != null) timer.cancel();
  }

  private void openDetail(RedPackBean bean) {
    Intent intent = new Intent(context, RedPackDetailActivity.class);
    intent.putExtra(RedPackBiggerActivity.Key_redPackId, bean.getLuckyMoneyId());
    context.startActivity(intent);
  }

    private void openBigger(RedPackBean bean) {
        Intent intent = new Intent(context, RedPackBiggerActivity.class);
        intent.putExtra(RedPackBiggerActivity.Key_redPackId, bean.getLuckyMoneyId());
        context.startActivity(intent);
    }

  /**
   * Stops the countdown of a row leaving the screen so it no longer writes into a holder that may
   * be rebound to another packet.
   */
  @Override public void onViewRecycled(ViewHolder holder) {
    super.onViewRecycled(holder);
    cancelTimer(holder.countdownText);
  }

  /**
   * Inner class that reads the adapter's context and mode, so it must be created after
   * onCreateViewHolder has set context.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout footerLayout;
    LinearLayout footerButton;
    TextView footerText;

    RelativeLayout itemLayout;
    ImageView iconImage;
    ImageView decorImage;
    ImageView checkImage;
    ImageView cornerImage;
    LinearLayout addAmountLayout;
    TextView amountText;
    TextView titleText;
    TextView subText;
    TextView timeText;
    TextView countdownText;
    TextView detailText;

    public ViewHolder(View itemView, int type) {
      super(itemView);

      // Footer rows look up only the footer views and leave the item fields null, which
      // onBindViewHolder never reads for type 4.
      if (type == 4) {
        footerLayout = itemView.findViewById(R.id.rl_red_pack_used);
        footerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footerLayout, View.VISIBLE);
        footerLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        footerText = itemView.findViewById(R.id.tv_bottom_text);
        footerText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footerText, View.VISIBLE);
        footerButton = itemView.findViewById(R.id.ll_red_pack_use_btn);
        // Only usable mode offers the link, opening RedPackListActivity with Key_type 4; NEW_TASK
        // allows the start from a non-Activity context.
        if (mode == 1) {
          footerText.setText("没有更多的红包了，");
          footerButton.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(footerButton, View.VISIBLE);
          TextView buttonText = itemView.findViewById(R.id.tv_red_pack_use_tip);
          buttonText.setText(" 查看失效的红包");
          footerButton.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
              VdsAgent.onClick(this, v);
              Intent intent = new Intent(context, RedPackListActivity.class);
              intent.putExtra("Key_type", 4);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            }
          });
        } else {
          footerText.setText("没有更多的红包了");
          footerButton = itemView.findViewById(R.id.ll_red_pack_use_btn);
          footerButton.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility(footerButton, View.GONE);
        }
        return;
      }

      itemLayout = itemView.findViewById(R.id.rl_red_pack_item);
      iconImage = itemView.findViewById(R.id.img_red_pack_icon);
      // Every mode except selectable sets the left margin to dim_30; the cast requires
      // itemLayout's parent in the item layout to be a LinearLayout.
      if (mode != 3) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dim_30);
      }
      addAmountLayout = itemView.findViewById(R.id.ll_amount);
      amountText = itemView.findViewById(R.id.tv_amount);
      subText = itemView.findViewById(R.id.tv_amount_sub);
      cornerImage = itemView.findViewById(R.id.img_type);
      decorImage = itemView.findViewById(R.id.img_decoration);
      checkImage = itemView.findViewById(R.id.img_red_pack_check);
      titleText = itemView.findViewById(R.id.tv_title);
      timeText = itemView.findViewById(R.id.tv_red_pack_deadline);
      countdownText = itemView.findViewById(R.id.tv_countdown);
      detailText = itemView.findViewById(R.id.tv_amount_detail);
    }
  }

  /**
   * Cancels every timer created through the manager, including those whose rows are still on
   * screen.
   */
  public void stopTimers() {
    if (timerHelper != null) timerHelper.cancelAll();
  }

  /**
   * Swaps the list reference without notifying, so the view shows the new list only after the next
   * notify call.
   */
  public void setRedPacks(List<RedPackBean> redPacks) {
    this.redPacks = redPacks;
  }

  /**
   * Rebinds every row so the checkboxes reflect the new selection.
   */
  public void setSelectedId(String selectedId) {
    this.selectedId = selectedId;
    notifyDataSetChanged();
  }

  /**
   * Only stores the flag; the footer shows it the next time it is bound.
   */
  public void setFooterVisible(boolean visible) {
    footerVisible = visible;
  }

  public void setListener(OnCheckListener listener) {
    this.listener = listener;
  }

  /**
   * checked carries the row's selection state as of its last bind, not the state after the tap.
   */
  public interface OnCheckListener {
    void onCheckChanged(RedPackBean bean, boolean checked);
  }
}

/*
 * Rotating notice ticker that shows one row per community broadcast, flipping every 3000 ms with
 * the notice_in and notice_out animations. setBroadcasts rebuilds all rows from a list and tags
 * each row with its index. onClick reads that tag back to look up the same list and forwards the
 * position and item to the registered NoticeClickListener. The list given to setBroadcasts is the
 * one clicks index into, so it must not shrink while rows built from it are shown.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.CommunityBdcast;

import java.util.List;

public class NoticeView extends ViewFlipper implements View.OnClickListener {

    private Context context;
    private List<CommunityBdcast> bdcasts;
    private NoticeClickListener clickListener;

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setFlipInterval(3000);
        this.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.notice_in));
        this.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.notice_out));
    }

    public void setBroadcasts(List<CommunityBdcast> list) {
        this.bdcasts = list;
        removeAllViews();
        // A null or empty list leaves the flipper with no rows.
        if (bdcasts == null || bdcasts.size() <= 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(2131427872, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            CommunityBdcast bdcast = list.get(i);
            // A row for a null broadcast, or for one whose first user is missing or has an empty
            // nickname, is still added and clickable but keeps the layout's default text.
            if (bdcast != null) {
                int differ = bdcast.getDifferNextStageNum();
                if (!(bdcast.getUsers() == null || bdcast.getUsers().size() <= 0) && !StringUtil.isEmpty(bdcast.getUsers().get(0).getNickname())) {
                    String nickName = bdcast.getUsers().get(0).getNickname();
                    int nextProductPrice = bdcast.getNextStagePrice();

                    // The fixed text after the nickname is four characters long, which is where
                    // the +4 offsets below come from.
                    String str = nickName + "的团还差" + differ + "份拼到 ";
                    SpannableStringBuilder spannablestr = new SpannableStringBuilder(str);
                    // Colors three ranges: the nickname plus the fixed text, then the count
                    // digits, then the rest. For example, a three-character nickname and a differ
                    // of 12 give ranges 0–7, 7–9 and 9 to the end. String.valueOf keeps the digit
                    // range right for negative counts too.
                    spannablestr.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034149)), 0, nickName.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int differEnd = nickName.length() + 4 + String.valueOf(differ).length();
                    spannablestr.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034366)), nickName.length() + 4, differEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablestr.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131034149)), differEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The price is appended after the spans are set, and EXCLUSIVE_EXCLUSIVE keeps
                    // the last color from stretching over it.
                    spannablestr.append(PriceFormatter.getInstance().formatPrice(nextProductPrice, 8, 13));

                    tvContent.setText(spannablestr);
                }
            }
            view.setTag(i);
            view.setOnClickListener(this);
            this.addView(view);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag set in setBroadcasts is the row's index, so the lookup relies on bdcasts still
        // being the list those rows were built from. The item passed on may be null.
        int position = (int) v.getTag();
        CommunityBdcast bdcast = bdcasts.get(position);
        if (clickListener != null) {
            clickListener.onNoticeClick(position, bdcast);
        }
    }

    public void setOnNoticeClickListener(NoticeClickListener noticeClickListener) {
        this.clickListener = noticeClickListener;
    }

    public interface NoticeClickListener {
        void onNoticeClick(int position, CommunityBdcast bdcast);
    }
}

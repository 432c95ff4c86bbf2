/*
 * Shows the result of binding a card. The card id arrives through the intent, its details are
 * queried, and the screen fills in a colored summary line, the card number and the validity dates.
 * onCreate runs initView before initData because initData needs the id that initView reads. The
 * query callback stores the detail in mCardDetail before calling showData, since the three summary
 * builders read that field rather than their argument. The two buttons either reopen
 * BindCardActivity or leave toward the card, and the route depends on the list type of an open
 * CardActivity captured at start-up.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.utils.CardUtils;

import action.ActionRouter;

import app.util.StringUtils;

import app.card.CardProvider;

import app.statusbar.StatusBarUtils;

public class BindResultActivity extends MallBaseActivity implements View.OnClickListener {

    private TextView mCard;
    private TextView mDate;
    private TextView mNum;

    /**
     * Intent extra holding the card's unique id; when it is missing or empty, initData returns
     * early and the page keeps its layout defaults.
     */
    public static final String Key_UniqeCode = "Key_Uniqecode";
    private String uniqueCardId;

    /**
     * Intent int extra; only the value 1 reveals tip_tv, and a missing extra reads as 0.
     */
    public static final String Key_passChangeFlag = "Key_passChangeFlag";

    // list type of the open CardActivity, 0 when none is open
    private int enterType = 0;

    /**
     * Set only by a successful query and null until then, so the Use button routes nothing through
     * ActionRouter before the detail arrives.
     */
    private CardDetail mCardDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_result_activity);
        initView();
        initData();
    }

    private void initData() {
        if (StringUtils.isEmpty(uniqueCardId))
            return;
        try {
            final CardUtils cardUtils = new CardUtils();
            // The id goes through RSAEncryption.rsaSignPublicMall before the query; any exception
            // while building or starting the request is printed and the page stays without
            // details.
            cardUtils.queryCardDetail(3, RSAEncryption.rsaSignPublicMall(uniqueCardId), new CardUtils.CardDetailCallback() {
                @Override
                public void onFailure(String code, String message) {
                    // On failure the subscription is released and nothing on screen changes.
                    cardUtils.unSubScribe();
                }

                @Override
                public void querySuccess(CardDetail cardDetail) {
                    // Must be assigned before showData, because the builders read mCardDetail.
                    mCardDetail = cardDetail;
                    showData(cardDetail);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData(CardDetail detail) {
        if (detail == null) return;
        // Display type 1 gives the ticket sentence, 4 gives the gift sentence, and every other
        // value gives the face-value sentence.
        int type = detail.getDisplayType();
        if (type == 1)
            bindMovieCard();
        else if (type == 4)
            binGiftCard();
        else binSuidaCard();
        mCard.setText("券号："+detail.getCardNum());
        mDate.setText("有效期:"+ DateUtils.formatDateDots(detail.getStartDate())+"-"+
                DateUtils.formatDateDots(detail.getEndDate()));
    }
    @Override
    public void initView() {
        super.initView();
        // CardActivity sets instance in onResume and clears it in onDestroy, so with no
        // CardActivity alive enterType stays 0.
        if (CardActivity.instance!=null)
            enterType = CardActivity.instance.listType;
        StatusBarUtils.setLightStatusBar(BindResultActivity.this, true);
        // From API level 19 the title bar is padded down by the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.rlTitleBar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(R.id.ivBarBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvBarTitle_1)).setText("苏打券");
        mDate = (TextView) findViewById(R.id.mTvDate);
        mNum = (TextView) findViewById(R.id.mTvNum);
        mCard = (TextView) findViewById(R.id.mTvKahao);
        TextView mOther = (TextView) findViewById(R.id.mOther);
        TextView mUse = (TextView) findViewById(R.id.mUse);
        mOther.setOnClickListener(this);
        mUse.setOnClickListener(this);

        // Read here rather than in onCreate, which is why initView must run before initData.
        uniqueCardId = getIntent().getStringExtra(Key_UniqeCode);
        int passChangeFlag = getIntent().getIntExtra(Key_passChangeFlag, 0);

        if (passChangeFlag == 1) {
            View mTipTv = findViewById(R.id.tip_tv);
            mTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBarBack:
                finish();
                break;
            case R.id.mOther:
                finish();
                Intent intent=new Intent(BindResultActivity.this, BindCardActivity.class);
                startActivity(intent);
                break;
            case R.id.mUse:
                // The pay-card list opens the card detail through CardProvider, and every other
                // list follows the card's own action if the query returned one.
                if(enterType==CardActivity.TYPE_PAY_CARD_LIST)
                {
                    CardProvider cardProvider=new CardProvider();
                    cardProvider.toCardDetail(context,mCardDetail,uniqueCardId);
                }
                else {
                    if(mCardDetail!=null && mCardDetail.getAction()!=null)
                     ActionRouter.getInstance().handleAction(context, mCardDetail.getAction().getActionType(), mCardDetail.getAction().getActionData(), "MallBaseActivity");
                }
                // The page closes after Use in both branches, even when there was nothing to
                // route.
                finish();
                break;
        }
    }

    /**
     * The offsets assume the fixed prefix: 0-5 covers the five characters before the count, 5-7
     * covers the count "1" and the next character, and 7-9 covers the two characters before the
     * price. For example, a five-character price and a one-character unit give red 9-14, gray
     * 14-16 for the unit plus the joining character, then red for the card name.
     */
    private void binSuidaCard() {
        int showPrice = mCardDetail.getCategory().getShowPrice();
        String price = PriceUtils.getInstance().formatPrice(showPrice);
        String str = "恭喜你绑定1张面值"+price+mCardDetail.getUnit()+"的"+mCardDetail.getCardName();
        int count = mCardDetail.getUnit().length()+1;
        int length = price.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_red_color_57)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_red_color_57)), 9, 9+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)), 9+length, 9+length+count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_red_color_57)), 9+length+count, 9+length+count+mCardDetail.getCardName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNum.setText(style);
    }

    /**
     * Gray runs from 0 to length+8 (the seven-character prefix, the count digits and one
     * character), the card name is red, and the last character is gray. For example, count 12 with
     * a four-character name gives gray 0-10, red 10-14 and gray 14-15.
     */
    private void binGiftCard() {
        String str = "恭喜你成功绑定"+mCardDetail.getCount()+"张"+mCardDetail.getCardName()+"券";
        int length = String.valueOf(mCardDetail.getCount()).length();
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)),0,length+1+7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_red_color_57)),length+1+7,length +mCardDetail.getCardName().length()+7+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)),length +mCardDetail.getCardName().length()+7+1,length +mCardDetail.getCardName().length()+7+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNum.setText(style);
    }

    /**
     * Count 3 gives gray 0-7, red 7-8 for the digit and gray 8-10 for the two closing characters;
     * each extra digit widens the red span by one.
     */
    private void bindMovieCard() {
        String str = "恭喜你成功绑定"+mCardDetail.getCount()+"张票";
        int length = String.valueOf(mCardDetail.getCount()).length();
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_red_color_57)),7,length +7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_bc2_6)),length +7,length +9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNum.setText(style);
    }

}

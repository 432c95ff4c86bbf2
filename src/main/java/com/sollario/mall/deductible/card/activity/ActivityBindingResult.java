/*
 * Shows the result screen after a coupon is bound: it reads a card id from the launching intent,
 * loads that card's detail and fills a colored summary line, the card number and the validity
 * range. onCreate sets the layout, then initView wires the views and reads the id, then initData
 * starts the load. The success callback stores the detail in mCardDetail before calling showData,
 * because the three bind methods read that field rather than a parameter. The bottom buttons
 * report an event, close this screen, and then either open BindCardActivity again or hand the
 * stored detail to CardUseProvider.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.Encryptor;
import app.util.StringUtils;
import app.statusbar.StatusBarUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import app.datareport.DataReporter;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.provider.CardUseProvider;
import com.sollario.mall.deductible.card.utils.CardDetailLoader;

/**
 * Description :  绑定结果页
 */
public class ActivityBindingResult extends MallBaseActivity implements View.OnClickListener{

    private TextView mDate ,mNum,mCard,mAdd,mUse;
    /**
     * Assigned only in the load's success callback; it stays null while the request is pending or
     * after a failure, and the use branch of onClick passes whatever it holds at click time.
     */
    private CardDetail mCardDetail;
    /**
     * Read from the "id" intent extra in initView; initData skips the load when it is null or
     * empty, leaving the text views as the layout defines them.
     */
    private String uniqueCardId;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_result);
        initView();
        initData();
    }


    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setTranslucentStatus(this, true);
        // The translucent status bar lets content draw under it, so on KitKat and later the
        // toolbar is padded down by the status bar height to keep its buttons below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setPageEvent(425);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText("苏打券");
        mDate = (TextView)findViewById(R.id.tv_date);
        mNum = (TextView)findViewById(R.id.tv_num);
        mCard = (TextView)findViewById(R.id.tv_card);
        mAdd = (TextView)findViewById(R.id.tv_add);
        mUse = (TextView)findViewById(R.id.tv_use);
        mAdd.setOnClickListener(this);
        mUse.setOnClickListener(this);
        // Must be read before initData runs, which onCreate calls right after initView.
        uniqueCardId = getIntent().getStringExtra("id");
    }

    private void initData() {
        if(!StringUtils.isEmpty(uniqueCardId)){
            try {
                final CardDetailLoader loader = new CardDetailLoader();
                // The id is encrypted before it is sent, with a load type argument of 3; any
                // exception while building or starting the request is caught below and only
                // printed, so the screen then shows no card data.
                loader.loadCardDetail(3, Encryptor.encrypt(uniqueCardId), new CardDetailLoader.Callback() {
                    @Override
                    public void onSuccess(CardDetail cardDetail) {
                        // Assigned before showData because the bind methods read the field, not
                        // showData's argument.
                        mCardDetail = cardDetail;
                        showData(cardDetail);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed load only unsubscribes the loader; no message is shown and the
                        // text views keep their layout content.
                        loader.unSubScribe();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * displayType 1 takes the movie-ticket wording, 4 the gift-card wording, and every other value
     * the generic coupon wording; the card number and the start-end validity line are set in every
     * case.
     */
    private void showData(CardDetail mCardDetail) {
        if(mCardDetail != null) {
            int displayType = mCardDetail.getDisplayType();
            if (displayType == 1) {
                bindMovieCard();
            } else if (displayType == 4) {
                binGiftCard();
            } else {
                binSuidaCard();
            }
            mCard.setText("券号：" + mCardDetail.getCardNum());
            mDate.setText("有效期:" + DateUtils.formatDate(mCardDetail.getStartDate()) + "-" + DateUtils.formatDate(mCardDetail.getEndDate()));
        }
    }

    /**
     * 苏打卷
     */
    private void binSuidaCard() {
        int showPrce = mCardDetail.getCategory().getShowPrice();
        String mNumString = PriceFormatter.getInstance().formatPrice(showPrce);
        String str = "恭喜你绑定1张面值"+mNumString + mCardDetail.getUnit() + "的"+ mCardDetail.getCardName();
        int length = mNumString.length();
        int length1 = mCardDetail.getUnit().length()+1;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        // Offsets 0 to 9 index the fixed nine-character prefix "恭喜你绑定1张面值": 0-5 is black, 5-7
        // ("1张") red, 7-9 black; changing that literal means moving these offsets.
        builder.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.red_c03131));
        builder.setSpan(foregroundColorSpan2, 5, 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        builder.setSpan(foregroundColorSpan3,7,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.red_c03131));
        // The formatted price runs in red from offset 9 for its own length.
        builder.setSpan(foregroundColorSpan4, 9, length+9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        // length1 covers the unit plus the one-character "的", both in black.
        builder.setSpan(foregroundColorSpan5, length + 9, length + 9 + length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan6 = new ForegroundColorSpan(getResources().getColor(R.color.red_c03131));
        // The card name runs in red to the end. Example: price "50", unit "元": length 2, length1
        // 2, so the price spans 9-11, "元的" spans 11-13 and the name starts at 13.
        builder.setSpan(foregroundColorSpan6, length + 9 + length1, length + 9 + length1 + mCardDetail.getCardName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mNum.setText(builder);
    }

    /**
     * 礼品卡
     */
    private void binGiftCard() {
        String str = "恭喜你成功绑定"+mCardDetail.getCount() + "张" + mCardDetail.getCardName()+"券";
        // Number of digits in the count, e.g. 12 gives 2, used to shift the later spans.
        int count = String.valueOf(mCardDetail.getCount()).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        // "恭喜你成功绑定" is seven characters, so 7+count+1 ends after the count and "张"; that whole
        // stretch, count included, is black.
        builder.setSpan(foregroundColorSpan, 0, 7+count+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.red_c03131));
        // Card name in red, followed by a one-character black span for the closing "券". Example:
        // count 3, name length 4: black 0-9, red 9-13, black 13-14.
        builder.setSpan(foregroundColorSpan2, 7+count+1, 7+count+1+mCardDetail.getCardName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        //券
        builder.setSpan(foregroundColorSpan3,7+count+1+mCardDetail.getCardName().length(),7+count+1+mCardDetail.getCardName().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mNum.setText(builder);
    }

    /**
     * 电影票
     */
    private void bindMovieCard() {
        // Uses the same seven-character prefix as the gift-card wording, followed by the count and
        // the two characters "张票".
        String str = "恭喜你成功绑定"+mCardDetail.getCount() + "张票";
        int count = String.valueOf(mCardDetail.getCount()).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        builder.setSpan(foregroundColorSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.red_c03131));
        // Only the count is red here, e.g. count 10 gives red 7-9.
        builder.setSpan(foregroundColorSpan2, 7, 7+count,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.black_191a1b));
        // The trailing "张票" is black, two characters after the count.
        builder.setSpan(foregroundColorSpan3,7+count,7+count+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNum.setText(builder);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is passed to VdsAgent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_add://再绑一张
                DataReporter.getInstance().report(context, 427, new String[0]);
                // This screen finishes before BindCardActivity starts, so going back from the bind
                // screen does not land here.
                finish();
                Intent intent =new Intent(this,BindCardActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_use://去使用
                DataReporter.getInstance().report(context, 426, new String[0]);
                finish();
                // Runs after finish() has been requested, using the stored detail and the id from
                // the intent.
                new CardUseProvider().useCard(context,mCardDetail,uniqueCardId);
                break;
        }
    }

}

/*
 * Shows the help center: customer service hours, a list of common questions, and rows for online
 * service, phone and feedback. initView shows a loading indicator and asks CardConfigPresenter for
 * the service time and the help list. The answers come back through showCustomServiceTime and
 * showView. showView builds one row per question, and a tap on a row opens ActivityQuestion
 * through toQuestionAct with that entry's question, answer and id.
 */
package com.sollario.mall.deductible.card.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.deductible.card.model.enity.response.AttrConfig;
import com.sollario.mall.deductible.card.model.enity.response.CardHelp;
import com.sollario.mall.deductible.card.model.enity.response.CardHelpList;
import com.sollario.mall.user.util.CustomerServiceHelper;

import java.util.List;

import app.card.view.CardHelpView;

import card.presenter.CardConfigPresenter;

import app.statusbar.StatusBarUtils;

public class ActivityHelpCenter extends MvpMallBaseActivity<CardHelpView, CardConfigPresenter> implements CardHelpView, View.OnClickListener
{
    private static final String TAG = "ActivityHelpCenter";
    private LinearLayout llCustomer;
    private LinearLayout llPhone;
    private LinearLayout llGuess;
    private LinearLayout llQuestion;
    private CustomerServiceHelper customUtils;

    /**
     * position is the row index taken from the tapped row's tag, so it indexes the same list
     * showView was given.
     */
    private void toQuestionAct(List<CardHelp> helpList, int position)
    {
        Intent intent = new Intent(this, ActivityQuestion.class);
        intent.putExtra("qus", helpList.get(position).getQuestion());
        intent.putExtra("ans", helpList.get(position).getAnswer());
        intent.putExtra("id", helpList.get(position).getHelpId());
        startActivity(intent);
    }

    @Override
    public void initView()
    {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(2131232421)).setText("帮助中心");
        findViewById(2131230825).setOnClickListener(this);
        llCustomer = (LinearLayout) findViewById(2131231735);
        llPhone = (LinearLayout) findViewById(2131231923);
        llQuestion = (LinearLayout) findViewById(2131231948);
        llGuess = (LinearLayout) findViewById(2131231828);
        llCustomer.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        findViewById(2131231634).setOnClickListener(this);

        // The loading indicator is dismissed only in showView; the service-time callback leaves it
        // showing.
        showActionLoading();
        getPresenter().loadCustomServiceTime();
        getPresenter().loadHelpList();

    }

    /**
     * 事件处理
     */
    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case 2131230825:
                finish();
                break;
            case 2131231735:
                // The first tap only constructs the helper, passing 0 and an empty string. Only
                // later taps call openCustomerService on the kept instance.
                if (customUtils == null)
                    customUtils = new CustomerServiceHelper(ActivityHelpCenter.this, 0, "");
                else
                    customUtils.openCustomerService();
                break;
            case 2131231923:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                // NEW_TASK is set on the dial intent before it is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2131231634:
                // The feedback row opens the feedback form.
                startActivity(new Intent(ActivityHelpCenter.this, ActivityAdavice.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131427383);
        initView();
    }

    @Override
    public CardConfigPresenter createPresenter()
    {
        return new CardConfigPresenter();
    }

    @Override
    public void showCustomServiceTime(AttrConfig times)
    {
        ((TextView) findViewById(2131233178)).setText("");
        if (times != null && times.getList() != null && times.getList().size() > 0 && times.getList().get(0) != null)
        {
            ((TextView) findViewById(2131233178)).setText("咨询时间: " + times.getList().get(0).getAttrValue());
        }
    }

    @Override
    public void showView(CardHelpList helpList)
    {
        dismissActionLoading();
        // A null result hides the guess section without touching old rows. A null list or an empty
        // list also hides it, but only after the old rows are removed.
        if (helpList == null)
        {
            llGuess.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llGuess, View.GONE);
            return;
        }
        // Old rows are removed before rebuilding, so repeated callbacks do not stack duplicates.
        llQuestion.removeAllViews();
        if (helpList.getList() == null)
        {
            llGuess.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llGuess, View.GONE);
            return;
        }
        if (helpList.getList().size() > 0)
        {
            for (int i = 0; i < helpList.getList().size(); i++)
            {
                // Inflated with the parent only for layout params (attach false); the row is added
                // explicitly at the end of the loop.
                View item = LayoutInflater.from(this).inflate(2131427875, llQuestion, false);
                LinearLayout questionItem = (LinearLayout) item.findViewById(2131232161);
                TextView tvQuestion = (TextView) item.findViewById(2131232162);
                tvQuestion.setText(helpList.getList().get(i).getQuestion());
                // The row index is stored as the tag and read back on click. For example, the
                // third row has tag 2 and opens toQuestionAct(list, 2).
                questionItem.setTag(i);
                questionItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @Instrumented
                    public void onClick(View v)
                    {
                        VdsAgent.onClick(this, v);
                        int tag = (int) questionItem.getTag();
                        toQuestionAct(helpList.getList(), tag);
                    }
                });
                llQuestion.addView(item);
            }
        }
        else
        {
            llGuess.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llGuess, View.GONE);
        }
    }
}

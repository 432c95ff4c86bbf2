/*
 * Runs a feedback form: a text box capped at 500 characters, a live "n/500" counter and a submit
 * button that is enabled only while the box has text. A tap on submit builds a ReqFeedBack from
 * the trimmed text, the app version and the user's contact way, and passes it to
 * FeedbackPresenter. The presenter reports back through complete, which shows a toast and closes
 * the screen on success. onCreate must set the layout before initView, because every view is found
 * by id.
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;

import app.user.view.FeedBackView;

import app.user.presenter.FeedbackPresenter;

import app.context.AppContext;
import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.location.service.UserManager;

public class ActivityAdavice extends MvpMallBaseActivity<FeedBackView, FeedbackPresenter> implements View.OnClickListener, FeedBackView
{
    private TextView tvSubmit;
    private EditText etInputSuggestion;
    private TextView tvCountWords;

    /**
     * Status "0" means success: show a toast and close. "-1" shows the server message, or a
     * generic retry text when the message is empty. Any other status shows the message as given.
     */
    @Override
    public void complete(String status, String message)
    {
        if ("0".equals(status))
        {
            ToastUtils.showShortToast(this, "提交成功");
            finish();
        }
        else if ("-1".equals(status))
        {
            if (StringUtils.isEmpty(message))
            {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }
            else
            {
                ToastUtils.showShortToast(this, message);
            }
        }
        else
        {
            ToastUtils.showShortToast(this, message);
        }
    }

    @Override
    public void initView()
    {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        // On KITKAT and later the header is pushed down by the status bar height so its content
        // sits below the bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            findViewById(2131231845).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(2131230899).setOnClickListener(this);
        View v = findViewById(2131232013);
        v.setVisibility(View.VISIBLE);
        // Each visibility change is also reported to VdsAgent with the same value.
        VdsAgent.onSetViewVisibility(v, View.VISIBLE);
        ((TextView) findViewById(2131232420)).setText("意见反馈");
        tvSubmit = ((TextView) findViewById(2131232201));
        tvSubmit.setText("提交");
        // Starts disabled because the box starts empty; onTextChanged turns it on or off from then
        // on.
        tvSubmit.setEnabled(false);
        tvSubmit.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSubmit, View.VISIBLE);
        tvSubmit.setTextColor(getResources().getColorStateList(2131034382));
        tvSubmit.setOnClickListener(this);

        tvCountWords = (TextView) findViewById(2131232733);
        tvCountWords.setText("0/500");

        etInputSuggestion = (EditText) findViewById(2131231065);
        etInputSuggestion.addTextChangedListener(new TextWatcher()
        {
            private CharSequence lastText;
            // Must match the "/500" text used by the counter; change both together.
            private int maxLength = 500;
            private int selStart;
            private int selEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // Keeps the current text so afterTextChanged can check its length against
                // maxLength.
                lastText = text;

                if (text.length() > 0)
                {
                    tvSubmit.setEnabled(true);
                }
                else
                {
                    tvSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The counter is written before trimming, so an over-limit length can appear
                // briefly before the shortened text is set.
                tvCountWords.setText(s.length() + "/500");
                selStart = etInputSuggestion.getSelectionStart();
                selEnd = etInputSuggestion.getSelectionEnd();
                // Over the limit, one character before the cursor is removed and the text is set
                // again, which runs this watcher again. For example, typing one character at 500
                // gives 501; it is cut back to 500, and the second pass updates the counter and
                // trims nothing.
                if (lastText.length() > maxLength)
                {
                    s.delete(selStart - 1, selEnd);
                    int length = selEnd;
                    etInputSuggestion.setText(s);
                    etInputSuggestion.setSelection(length);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case 2131230899:
                finish();
                break;
            case 2131232201:
                // Trimmed content is combined with the app version and contact way from the shared
                // singletons; the presenter's answer arrives later in complete.
                String suggestion = etInputSuggestion.getText().toString().trim();
                ReqFeedBack reqFeedBack = new ReqFeedBack();
                reqFeedBack.setContent(suggestion);
                reqFeedBack.setAppVersion(AppContext.getInstance().getAppVersion(this));
                reqFeedBack.setContactWay(UserManager.getInstance().getContactWay(this));
                getPresenter().submitFeedback(reqFeedBack);
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131427612);
        initView();
    }

    @Override
    public FeedbackPresenter createPresenter()
    {
        // The presenter is given this activity as its FeedBackView, which is how complete gets
        // called.
        return new FeedbackPresenter(this);
    }
}

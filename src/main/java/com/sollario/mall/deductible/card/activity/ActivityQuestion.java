/*
 * Shows one help question and its answer, both received as intent extras from the help center. The
 * question is set as plain text. The answer is loaded into a WebView as HTML, and RichText state
 * is cleared when the screen is destroyed. Empty extras leave the matching view unchanged.
 */
package com.sollario.mall.deductible.card.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.zzhoujay.richtext.RichText;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

public class ActivityQuestion extends MallBaseActivity implements View.OnClickListener
{

    private TextView mAnswer;
    private TextView mRichText;
    private TextView mQuestion;
    private WebView mWebView;

    @Override
    public void initView()
    {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        mWebView = (WebView) findViewById(2131233269);
        mRichText = (TextView) findViewById(2131233056);

        TextView mTitle = ((TextView) findViewById(2131232421));
        mTitle.setText("猜你想问");
        findViewById(2131230825).setOnClickListener(this);
        mQuestion = (TextView) findViewById(2131233020);
        mAnswer = (TextView) findViewById(2131232620);
        // The id extra is read with default 0, and the result is not used.
        getIntent().getIntExtra("id", 0);
        String qus = getIntent().getStringExtra("qus");
        String ans = getIntent().getStringExtra("ans");
        if (!StringUtils.isEmpty(qus))
        {
            mQuestion.setText(qus);
        }
        // Logs the raw answer string under the tag "test" before it is displayed.
        Logger.d("test", "answer:" + ans);
        if (!StringUtils.isEmpty(ans))
        {
            // The answer is treated as an HTML document in UTF-8 with no base URL, so relative
            // links in it have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, ans, "text/html",
                    "UTF-8", null);
            // VdsAgent receives the same load arguments as the WebView call above.
            VdsAgent.loadDataWithBaseURL(mWebView, null, ans, "text/html", "UTF-8", null);
        }
    }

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
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131427439);
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears RichText state tied to this activity once the screen is destroyed.
        RichText.clear(this);
    }
}

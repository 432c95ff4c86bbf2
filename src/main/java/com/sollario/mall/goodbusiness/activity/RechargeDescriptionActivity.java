/*
 * Shows the recharge rules for an oil card, a phone top-up or a data top-up. The "type" extra
 * selects the text from the cached Notice, and the screen displays it under a fixed title.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.config.entity.Notice;

import app.config.NoticeUtils;

/***
 *
 *This activity is used to show info about the description of entity card(流量、话费、油卡)
 */

public class RechargeDescriptionActivity extends MallBaseActivity {

    /**
     * Picks the rule text by type: 0 gives the oil wording, 1 the phone wording, 2 the flow
     * wording. Any other type, or no Notice, returns "".
     */
    private String getRegulations(int type){
        String words = "";
        Notice notice = NoticeUtils.getInstance().getNotice(context);
        if (notice != null) {
            if (type == 0) {
                words = notice.getWord_oil();
            } else if (type == 1) {
                words = notice.getWord_phone();
            } else if (type == 2) {
                words = notice.getWord_flow();
            }
        }
        Logger.i("getRegulations", "type = " + type + ", regulation = " + words);
        return words;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_activity_recharge_description);

        // Without a "type" extra the default 0 shows the oil text.
        int type = getIntent().getIntExtra("type", 0);

        ((TextView) findViewById(R.id.recharge_description)).setText(getRegulations(type));
        setBaseInfo("充值说明");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}

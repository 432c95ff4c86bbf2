/*
 * Lets the user type a phone number and sends it back to the calling activity. The text may arrive
 * prefilled through the "data" extra. A spacing text watcher formats the input, and the save
 * button is enabled only at formatted length 13. Saving removes the spaces, checks the number with
 * StringUtils.isMobile, and returns it as the "phone" extra with RESULT_OK.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.SpacingTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.R;

import app.util.StringUtils;

public class InputActivity extends MallBaseActivity implements View.OnClickListener {
    private EditText editText;
    private TextView tvSave;

    /**
     * Any leading or trailing whitespace is trimmed first, then every inner space is removed, so
     * isMobile checks digits only.
     */
    private void save() {
        String data = editText.getText().toString().trim();

        data = data.replaceAll(" ", "");

        if (StringUtils.isMobile(data)) {
            Intent intent = new Intent();
            intent.putExtra("phone", data);
            // Only valid numbers finish with a result; an invalid one shows a toast and keeps the
            // screen open.
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShortToast(this.context, "请输入正确的手机格式！");
        }
    }

    @Override
    public void initView() {
        setBaseInfo("输入手机号码");
        findViewById(R.id.vHeadBack).setOnClickListener(this);

        String data = getIntent().getStringExtra("data");
        editText = findViewById(R.id.et_name);
        tvSave = findViewById(R.id.tvHeadOperation);
        tvSave.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSave, View.VISIBLE);
        tvSave.setText("保存");
        editText.addTextChangedListener(new SpacingTextWatcher(editText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Trimmed length 13 is the only length that enables save; shorter and longer
                // inputs both turn the button grey and disable it.
                if (s.toString().trim().length() == 13) { //包括空格了
                    tvSave.setTextColor(getResources().getColor(R.color.common_color_blue));
                    tvSave.setEnabled(true);
                } else {
                    tvSave.setTextColor(getResources().getColor(R.color.common_color_fourth_txt));
                    tvSave.setEnabled(false);
                }
            }
        });
        // Set after the watcher is added, so a prefilled number also sets the save button's state.
        editText.setText(data);

        tvSave.setOnClickListener(this);
        findViewById(R.id.ivHeadDelete).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tvHeadOperation: {          //保存
                save();
                break;
            }
            case R.id.vHeadBack: {          //back
                finish();
                break;
            }
            case R.id.ivHeadDelete: {          //删除
                editText.setText("");
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_layout_input_activity);
        initView();
    }
}

/*
 * Settings screen with two switches, one for custom recommendations and one for push messages.
 * Each switch is restored from PersonalizationUtils when the view is built and saved back each
 * time it changes. The push switch can also be corrected by a push status report that arrives
 * asynchronously. The page registers for the log-out event, and its back button finishes it.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PushUtils;
import com.sollario.mall.user.util.PersonalizationUtils;

import app.event.EventNotifier;

import app.statusbar.StatusBarUtils;

public class SetCommonlyActivity extends MallBaseActivity implements View.OnClickListener {
    /**
     * Copied into the inherited subTAG field in onCreate.
     */
    private final String TAG = "SetCommonlyActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_commonly);
        // Set before initView so the tag is in place while the views are built.
        subTAG = TAG;
        initView();
    }

    @Override
    public void initView() {
        // Registers for the log-out event; this class does not override onEvent, so the event is
        // handled by the inherited method.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_LoginOut}, this);
        //适配状态栏
        StatusBarUtils.setLightStatusBar(this,true);
        // Moves the content below the status bar, as on the address screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.cl_content).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }

        ((TextView)findViewById(R.id.tv_top_title)).setText("通用");
        ((ImageView)findViewById(R.id.back_btn)).setOnClickListener(this);

        //获取开关状态
        if (PersonalizationUtils.getInstance().isCustomRecommendSwitchOn(this)) {
            ((SwitchCompat)findViewById(R.id.switch_open_custom)).setChecked(true);
        } else {
            ((SwitchCompat)findViewById(R.id.switch_open_custom)).setChecked(false);
        }
        // Starts from the stored push setting; the report below may change it later.
        if (PersonalizationUtils.getInstance().isPushSwitchOn(this)) {
            ((SwitchCompat)findViewById(R.id.switch_push_msg)).setChecked(true);
        } else {
            ((SwitchCompat)findViewById(R.id.switch_push_msg)).setChecked(false);
        }
        // A successful server push status overrides the local value read just above when the
        // callback arrives; otherwise the stored local value is kept. Since the listeners are
        // attached afterwards, a late callback that changes the
        // switch also calls setPushSwitch.
        PushUtils.reportPushStatus(this, (code, message, obj) -> {
            // A "0" code turns the switch on; any other code sets it back to the stored value.
            if ("0".equals(code)) {
                ((SwitchCompat)findViewById(R.id.switch_push_msg)).setChecked(true);
            } else {
                ((SwitchCompat)findViewById(R.id.switch_push_msg)).setChecked(PersonalizationUtils.getInstance().isPushSwitchOn(SetCommonlyActivity.this));
            }
        });

        ((SwitchCompat)findViewById(R.id.switch_open_custom)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Saves every change at once, including changes made by setChecked after this
                // listener is attached.
                PersonalizationUtils.getInstance().setCustomRecommendSwitch(SetCommonlyActivity.this, isChecked);
            }
        });
        ((SwitchCompat)findViewById(R.id.switch_push_msg)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Passes a null callback, so the outcome of saving is not observed here.
                PersonalizationUtils.getInstance().setPushSwitch(SetCommonlyActivity.this, isChecked, null);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The back arrow only finishes this page; other ids are ignored.
            case R.id.back_btn:
                finish();
                break;
            default:break;
        }
    }
}

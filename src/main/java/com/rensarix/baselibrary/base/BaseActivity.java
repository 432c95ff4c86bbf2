/*
 * Base activity that keeps a reference to itself in context and calls RefereHttpHeader on every
 * onResume. The default RefereHttpHeader only logs, so subclasses override it to do real work;
 * onEvent is an empty OnEventListener hook.
 */
package com.rensarix.baselibrary.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rensarix.baselibrary.Logger;

import app.event.OnEventListener;

/**
 * 所有页面的基类：context 指向页面本身，每次回到前台时刷新网络请求头；
 * 页面可把自己注册到 EventNotifier，在 onEvent 中处理事件
 */
public class BaseActivity extends AppCompatActivity implements OnEventListener {
    protected String subTAG = "BaseActivity";
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that anything invoked during super.onCreate can
        // already use it.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every return to the foreground, not only the first.
        RefereHttpHeader();
    }

    /**
     * 刷新网络请求头，子类补充具体内容
     */
    public void RefereHttpHeader() {
        Logger.i(subTAG, "RefereHttpHeader");
    }

    /**
     * 订阅的事件，子类按 type 处理
     */
    @Override
    public void onEvent(int type, Object ob) {
    }
}

/*
 * Shows the password-change layout and does nothing beyond setting its content view.
 */
package com.sollario.mall.user.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.mall.R;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
    }


}

/*
 * Shows a single EnterpriseFragment full screen. After setting the layout and calling
 * StatusBarUtils.setLightStatusBar, it creates the fragment and turns on its back button before
 * attaching it, because the fragment reads that flag only once while building its view. The
 * fragment goes into the container through a replace transaction.
 */
package com.sollario.mall.enterprise.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.enterprise.page.EnterpriseFragment;

import app.statusbar.StatusBarUtils;

public class EnterpriseActivity extends MallBaseActivity {
    public static final String TAG = "EnterpriseZoneActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427391);
        StatusBarUtils.setLightStatusBar(this, true);
        Logger.i(TAG, "onCreate  : ");
        EnterpriseFragment fragment = new EnterpriseFragment();
        fragment.enableBackButton();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The replace call is evaluated first as an argument, so the fragment is attached whatever
        // VdsAgent then does with the result.
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, 2131230794, fragment, "enterpriseFragment",
                fragmentTransaction.replace(2131230794, fragment, "enterpriseFragment"));
        // Commits even if the activity state was already saved, so the transaction can be lost on
        // restore instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }
}

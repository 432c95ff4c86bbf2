/*
 * Shows a static screen whose navigation bar title is set to "发现". onCreate sets pageName before
 * any view exists, and onCreateView inflates the layout into rootView and then fills in the title.
 */
package com.sollario.mall.goodbusiness.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;

public class DiscoverFragment extends MallBaseFragment {
    private final String TAG = "DiscoverFragment";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set in onCreate, so pageName is already filled in before onCreateView runs.
        this.pageName = "DiscoverFragment";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A new layout is inflated on every call, without the rootView reuse the other fragments
        // use.
        this.rootView = layoutInflater.inflate(R.layout.fragment_discover, null);
        ((TextView) findView(R.id.navbar_title)).setText("发现");
        return this.rootView;
    }
}

package com.sollario.mall.goodbusiness.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;

import app.goods.navigation.GoodsNavigator;

/**
 * The home tab: a search box over the recommend feed (IndexRecommondFragment), which is added once
 * as a child and kept across hide/show of the tab.
 */
public class IndexFragment extends MallBaseFragment {
    private static final String TAG_FEED = "indexrecommondfragment";

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        view.findViewById(R.id.index_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsNavigator.getInstance().startSearch(getActivity(), "");
            }
        });
        if (getChildFragmentManager().findFragmentByTag(TAG_FEED) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.index_content, IndexRecommondFragment.newInstance(), TAG_FEED)
                    .commitNowAllowingStateLoss();
        }
        return view;
    }

    /**
     * Called by MenuFragment when the home tab is shown again: the feed resumes as it would on
     * onResume.
     */
    public void onReshow() {
        Fragment feed = getChildFragmentManager().findFragmentByTag(TAG_FEED);
        if (feed instanceof IndexRecommondFragment && feed.isAdded()) {
            ((IndexRecommondFragment) feed).onResume2();
        }
    }
}

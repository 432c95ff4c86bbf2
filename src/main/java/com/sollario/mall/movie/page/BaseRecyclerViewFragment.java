/*
 * Gives subclasses a fragment whose layout holds one vertical RecyclerView, filled with whatever
 * adapter createAdapter returns. onCreateView inflates the layout and runs initView2 only on its
 * first call. Later calls return the kept root view.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.movie.R;

public abstract class BaseRecyclerViewFragment extends MallBaseFragment{
    @Override
    public void initView2() {
        RecyclerView rv=(RecyclerView) findViewById(R.id.card_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);

        // createAdapter is called once for each initView2 run, so a subclass should build and
        // return a new adapter each time it is asked.
        rv.setAdapter(createAdapter());
    }

    public abstract RecyclerView.Adapter createAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view may have only one parent, so the kept root is detached from its old container
        // before it is returned and attached again.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup)this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            this.rootView = inflater.inflate(R.layout.fragment_card_recycler_view, container, false);
            this.initView2();
        }

        return this.rootView;
    }
}

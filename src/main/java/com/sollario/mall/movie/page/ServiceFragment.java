/*
 * Shows a cinema's address, first telephone number and service labels, and wires up buttons for
 * directions and calling. onCreateView inflates a fresh view and finds the widgets each time, so
 * showCinemaDetail must be called after the view exists. The call button expects the hosting
 * activity to be a CinemaScheduleActivity.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.adapter.LabelAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.Service;

import java.util.List;

import app.navigation.city.MovieProvider;
import app.util.StringUtils;

public class ServiceFragment extends MallBaseFragment {

    private final String TAG = "ServiceFragment";

    private TextView cinemaNameView;
    private TextView telephoneView;
    private RecyclerView serviceList;

    @Override
    public void initView2() {
        cinemaNameView = (TextView) rootView.findViewById(2131232450);
        telephoneView = (TextView) rootView.findViewById(2131232562);
        serviceList = (RecyclerView) rootView.findViewById(2131232317);

        // Service labels are stacked vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serviceList.setLayoutManager(layoutManager);
    }

    public void showCinemaDetail(final CinemaDetail detail) {

        // With no detail, nothing is shown and neither button gets a listener.
        if (detail == null) {
            return;
        }
        // The address and the first phone number are shown only together. Both are skipped
        // when telephones is null or empty.
        if (!StringUtils.isEmpty(detail.getAddress()) && ListUtils.isNotEmpty(detail.getTelephones())
                && !StringUtils.isEmpty(detail.getTelephones().get(0))) {
            cinemaNameView.setText(detail.getAddress());
            telephoneView.setText(detail.getTelephones().get(0));
        }

        // When the detail has no services, the list keeps whatever adapter it had before.
        if (ListUtils.isNotEmpty(detail.getServices())) {
            List<Service> services = detail.getServices();
            serviceList.setAdapter(new LabelAdapter(services));
        }
        //跳转到路线
        View router = findView(2131231540);
        router.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MovieProvider.getInstance().toRoute(getContext(), detail);
            }
        });

        View telephone = findView(2131231606);
        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cast requires this fragment to be hosted by CinemaScheduleActivity. The call
                // uses the same first number shown above.
                CinemaScheduleActivity activity = (CinemaScheduleActivity) getActivity();
                activity.gotoTel(detail.getTelephones().get(0));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the list fragments, the view is rebuilt on every call, so any data shown earlier
        // must be shown again through showCinemaDetail.
        rootView = inflater.inflate(2131427540, null);
        initView2();
        return rootView;
    }
}

/*
 * Shows one agency's details, taken from a serialized RespAgencyDetail in the launching intent, as
 * four stacked sections in a NestedScrollView: description, services, traffic and reminder. A row
 * of four tabs mirrors those sections. onCreate runs initView, initData and initEvent in that
 * order. initData fills the views and registers layout listeners that record each section header's
 * Y offset and size a bottom spacer. Scrolling highlights the tab whose range holds scrollY, and
 * tapping a tab scrolls to its stored offset; both paths go through switchSelector and share
 * curIndex so a tab is not restyled again.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.flowlayout.searchhistory.IrregularGridFlowLayout;
import com.sollario.mall.goodbusiness.model.entity.RespAgencyDetail;
import com.zzhoujay.richtext.RichText;

import adapters.SearchHistoryAdapter;

import app.util.StringUtils;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

public class AgencyServiceActivity extends MallBaseActivity implements View.OnClickListener{

    public static final String TAG = "AgencyServiceActivity";
    private TextView tvService,tvDetail,tvTraffic,tvRemind;
    /**
     * Y offsets of the service, traffic and reminder headers, read on every global layout of
     * tvInfo; they stay 0 until the first layout pass and serve both as scroll targets and as
     * boundaries for the scroll listener.
     */
    private int indexService,indexTraffic,indexRemind;
    /**
     * Highlighted tab, 1 to 4 for detail, service, traffic and reminder; starting at 1 lets the
     * listener skip restyling while the page sits at the top.
     */
    private int curIndex = 1;
    private RespAgencyDetail detail;
    private NestedScrollView slv;
    private TextView tvInfo,tvTrafficInfo,tvRemindInfo;
    private TextView tvServiceName,tvTrafficName,tvRemindName;
    private View view, lineDetail, lineService, lineTraffic, lineRemind;
    private IrregularGridFlowLayout fl;

    Handler handler;
    /**
     * Created on first call; the no-argument Handler binds to the calling thread's Looper, so call
     * it from the main thread.
     */
    private Handler getHandler(){
        if (handler==null){
            handler = new Handler();
        }
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the views found in initView and initEvent needs slv, so this order must
        // be kept.
        setContentView(2131427368);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // Pads the top container by the status bar height so its content starts below the status
        // bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            findViewById(2131231508).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        TextView tvTitle = findViewById(2131232421);
        tvTitle.setText("机构详情");

        slv = findViewById(R.id.slv);
        tvDetail = findViewById(R.id.tvDetail);
        tvService = findViewById(R.id.tvService);
        tvServiceName = findViewById(R.id.tvServiceName);
        tvTraffic = findViewById(R.id.tvTraffic);
        tvTrafficName = findViewById(R.id.tvTrafficName);
        tvRemind = findViewById(R.id.tvRemind);
        tvRemindName = findViewById(R.id.tvRemindName);
        tvInfo = findViewById(R.id.tvInfo);
        tvTrafficInfo = findViewById(R.id.tvTrafficInfo);
        tvRemindInfo = findViewById(R.id.tvRemindInfo);
        lineDetail = findViewById(R.id.lineDetail);
        lineService = findViewById(R.id.lineService);
        lineTraffic = findViewById(R.id.lineTraffic);
        lineRemind = findViewById(R.id.lineRemind);
        fl = findViewById(R.id.fl);
        view = findViewById(R.id.view);
    }

    private void initData() {
        // Null when the extra is missing, and then only the error view shows; tapping it reruns
        // initData.
        detail = (RespAgencyDetail) getIntent().getSerializableExtra("Key_agencyDetail");
        if(null==detail){
            showErrorView("");
            return;
        }
        // An empty description hides both its text and its divider; otherwise RichText renders it
        // into tvInfo.
        if (StringUtils.isEmpty(detail.getDescription())){
            tvInfo.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }else {
            RichText.from(detail.getDescription()).into(tvInfo);
        }
        showService();
        tvTrafficInfo.setText(detail.getTrafficInfo());
        tvRemindInfo.setText(detail.getReminder());

        // This listener is never removed, so the offsets are read again whenever tvInfo lays out,
        // for example after the rich text changes its height.
        tvInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                indexService = (int)tvServiceName.getY();
                indexTraffic =  (int)tvTrafficName.getY();
                indexRemind =  (int)tvRemindName.getY();
            }
        });
        // Runs once and then removes itself, so the spacer height is set only from the first
        // layout.
        tvRemindInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int sh = DensityUtils.getStatusBarHeight(context);
                int th = (int)(getResources().getDimension(2131100105));
                int bh = (int)getResources().getDimension(2131099806);
                int tvI = (int)(tvRemindInfo.getHeight()+getResources().getDimension(2131099805));

                // 底部占位高度，使最后一段也能滚动到顶部
                int vh = DensityUtils.getScreenHeight(context)-sh-th-bh-tvI;
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,vh));

                // removeGlobalOnLayoutListener is the older name of the same call, used below API
                // 16.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                    tvRemindInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvRemindInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initEvent() {
        findViewById(2131230825).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // User scrolling only updates the tab highlight; it never scrolls by itself.
        slv.setOnScrollChangeListener(listener);
    }

    private void showService() {
        // With no services the flow layout gets no adapter and stays empty.
        if (ListUtils.isEmpty(detail.getServiceList())){
            return;
        }
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, detail.getServiceList());
        fl.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Taps pass auto = true, so the view also scrolls to the chosen section.
        switch (v.getId()){
            case R.id.llDetail:
                switchSelector(1, true);
                break;
            case R.id.llService:
                switchSelector(2, true);
                break;
            case R.id.llTraffic:
                switchSelector(3, true);
                break;
            case R.id.llRemind:
                switchSelector(4, true);
                break;
        }
    }

    /**
     * Example with offsets 500, 900 and 1400: scrollY 700 selects tab 2 and scrollY 1500 selects
     * tab 4. The early returns stop repeated restyling while scrolling stays inside one section.
     */
    NestedScrollView.OnScrollChangeListener listener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if(scrollY<indexService){
                if(curIndex==1) return;
                switchSelector(1,false);
            } else if(scrollY < indexTraffic){
                if(curIndex==2) return;
                switchSelector(2,false);
            } else if(scrollY<indexRemind){
                if(curIndex==3) return;
                switchSelector(3,false);
            } else{
                if(curIndex==4) return;
                switchSelector(4,false);
            }
        }
    };

    /**
     *
     * @param index 一、二、三、四
     * @param auto 是否滚动
     */
    private void switchSelector(int index, boolean auto) {
        // curIndex is set first so the onScrollChange fired by the scrollTo below finds the same
        // tab and returns early. Every tab is then reset to the plain colour with its underline
        // hidden before the chosen one is highlighted; an index outside 1 to 4 leaves all tabs
        // plain.
        curIndex = index;

        tvService.setTextColor(getResources().getColor(2131034149));
        lineService.setBackgroundColor(getResources().getColor(2131034149));

        tvDetail.setTextColor(getResources().getColor(2131034149));
        lineDetail.setBackgroundColor(getResources().getColor(2131034149));

        tvTraffic.setTextColor(getResources().getColor(2131034149));
        lineTraffic.setBackgroundColor(getResources().getColor(2131034149));

        tvRemind.setTextColor(getResources().getColor(2131034149));
        lineRemind.setBackgroundColor(getResources().getColor(2131034149));

        lineDetail.setVisibility(View.INVISIBLE);
        lineService.setVisibility(View.INVISIBLE);
        lineTraffic.setVisibility(View.INVISIBLE);
        lineRemind.setVisibility(View.INVISIBLE);

        switch (index){
            case 1:
                tvDetail.setTextColor(getResources().getColor(2131034366));
                lineDetail.setVisibility(View.VISIBLE);
                lineDetail.setBackgroundColor(getResources().getColor(2131034366));
                // Passing false, as the scroll listener does, only restyles and never scrolls,
                // which avoids a feedback loop.
                if(auto) slv.scrollTo(0,0);
                break;
            case 2:
                tvService.setTextColor(getResources().getColor(2131034366));
                lineService.setVisibility(View.VISIBLE);
                lineService.setBackgroundColor(getResources().getColor(2131034366));
                if(auto) slv.scrollTo(0,indexService);
                break;
            case 3:
                tvTraffic.setTextColor(getResources().getColor(2131034366));
                lineTraffic.setVisibility(View.VISIBLE);
                lineTraffic.setBackgroundColor(getResources().getColor(2131034366));
                if(auto) slv.scrollTo(0,indexTraffic);
                break;
            case 4:
                tvRemind.setTextColor(getResources().getColor(2131034366));
                lineRemind.setVisibility(View.VISIBLE);
                lineRemind.setBackgroundColor(getResources().getColor(2131034366));
                if(auto) slv.scrollTo(0,indexRemind);
                break;
        }
    }


}

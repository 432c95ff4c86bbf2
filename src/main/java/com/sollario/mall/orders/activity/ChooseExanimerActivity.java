package com.sollario.mall.orders.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.statusbar.StatusBarUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.ChooseExaminerAdapter;
import com.sollario.mall.orders.model.ExaminerEntity;
import com.sollario.mall.orders.model.PostExaminer;

import app.event.EventNotifier;

import app.order.OrderProvider;

import java.util.ArrayList;
import java.util.List;

import app.colleague.share.DialogUtils;

import orders.ui.ExaminerView;

import app.order.presenter.ChooseExaminerPresenter;
import com.sollario.mall.base.utils.EventType;

public class ChooseExanimerActivity extends MvpMallBaseActivity<ExaminerView,ChooseExaminerPresenter> implements ExaminerView,View.OnClickListener {
    public static final String PARAMS_NUM = "num";
    /**
     * Number of examiners the caller needs, read from the "num" extra with a default of 1, and
     * also given to the adapter.
     */
    private int Neednum;
    public static final String PARAMS_IDS = "ids";
    private ChooseExaminerAdapter chooseExaminerAdapter;
    private static final String TAG = "ChooseExanimerActivity";
    private List<ExaminerEntity.Examiner> list ;

    @Override
    public void initView() {
        super.initView();
        //设置浅色状态栏
        StatusBarUtils.setLightStatusBar(this,true);
        // Registered here and removed in onDestroy; each added examiner event reloads the examiners
        // through initData.
        EventNotifier.getInstance().registerSubscriber(EventType.EVENTTYPE_ADD_ECAMINER,this);
        //标题栏顶部留出状态栏高度
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.title_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // listIds is reassigned a few lines below from the intent, so it can end up null;
        // handleExaminer checks for null before using it.
        listIds = new ArrayList<>();
        list = new ArrayList<>();
        tvAdd = (TextView) findViewById(R.id.tvAction);
        tvAdd.setText("新增");
        tvAdd.setTextColor(getResources().getColorStateList(R.color.detail_color));
        tvAdd.setVisibility(View.VISIBLE);
        tvAdd.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvContent);
        title.setText("选择体检人");
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.btnAddExaminer).setOnClickListener(this);
        Neednum = getIntent().getIntExtra("num",1);
        listIds = (List<PostExaminer>) getIntent().getSerializableExtra("ids");
        Logger.d(TAG,"num:"+Neednum);

        rvExaminerList = (RecyclerView) findViewById(R.id.rvExaminerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvExaminerList.setLayoutManager(layoutManager);
        // The adapter starts with the empty list; showExaminer replaces its data once the
        // presenter replies.
        chooseExaminerAdapter = new ChooseExaminerAdapter(this,list,Neednum);
        rvExaminerList.setAdapter(chooseExaminerAdapter);

    }

    private void Resultfinish(List<PostExaminer> examiners){
        // The selection goes back as the data of the choose examiner event instead of through
        // setResult, and the screen then closes.
        EventNotifier.getInstance().enqueueWithData(EventType.EVENTTYPE_CHOOSE_EXAMINER, examiners);
        finish();
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        switch (eventId){
            case EventType.EVENTTYPE_ADD_ECAMINER:
                initData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_examiner);
        initView();
        initData();
    }

    private List<PostExaminer> listIds;
    private RecyclerView rvExaminerList;
    private TextView tvAdd;

    private void initData(){
        // Without a valid login nothing is loaded and no loading indicator is shown.
        if(!ValidityLogin()){
            return;
        }
        showLoading();
        getPresenter().loadExaminers();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
                setResultExaminer();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public ChooseExaminerPresenter createPresenter() {
        return new ChooseExaminerPresenter();
    }

    @Override
    public void showExaminer(String code, ExaminerEntity obj) {
        dismissLoading();
        // Code "0" with a list shows it, "0" without a list or code "6003" shows the empty view,
        // and any other code shows the error view.
        if(code.equals("0")){
            if(obj != null && obj.getList() != null){
                // The field is replaced by the server list, so checks the user makes in the
                // adapter are read from this same list by setResultExaminer.
                list = obj.getList();
                handleExaminer(list);
                chooseExaminerAdapter.setExaminers(list);
                showAddressNullView(false);
            }else{
                showAddressNullView(true);
            }
        }else if(code.equals("6003")){
            showAddressNullView(true);
        }else{
            showErrorView(null);
        }
    }

    /**
     * Ticks every entry whose id matches any id passed in, checking each pair of the two lists.
     */
    private  void handleExaminer(List<ExaminerEntity.Examiner> list){
        if(listIds != null && listIds.size()>0){
            for (int i = 0;i<list.size();i++){
                for (int j = 0;j< listIds.size();j++){
                    if(listIds.get(j).getExaminerId() == list.get(i).getExaminerId()){
                        list.get(i).setIscheck(true);
                    }
                }
            }
        }
    }


    public void setResultExaminer(){
        List<PostExaminer> chosen = new ArrayList<>();
        if(list !=null&&list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isIscheck()) {
                    PostExaminer postExaminer = new PostExaminer();
                    String name = list.get(i).getName();
                    postExaminer.setExaminerId(list.get(i).getExaminerId());
                    postExaminer.setName(name);
                    // Only the first Neednum ticked entries are kept; with Neednum 2 and three
                    // ticked, the third is dropped.
                    if (chosen.size() < Neednum) {
                        chosen.add(postExaminer);
                    }
                    Logger.d(TAG, "chooser:" + name);
                }
            }
            // Fewer than Neednum ticked, for example one of two, opens a dialog: one button
            // returns the partial list and the other just closes the dialog. An empty list skips
            // this and returns an empty selection.
            if (chosen.size() < Neednum) {
                DialogUtils.showConfirmDialog(ChooseExanimerActivity.this, null, "请选择" + Neednum + "个体检人", "继续返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Resultfinish(chosen);
                    }
                }, "去选择", null,true);
                return;
            }
        }
        Resultfinish(chosen);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                setResultExaminer();
                break;
            case R.id.tvAction:
            case R.id.btnAddExaminer:
                // Both add buttons open the same input screen with mode 1 and no existing
                // examiner.
                OrderProvider.getInstance().openInputExaminerInfo(context,1,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    /**
     * With isError true the empty view replaces the list and hides the add action; false restores
     * the list and the action.
     */
    public void showAddressNullView(boolean isError) {
        if (isError) {
            findViewById(R.id.llConfirmOrderNullView).setVisibility(View.VISIBLE);
            rvExaminerList.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else {
            findViewById(R.id.llConfirmOrderNullView).setVisibility(View.GONE);
            rvExaminerList.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }
    }
}

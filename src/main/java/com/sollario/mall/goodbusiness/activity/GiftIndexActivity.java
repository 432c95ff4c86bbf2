/*
 * Runs a gift-sending screen that shows one of two states. With a cart item passed in the intent,
 * it shows the item with a quantity stepper, a blessing text field and an optional voice note.
 * Otherwise it shows a banner and an explanation list. initView binds the views, initData shows
 * the passed item and asks the presenter to load data, and that data comes back through okBanner,
 * okGiftCover and okGiftExplain. A press on the record area runs dealDown, dealMove and dealUp,
 * which share recordStatus, downY, scrollY, isInitFinish and timer. The order button uploads any
 * recorded file first, then okUploadAudio calls ToOrder to submit the order.
 */
package com.sollario.mall.goodbusiness.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.okHttp.FormFile;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.camera.CameraDimenUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.goodbusiness.adapter.CoverAdapter;
import com.sollario.mall.goodbusiness.adapter.ExplainAdapter;
import com.sollario.mall.goodbusiness.model.ReqGiftOrderExt;
import com.sollario.mall.goodbusiness.widget.SlideLayout;
import com.sollario.mall.goodbusiness.widget.VoiceWave;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.utils.CartUtils;
import com.sollario.mall.user.model.entity.response.RespUserAudioPath;

import app.view.GiftView;

import app.presenter.GiftIndexPresenter;

import app.goods.popup.VoiceRecorder;
import app.goods.popup.SkuNumStepper;

import app.navigation.address.UserProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.statusbar.StatusBarUtils;

import app.location.service.UserManager;

public class GiftIndexActivity extends MvpMallBaseActivity<GiftView, GiftIndexPresenter> implements GiftView, View.OnClickListener {
    public static final String TAG = "GiftIndexActivity";
    public static final String Key_Good_Data = "Key_good_data";
    public static final String Key_Good_Data_Bundle ="Key_good_data_bundle";


    /**
     * Values of recordStatus: cancel while the finger is outside the border, ing while the green
     * dialog shows, idle after release.
     */
    private static final int RecordStatus_cancel=0;//录音取消
    private static final int RecordStatus_ing=1;//录音录制中
    private static final int RecordStatus_idel=2;//录音闲置

    /**
     * Starts at 0, the cancel value, so the first showRecordDialog call always gets past its
     * repeat guard.
     */
    private int recordStatus;//录音是否取消
    /**
     * Finger Y at ACTION_DOWN, in the record view's own coordinates; dealMove subtracts it from
     * each move position.
     */
    private int downY;
    /**
     * Screen Y of the record area, filled in once layout has run in setRecordPosition.
     */
    private int y;
    /**
     * Signed vertical distance since the press, written by dealMove and read by dealUp. It is
     * reset to 0 after each release, so a press with no movement counts as inside the border.
     */
    private int scrollY;
    /**
     * Slide distance that switches to cancel. At 3x density it is 150px: pressing at 400 and
     * moving to 300 gives |-100| < 150, which stays green.
     */
    private static final int CancelRecord_border = CameraDimenUtils.dp2px(50);


    private CommonBanner topBanner;
    //礼品封面列表
    private CoverAdapter coverAdapter;
    private RecyclerView coverRv;
    private ImageView ivBanner;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvType;
    private TextView tvOrder;
    private TextView tvPrice;
    private TextView tvAllPrice;
    private TextView tvNum;
    private TextView tvPick;
    private EditText etBless;//祝福语
    private LinearLayout llRecordGreen;
    private ImageView ivCancel;//录音 取消 X
    private SlideLayout llGoods;//选中的商品的布局
    private LinearLayout llExplain;
    private RecyclerView explainRv;
    /**
     * Last text typed into the blessing field, kept by the TextWatcher. ToOrder sends it, and the
     * voice-delete click restores it.
     */
    private String blessInfo;
    private ExplainAdapter explainAdapter;
    private RelativeLayout llCover;
    private TextView tvTime;
    private TextView tvDes;
    public VoiceWave voiceWave;
    private LinearLayout llRecord;
    private LinearLayout llRecordDialog;
    private LinearLayout llDialogBack;

    private VoiceRecorder recordUtils;
    private SkuNumStepper skuNumPlus_reduceUtils;
    private CartSkuItem skuItem;
    private AnimationDrawable drawable;
    /**
     * Set once the recorder reports progress and cleared on failure; dealMove ignores moves until
     * it is true.
     */
    private boolean isInitFinish=false;
    /**
     * True while the selected-goods state is shown; okGiftExplain reads it to keep the explanation
     * list hidden.
     */
    private boolean isSelectGoods =false;


    /**
     * The 60-second countdown for the current recording; a new one is built on each press.
     */
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and initEvent both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_index);
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        // Binds the dialog views and the touch listener before any press can reach the record
        // area.
        dealRecord();

        //点击封面 显示封面大图
        coverAdapter.setClickListener(new CoverAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(CommonBanner banner) {
                // A null banner is ignored. Otherwise the full-size cover overlay is shown, and
                // the back key or a tap closes it.
                if(banner==null){
                    return;
                }
                llCover.setVisibility(View.VISIBLE);
                ImageView iv = GiftIndexActivity.this.findViewById(R.id.iv_cover_large);
                ImageHelper.getImageLoader().displayDefault(iv, banner.getImgUrl());
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view reruns the whole load, including showing the passed
                // item again.
                initData();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etBless.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when exeStopRecord clears the field, setting blessInfo to "",
                // which is why that method saves and restores it.
                blessInfo =s.toString();
            }
        });
    }


    /**
     * 处理录音事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dealRecord() {
        // The dialog views are bound here rather than in initView, but before any touch event uses
        // them.
        llRecordDialog = findViewById(R.id.ll_record_dialog);
        tvTime = findViewById(R.id.tv_time);
        tvDes = findViewById(R.id.tv_des);
        voiceWave = findViewById(R.id.voiceWave);
        ivCancel = findViewById(R.id.iv_cancel);//录音 x 符号
        // Returning true consumes the whole gesture, so the later MOVE and UP events reach this
        // listener.
        llRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Stops parent views from taking the gesture, so sliding up or down to
                        // cancel stays with the record area.
                        llRecord.requestDisallowInterceptTouchEvent(true);
                        dealDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        dealUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dealMove(event);
                        break;
                }
                return true;
            }
        });

        // Amplitude may arrive off the main thread, so it is posted to the UI thread; the cast
        // drops the fraction of the decibel value.
        getRecordUtils().setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double db) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        voiceWave.setDecibel((int) db);
                    }
                });
            }
        });
    }


    private void dealDown(MotionEvent event) {
        // Moves focus to the view with this id and hides the keyboard, so the keyboard does not
        // cover the record dialog.
        findViewById(2131231535).requestFocus();
        KeyboardUtils.hideKeyboard(this,etBless);
        // Without microphone permission it only asks and returns; dealMove and dealUp run their
        // own permission checks and return early.
        if(!PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO,this)){
            getRecordUtils().requestPermissions("麦克风",context.getResources().getString(R.string.deny_record_dialog_tip),Manifest.permission.RECORD_AUDIO);
            return;
        }
        downY= (int) event.getY();//判断滑动方向
        showRecordDialog();
        //震动
        Vibrator vibrator= (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        try {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Counts down 60 seconds in 1-second ticks and shows whole seconds left; a tick at 59000
        // ms shows 59". It cancels itself once the activity is finishing or the dialog is no
        // longer shown.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isFinishing()||!llRecordDialog.isShown()){
                    cancel();
                }
                tvTime.setText(millisUntilFinished / 1000 + "\"");
            }

            @Override
            public void onFinish() {//录音最大支持60s 执行录音设置
                exeStopRecord();
                cancel();
            }
        };
        // The timer is only started on the first progress report, so the countdown begins when the
        // recorder is actually running, and dealMove starts reacting at the same point.
        getRecordUtils().startRecording(new VoiceRecorder.RecordCallback() {
            @Override
            public void onProgress(int duration) {
                isInitFinish=true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG,"开始录音:");
                        timer.start();
                        //监听耳机 是否插入
                        AudioManager audioManager = (AudioManager) GiftIndexActivity.this.getSystemService(AUDIO_SERVICE);
                        if (audioManager != null) {
                            voiceWave.setHeadSetOn(audioManager.isWiredHeadsetOn());
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                isInitFinish=false;
                ToastUtils.showShortToast(context,"录音失败请重新录音");
            }
        });

    }
    private void dealMove(MotionEvent event) {
        // Moves before the recorder has started, or without permission, change nothing.
        if(!isInitFinish){
            return;
        }
        if(!PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO,this)){
            return;
        }
        // Example: pressing at 400 and moving to 520 gives scrollY = 120; with a 150px border the
        // dialog stays green.
        scrollY= (int) (event.getY() - downY);
        if(Math.abs(scrollY)<CancelRecord_border){//录音绿色范围
           showRecordDialog();
        }else{//录音红色范围
            // Because the status is no longer ing, sliding back inside lets showRecordDialog
            // redraw the green state.
            recordStatus=RecordStatus_cancel;
            llDialogBack.setBackgroundResource(R.drawable.voice_bg_red);//红色
            tvTime.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
            ivCancel.setVisibility(View.VISIBLE);
            tvDes.setTextColor(getResources().getColor(R.color.white));
            tvDes.setText("松开手指 取消发送");
        }
    }

    /**
     * 录音 取消 x 的显示
     */
    private void showRecordDialog() {
        // Stops the playback animation of any earlier clip before the dialog shows.
        stopVoiceAnim();
        // Repeated move events inside the border do not redraw the dialog.
        if (recordStatus == RecordStatus_ing) return;//不重复
        recordStatus= RecordStatus_ing;//绿色状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the view with this id during recording; exeStopRecord shows it again when
                // a clip is kept.
                View ll_record_green = findViewById(2131231589);
                ll_record_green.setVisibility(View.GONE);
                llRecordDialog.setVisibility(View.VISIBLE);
                llDialogBack.setBackgroundResource(R.drawable.voice_bg_green);//切换成绿色
                tvTime.setVisibility(View.VISIBLE);
                voiceWave.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.GONE);
                tvDes.setTextColor(getResources().getColor(R.color.green_voice));
                tvDes.setText("松开手指 取消发送");
            }
        });
    }

    /**
     * 手指抬起 录音操作
     */
    private void dealUp() {
        // The dialog, timer and status are reset before the permission check, so any release
        // restores the idle UI.
        llRecordDialog.setVisibility(View.GONE);
        if(timer!=null) {
            timer.cancel();
        }
        recordStatus = RecordStatus_idel;
        if (!PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO, this)) {
            return;
        }
        // Uses the last distance from dealMove. With no move, scrollY is 0, so the clip is kept.
        if (Math.abs(scrollY) < CancelRecord_border) {//范围内
            Logger.i(TAG, "范围内抬起:");
            exeStopRecord();
        } else {//范围外
            Logger.i(TAG, "范围外抬起:");
            llRecordDialog.setVisibility(View.GONE);
            // Outside the border the recording is stopped with empty callbacks, so no clip bubble
            // or duration is shown for it, and its file is dropped so no order uploads it.
            getRecordUtils().stopRecording(new VoiceRecorder.RecordCallback() {
                @Override
                public void onProgress(int duration) {

                }

                @Override
                public void onFailed() {

                }
            });
            getRecordUtils().setOutputFile(null);
        }
        // Cleared so the next gesture starts from zero distance.
        scrollY = 0;
    }

    /**
     * 停止录音，并显示录音时长
     */
    private void exeStopRecord() {
        Logger.i(TAG, "exeStopRecord:");
        // Called on release inside the border and when the 60-second timer ends.
        getRecordUtils().stopRecording(new VoiceRecorder.RecordCallback() {
            @Override
            public void onProgress(final int duration) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "停止录音:" + duration);
                        llRecordDialog.setVisibility(View.GONE);
                        // A duration below 1 keeps the dialog hidden and shows no clip bubble.
                        if(duration<1){
                            return;
                        }
                        View ll_record_green = findViewById(2131231589);
                        ll_record_green.setVisibility(View.VISIBLE);
                        // Bubble width is 65dp plus 4/3 dp per second, truncated. For example, 30s
                        // gives 40, so 105dp; 60s gives 145dp; 1s gives 66dp.
                        int dpi= (int) (duration*4f/3f);
                        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) llRecordGreen.getLayoutParams();
                        lp.width= CameraDimenUtils.dp2px(65+dpi);
                        llRecordGreen.setLayoutParams(lp);
                        // Clearing the field fires the TextWatcher, which blanks blessInfo. The
                        // value is saved first and put back, so the typed blessing still reaches
                        // ToOrder.
                        String temp= blessInfo;
                        TextView tv_record_time = (TextView) findViewById(R.id.tv_record_time);
                        tv_record_time.setText(duration + "''");
                        etBless.setText("");
                        etBless.setHint("");
                        blessInfo =temp;
                        // Resets the countdown label for the next recording.
                        tvTime.setText("60\"");
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the dialog and the clip bubble are both hidden.
                ToastUtils.showShortToast(context,"录音失败请重新录音");
                llRecordDialog.setVisibility(View.GONE);
                View ll_record_green = findViewById(2131231589);
                ll_record_green.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Built on first use and reused afterwards. Recording, playback and the output file checked by
     * the order click all use this one instance, and onDestroy releases it.
     */
    private VoiceRecorder getRecordUtils() {
        if(recordUtils==null){
            recordUtils=new VoiceRecorder(this);
        }
        return recordUtils;
    }

    private void setRecordPosition() {
        // Waits for layout so getLocationOnScreen returns the real position. The dialog's top
        // margin is set to the record area's screen Y minus the dp_245 dimension, and the listener
        // removes itself after its first run.
        llRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int[] location = new int[2];
                llRecord.getLocationOnScreen(location);
                y = location[1];
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llDialogBack.getLayoutParams();
                lp.topMargin= (int) (y - getResources().getDimension(R.dimen.dp_245));
                llDialogBack.setLayoutParams(lp);
                llRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initData() {
        //先尝试展示商品
        showGoodData();
        showLoading();
        getPresenter().loadAll();
    }

    private void showGoodData() {
        // Adds a new one-shot layout listener each time this runs, including on each onNewIntent.
        setRecordPosition();
        Bundle bundleExtra = getIntent().getBundleExtra(Key_Good_Data_Bundle);
        // With no bundle at all, neither state is set; only a bundle without an item switches to
        // the banner state.
        if (bundleExtra != null) {
            CartSkuItem serializable = (CartSkuItem) bundleExtra.getSerializable(Key_Good_Data);
            if (serializable != null) {//有选中的数据
                isSelectGoods =true;
                skuItem=serializable;
                llGoods.setVisibility(View.VISIBLE);
                ivBanner.setVisibility(View.GONE);
                ImageHelper.getImageLoader().displayDefault(ivIcon, serializable.getImgUrl());
                tvName.setText(serializable.getProductName());
                // Options are joined with no separator; ["Red","XL"] shows as "RedXL".
                if (ListUtils.isNotEmpty(serializable.getOptions())) {
                    StringBuilder sb = new StringBuilder();
                    for (String option : serializable.getOptions()) {
                        sb.append(option);
                    }
                    tvType.setText(sb.toString());
                }else {
                    tvType.setText("");
                }
                tvPrice.setText(PriceFormatter.getInstance().getPrice(serializable.getPrice(), 10, 15));
                tvNum.setText("共" + serializable.getCount() + "件礼物");
                // Binds the stepper to this item; later count changes update the count label and
                // the total through its listener.
                showSelectCount(serializable);

                // Total is unit price times count; a price of 25 with count 3 formats 75.
                tvAllPrice.setText(PriceFormatter.getInstance().getPriceStr(serializable.getPrice()*serializable.getCount()));
                findViewById(R.id.ll_date_price).setVisibility(View.VISIBLE);
                findViewById(R.id.sp).setVisibility(View.VISIBLE);
                llExplain.setVisibility(View.GONE);
                explainRv.setVisibility(View.GONE);
                tvPick.setVisibility(View.GONE);
                findViewById(R.id.ll_bless).setVisibility(View.VISIBLE);
                tvOrder.setVisibility(View.VISIBLE);
            }else{
                showBannerStatus();
            }
        }
    }

    /**
     * 显示banner 界面
     */
    private void showBannerStatus() {
        // Reverses the visibility choices of showGoodData. Hiding ll_bless and tv_order here
        // removes the blessing field and the order button.
        isSelectGoods =false;//显示banner界面
        setRecordPosition();
        ivBanner.setVisibility(View.VISIBLE);
        llGoods.setVisibility(View.GONE);
        findViewById(R.id.ll_date_price).setVisibility(View.GONE);
        findViewById(R.id.sp).setVisibility(View.GONE);
        llExplain.setVisibility(View.VISIBLE);
        explainRv.setVisibility(View.VISIBLE);
        tvPick.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bless).setVisibility(View.GONE);
        tvOrder.setVisibility(View.GONE);
    }




    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this, true);
        // On KitKat and later the title bar is padded by the status bar height so its content is
        // not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llGiftTitle = findViewById(R.id.ll_gift_title);
            llGiftTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tvTit = (TextView) findViewById(R.id.tv_vtl_center);
        tvTit.setText("礼物派");
        llGoods= (SlideLayout) findViewById(R.id.ll_goods);
        llExplain= (LinearLayout) findViewById(R.id.ll_explain);
        llRecord= (LinearLayout) findViewById(R.id.ll_record);
        llRecordGreen= (LinearLayout) findViewById(R.id.ll_record_green);
        llCover= (RelativeLayout) findViewById(R.id.ll_cover);
        tvName= (TextView) findViewById(R.id.tv_name);
        tvPick= (TextView) findViewById(R.id.tv_pick);
        tvType= (TextView) findViewById(R.id.tv_type);
        tvPrice= (TextView) findViewById(R.id.tv_price);
        tvAllPrice= (TextView) findViewById(R.id.tv_all_price);
        tvNum= (TextView) findViewById(R.id.tv_num);
        tvOrder= (TextView) findViewById(R.id.tv_order);
        ivBanner= (ImageView) findViewById(R.id.iv_banner);
        ivIcon= (ImageView) findViewById(R.id.iv_icon);
        etBless= (EditText) findViewById(R.id.et_bless);
        llDialogBack= (LinearLayout) findViewById(R.id.ll_dialog_back);
        findViewById(R.id.ll_goods);
        coverRv= (RecyclerView) findViewById(R.id.rv_cover);
        // Covers scroll horizontally; explanation images are listed vertically below them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        coverRv.setLayoutManager(linearLayoutManager);
        coverAdapter=new CoverAdapter(this);
        coverRv.setAdapter(coverAdapter);

        explainRv= (RecyclerView) findViewById(R.id.rv_explain);
        LinearLayoutManager explainManager = new LinearLayoutManager(context);
        explainManager.setOrientation(LinearLayoutManager.VERTICAL);
        explainRv.setLayoutManager(explainManager);
        explainAdapter=new ExplainAdapter(this);
        explainRv.setAdapter(explainAdapter);
    }

    private void showSelectCount(CartSkuItem serializable) {
        // A null item leaves the stepper untouched.
        if (serializable == null) {
            return;
        }
        // The stepper is created and bound to its views only once; later calls only rebind the
        // item.
        if(skuNumPlus_reduceUtils==null){
            View skuMinusIv = findViewById(R.id.ibtn_minus);
            View skuPlusIv = findViewById(R.id.ibtn_plus);
            ImageView  ibtnZeroMinus = (ImageView) findViewById(R.id.ibtn_zero_minus);
            ImageView  ibtnZeroPlus = (ImageView) findViewById(R.id.ibtn_zero_plus);
            EditText skuNumEt = (EditText) findViewById(R.id.et_number);
            skuNumPlus_reduceUtils = new SkuNumStepper(context, new SkuNumStepper.OnSkuNumChangeListener() {
                @Override
                public void onNumberChanged(int count) {
                    // Keeps the label, the item's count and the total in step. For example, count
                    // 4 at price 20 totals 80.
                    tvNum.setText("共" + count + "件礼物");
                    if(skuItem!=null){
                        skuItem.setCount(count);
                        tvAllPrice.setText(PriceFormatter.getInstance().getPriceStr(skuItem.getPrice() * count));
                    }
                }

                @Override
                public void onHint(String hint) {
                    // An empty hint clears the limit message.
                    if (!StringUtils.isEmpty(hint)) {
                        ((TextView)findViewById(R.id.tv_limit_hint)).setText(hint);
                    } else {
                        ((TextView)findViewById(R.id.tv_limit_hint)).setText("");
                    }
                }
            });
            skuNumPlus_reduceUtils.setSyncText(false);
            skuNumPlus_reduceUtils.bindViews(skuMinusIv, ibtnZeroMinus, skuPlusIv, ibtnZeroPlus, skuNumEt);
        }
        skuNumPlus_reduceUtils.bindCartItem(serializable);
    }

    @Override
    public void okBanner(List<CommonBanner> banners) {
        // An empty list shows the error view with retry and stops here.
        if(ListUtils.isEmpty(banners)){
            showErrorView("网络异常，请检查网络或重新加载",true);
            return;
        }
        // Only the first banner is used; it is kept for the banner and pick clicks.
        topBanner =banners.get(0);
        if (topBanner != null && !StringUtils.isEmpty(topBanner.getImgUrl())) {
            ImageHelper.getImageLoader().displayWithSize(ivBanner, topBanner.getImgUrl(), R.drawable.circle_bg2,R.drawable.circle_bg2, ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public void okGiftCover(List<CommonBanner> banners) {
        if(ListUtils.isEmpty(banners)){
            showErrorView("网络异常，请检查网络或重新加载",true);
            return;
        }
        // Entries with an empty image URL are removed in place. Stepping i back rechecks the entry
        // that shifted into slot i, so [a, "", "", b] becomes [a, b].
        for(int i=0;i<banners.size();i++){
            if(StringUtils.isEmpty(banners.get(i).getImgUrl())){
                banners.remove(i);
                i--;
            }
        }

        // The cover hint and list become visible only once covers have loaded.
        View tvHint = findViewById(R.id.tv_hint);
        tvHint.setVisibility(View.VISIBLE);
        coverRv.setVisibility(View.VISIBLE);
        coverAdapter.setBanners(banners);
        coverAdapter.notifyDataSetChanged();
    }

    @Override
    public void okGiftExplain(List<CommonBanner> banners) {
        // Unlike the other two loaders, an empty list here shows no error view.
        if(ListUtils.isEmpty(banners)){
            return;
        }
        for(int i=0;i<banners.size();i++){
            if(StringUtils.isEmpty(banners.get(i).getImgUrl())){
                banners.remove(i);
                i--;
            }
        }
        // The list stays hidden while a selected item is shown.
        if(isSelectGoods){
            explainRv.setVisibility(View.GONE);
        }else{
            explainRv.setVisibility(View.VISIBLE);
        }

        explainAdapter.setBanners(banners);
        explainAdapter.notifyDataSetChanged();
    }

    @Override
    public void okUploadAudio(RespUserAudioPath audioData) {
        // A null upload result only stops the loading indicator, so no order is submitted.
        if(audioData==null){
            dismissActionLoading();
            return;
        }
        ToOrder(audioData.getUrl());

    }

    @Override
    public void onBackPressed() {
        // Back closes the large cover overlay first and only leaves the screen when no overlay is
        // shown.
        if(llCover.isShown()){
            llCover.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order://下单
                // A guest is sent to login before the loading indicator is shown.
                if(!UserManager.getInstance().isLogin(this)){
                    UserProvider.getInstance().toLogin(context);
                    return;
                }
                showActionLoading();
                FormFile audioFile=null;
                // The upload name is the part of the path after the last '/'; "/data/x/voice.aac"
                // gives "voice.aac", sent under the form field "file". With a file, the order
                // waits for okUploadAudio; without one, it is submitted at once with no voice URL.
                if(getRecordUtils().getOutputFile()!=null&& !StringUtils.isEmpty(getRecordUtils().getOutputFile().getPath())) {
                    String filesPath = getRecordUtils().getOutputFile().getPath();
                    String filesName = filesPath.substring(filesPath.lastIndexOf('/') + 1);
                    audioFile = new FormFile(filesName, "file", filesPath, null);
                }
                if(audioFile!=null) {
                    getPresenter().uploadAudio(audioFile);
                }else{
                    ToOrder(null);
                }
                break;
            case R.id.tv_pick:
            case R.id.iv_banner:
                // Both the pick text and the banner run the first banner's action; its action type
                // is sent as a string, and errors are printed and logged.
                if(topBanner!=null){
                    try {
                        getPresenter().doAction(topBanner.getActionType() + "", topBanner.getActionData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG,"onClick  : "+e.getMessage());
                    }
                }
                break;
            case R.id.iv_record_cancel://录音 删除
                // Deleting the clip puts the saved blessing back with the cursor at its end,
                // restores the default hint, drops the output file, hides the bubble and stops
                // playback.
                if(!StringUtils.isEmpty(blessInfo)){
                    etBless.setText(blessInfo);
                    etBless.setSelection(blessInfo.length());
                }
                etBless.setHint("一点心意，希望你喜欢");
                getRecordUtils().setOutputFile(null);
                findViewById(2131231589).setVisibility(View.GONE);
                getRecordUtils().stopPlayback();
                break;
            case R.id.ll_record_green://录音的点击动画
                // Tapping the bubble toggles between playing and stopped, and the frame animation
                // follows the same state.
                if(getRecordUtils().isPlaying()){
                    stopVoiceAnim();
                    getRecordUtils().stopPlayback();
                }else {
                    startVoiceAnim();
                    getRecordUtils().startPlayback(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            ToastUtils.showShortToast(context,"播放失败");
                            return false;
                        }
                    });

                }

                break;
            // Tapping the view with this id closes the cover overlay.
            case 2131231228://点击大图隐藏
                llCover.setVisibility(View.GONE);
                break;
            case 2131231553:
                // Resets the slide layout, then switches to the banner state, which hides the
                // order button.
                llGoods.reset();
                //界面切换
                showBannerStatus();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the recorder and cancels any running countdown when the screen goes away.
        getRecordUtils().release();
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     *  生成订单
     */
    private void ToOrder(String audioFile) {

        try {
            // Without a selected item, the loading indicator is dismissed and nothing is
            // submitted.
            if (skuItem != null) {

                ReqGiftOrderExt reqGiftOrderExt = new ReqGiftOrderExt();

                // The cover URL is null when no cover is selected in the adapter.
                reqGiftOrderExt.setCoverUrl(coverAdapter.getSelectedBanner()==null?null:coverAdapter.getSelectedBanner().getImgUrl());
                // An empty blessing is replaced by the default text shown in the hint.
                reqGiftOrderExt.setGiftText(StringUtils.isEmpty(blessInfo) ? "一点心意，希望你喜欢" : blessInfo);
                reqGiftOrderExt.setVoiceUrl( audioFile);

                // The single selected item is wrapped in a list and converted to product items for
                // the order request.
                List<CartSkuItem> cartSkuItems = new ArrayList<>();
                cartSkuItems.add(skuItem);
                List<ProductItem> productItems = new CartUtils().toProductItems(cartSkuItems);
                getPresenter().submitGiftOrder(productItems, reqGiftOrderExt);

            } else {
                dismissActionLoading();
            }
        } catch (Exception e) {
            // Any exception while building the order only logs and dismisses the loading
            // indicator.
            Logger.e(TAG, "ToOrder  : " + e.getMessage());
            dismissActionLoading();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this,intent);
        super.onNewIntent(intent);
        Logger.i(TAG,"onNewIntent  : ");
        // Refreshes only the selected-item state; the banners are not reloaded.
        showGoodData();
    }


    public  void startVoiceAnim() {
        // The frame animation is read from iv_record_voice on first start, so stopVoiceAnim does
        // nothing before that.
        if (drawable == null) {
            drawable = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_record_voice)).getDrawable();
        }
        drawable.start();
    }

    public  void stopVoiceAnim() {
        if (drawable != null) {
            drawable.stop();
            // Returns to the first frame so the icon looks idle after stopping.
            drawable.selectDrawable(0);
        }
    }

    @Override
    public GiftIndexPresenter createPresenter() {
        // The presenter gets this activity as its view, and its load and upload results come back
        // through the ok methods.
        return new GiftIndexPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any clip playback.
        getRecordUtils().stopPlayback();
    }
}

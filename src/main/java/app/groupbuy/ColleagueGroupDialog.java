/*
 * Popup that presents one ColleagueGroupInfo group-buy and lets the user join it. Callers set the
 * goods, the flash-sale flag and a callback, then call showGroup. showGroup shows the dialog and
 * sets the join button's text and enabled state from the stage price, remaining time, sale flag
 * and product status. It also starts a countdown to the group end time and lists members with the
 * founder first. A join tap runs canJoin: when that blocks, the dialog just closes, otherwise the
 * callback receives the group; dismissing stops the countdown and clears the head view.
 */
package app.groupbuy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.view.GroupHeadimgView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

import java.util.List;

import app.callback.ResultCallback;
import app.location.service.UserManager;
import app.util.StringUtils;

/**
 * 拼团信息弹出框
 */

public class ColleagueGroupDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;

    //变量
    protected boolean flashSale;//是否秒杀
    private CustomCountDownTimer countdown;//倒计时
    private String groupCode;//拼团编号
    private String founderId;//团长编号
    private GoodsDetail goods;//商品详细信息
    private ColleagueGroupInfo groupInfo;//拼团相关信息
    private ResultCallback<ColleagueGroupInfo> callback;//回调

    //视图
    private TextView titleView;//标题（XXX的参团）
    private TextView countView;//计数View：几人拼
    private TextView timerView;//倒计时

    private GroupHeadimgView headView;//加入人的头像
    private ImageView closeView;//关闭按钮
    private TextView  joinButton;//加入按钮

    //构造

    /**
     * 构造信息视图
     * @param context 当前上下文
     */
    public ColleagueGroupDialog(@NonNull Context context) {
        // The layout is inflated here, but its child views are only looked up in bindViews during
        // onCreate.
        super(context,R.style.style_join_group_dialog);
        this.context = context;
        contentView = View.inflate(context,R.layout.dialog_join_group,null);

    }

    //初始化

    //绑定视图
    private void bindViews(){
        //标题
        titleView = (TextView) contentView.findViewById(R.id.tv_content);
        //拼几人
        countView = (TextView) contentView.findViewById(R.id.tv_count);
        //倒计时
        timerView = (TextView) contentView.findViewById(R.id.tv_timer);
        //头像
        headView =  (GroupHeadimgView) contentView.findViewById(R.id.head_view);
        //关闭按钮
        closeView = (ImageView) contentView.findViewById(R.id.close_btn);
        //加入按钮
        joinButton= (TextView) contentView.findViewById(R.id.btn_join);

        // Both buttons route to this dialog's onClick, which switches on the view id.
        closeView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    /**
     * Returns true when the current user may not join, after showing a toast: either they are the
     * group's founder or their id already appears among the group users. A null group or context,
     * or an empty user id, yields false. Ids are compared as strings, with numeric ids turned into
     * text via + "".
     */
    public static boolean canJoin(ColleagueGroupInfo group, Context context){
        if(group!= null&&context!=null){
            String userId = UserManager.getInstance().getUserId(context);
            if(!StringUtils.isEmpty(userId)) {

                String founderUserId = null;

                // If several users are flagged as founder, the last one wins.
                if (group.getUsers() != null && group.getUsers().size() > 0) {
                    for (CommunityUsers item : group.getUsers()) {
                        if (item != null && 1 == item.getIsFounder()) {
                            founderUserId =  item.getUserId() + "";
                        }
                    }
                }
                if(!StringUtils.isEmpty(founderUserId)&&userId.equals(founderUserId)){
                    ToastUtils.showShortToast(context,"你当前已是团长，请等候参与者加入");
                    return true;
                }

                List<CommunityUsers> joined = group.getUsers();
                if (joined != null && joined.size() > 0) {
                    for (CommunityUsers item : joined) {
                        if (userId.equals("" + item.getUserId())) {
                            ToastUtils.showShortToast(context,"你已加入当前拼团，请等候参与者加入");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //系列设置

    public void setGoods(GoodsDetail goods,boolean flashSale){
        this.goods = goods;
        this.flashSale = flashSale;
    }

    public void setCallback(ResultCallback<ColleagueGroupInfo> callback) {
        this.callback = callback;
    }

    //展示拼单信息
    public void showGroup(ColleagueGroupInfo group){
        if(group==null){
            return;
        }
        groupInfo = group;
        groupCode = groupInfo.getGroupCode();
        // Reset so a founder from a previously shown group is not carried over; the member loop
        // below sets it again.
        founderId =null;
        // show() must come before the view work below: the first show triggers onCreate, which
        // runs bindViews, and until then joinButton is still null.
        show();
        VdsAgent.showDialog(this);
        if(titleView!=null){
            titleView.setText("");
        }

        int differ = group.getDifferMaxStageNum();
        String count = differ+"";
        //时间处理
        long serverTime = DateUtils.getInstance().getServerTimeSeconds();
        // Remaining time against the server time in seconds; zero or less means the group has
        // ended and disables joining below.
        long rest = group.getGroupEndTime()-serverTime;
        //价格处理
        int price = 0;
        // Takes the product price of the stage entry that matches the group's current stage. With
        // no match the price stays 0 and the button is disabled.
        if(groupInfo.getActiveStageInfo()!=null && groupInfo.getActiveStageInfo().size()>0){
            for(CommunityActiveStage item : groupInfo.getActiveStageInfo()){
                if(groupInfo.getStage()==item.getStage()){
                    price = item.getProductPrice();
                }
            }
        }
        if(price>0){
            // Appends " 去拼团" after the formatted price; the 15dp size span covers chars 0 to 4 of
            // that suffix, the leading space and all three characters.
            SpannableString first = PriceFormatter.getInstance().getPrice(price,10,15);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString second = new SpannableString(" 去拼团");
            second.setSpan(new AbsoluteSizeSpan(15,true),0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.append(first);
            stringBuilder.append(second);
            joinButton.setText(stringBuilder);
            joinButton.setEnabled(true);
        }else{
            joinButton.setText("去拼团");
            joinButton.setEnabled(false);
        }
        if(rest<=0){
            joinButton.setEnabled(false);
        }

        // Off-shelf goods (productStatus other than 1) and flash sales override the button text
        // and disable it. When both apply, the off-shelf text is the one shown.
        if(flashSale==true||(goods!=null&&goods.getProductStatus()!=1)){
            if((goods!=null&&goods.getProductStatus()!=1)){
                joinButton.setText("商品已下架");
            }else if(flashSale==true){
                joinButton.setText("抢光啦");
            }
            joinButton.setEnabled(false);
        }
        String preText = "";
        if(differ>0){
            preText = "仅剩";
        }else{
            preText = "份数已达";
        }
        String allContent = "";
        // With differ = 3 the text becomes "仅剩3份" and a countdown starts. With differ at 0 or less
        // the countdown is stopped and joining is disabled whatever the price.
        if(differ>0){
            allContent = preText+count+"份";
            //倒计时设置
            if(countdown!=null){
                countdown.cancel();
            }
            countdown = CustomCountDownTimer.createFromTimestamp(groupInfo.getGroupEndTime(), 100, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String time) {
                    if(timerView!=null){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            timerView.setText(Html.fromHtml("， <font color='#c03131'>" + time + "</font>后结束", Html.FROM_HTML_MODE_COMPACT));
                        }else{
                            timerView.setText(Html.fromHtml("， <font color='#c03131'>" + time + "</font>后结束"));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    joinButton.setEnabled(false);//倒计时用完，直接不可参加
                    if(timerView!=null){
                        timerView.setText("");
                    }
                }
            });
            countdown.setFormatType(5);
            countdown.start(); //开启倒计时
        }else{
            if(countdown!=null){
                countdown.cancel();
                countdown = null;
            }
            joinButton.setEnabled(false);
            timerView.setText("");
            // Only "份数已达" is shown, so the highlight below runs from index 4 to 4 and colours
            // nothing.
            allContent = preText;
        }


        SpannableString spannableString = new SpannableString(allContent);
        if(!StringUtils.isEmpty(allContent)){
            // Colours just the count digits: for "仅剩3份", start = 2 and end = 3.
            int start = preText.length();
            int end = differ>0?count.length()+start:start;
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fff9990f)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if(countView!=null){
            countView.setText(spannableString);
        }

        // The founder is moved to the front of the list returned by getUsers, changing it in
        // place, so the head view draws them first.
        List<CommunityUsers> joined = group.getUsers();
        if(joined!=null&&joined.size()>0){
            for(CommunityUsers item : joined){
                if(item!=null&&1==item.getIsFounder()){//为团长
                    founderId = item.getUserId()+"";
                    if(titleView!=null){
                        if(!StringUtils.isEmpty(item.getNickname())){
                            titleView.setText("参与"+item.getNickname()+"的拼单");
                        }else{
                            titleView.setText("");
                        }

                    }
                    //提前
                    joined.remove(item);
                    joined.add(0,item);
                    // Leaving the loop right after remove/add is required; continuing the for-each
                    // over the changed list would throw ConcurrentModificationException.
                    break;
                }
            }
            if(headView!=null){
                // The head view gets the reordered members plus the number of slots still missing.
                headView.setData(joined,groupInfo.getDifferMaxStageNum());
                headView.setExpaned(true);
            }

        }


    }

    //实现接口
    // 按钮事件实现
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.btn_join:
                // A true result means joining is blocked and the toast is already shown, so the
                // dialog only closes.
                if(canJoin(groupInfo,context)){
                   dismiss();
                }else{
                    // Without a callback or a group code, the tap does nothing and the dialog
                    // stays open.
                    if(callback !=null && !StringUtils.isEmpty(groupCode)){
                        callback.onResult(groupInfo);
                        dismiss();
                    }
                }

                break;
        }
    }

    //设置视图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击边界不退出
        setCanceledOnTouchOutside(false);
        //设置视图
        setContentView(contentView);
        //绑定视图
        bindViews();
        //退出设置
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stopping the timer here keeps it from updating a hidden dialog; showGroup
                // creates a fresh one next time.
                if(headView!=null){
                    headView.clearContent();
                }
                if(countdown!=null){
                    countdown.cancel();
                    countdown = null;
                }
            }
        });
    }
}

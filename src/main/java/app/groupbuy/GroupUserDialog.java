/*
 * Popup that presents one UUGroup group-buy, identified by a separate group code, and lets the
 * user join it. Callers set the goods, the flash-sale flag and a callback, then call showGroup.
 * showGroup shows the dialog, sets the join button's state from remaining time, sale flag and
 * product status, and writes the remaining-slots text. It also starts a countdown to the expiry
 * time and fills the head view with the founder first. canJoin checks the founder id that
 * showGroup records, and a join tap that passes it hands the group code to the callback.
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
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.uuGroup.entity.UUGroup;
import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import com.sollario.mall.base.widget.GroupUserView;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;

import java.util.List;

import app.callback.ResultCallback;
import app.location.service.UserManager;
import app.util.StringUtils;

/**
 * 拼团信息弹出框
 */

public class GroupUserDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;

    //变量
    protected boolean flashSale;//是否秒杀
    private CustomCountDownTimer countdown;//倒计时
    private String groupCode;//拼团编号
    private String founderId;//团长编号
    private GoodsDetail goods;//商品详细信息
    private UUGroup group;//拼团相关信息
    private ResultCallback<String> callback;//回调

    //视图
    private TextView titleView;//标题（XXX的参团）
    private TextView countView;//计数View：几人拼
    private TextView timerView;//倒计时

    private GroupUserView headView;//加入人的头像
    private ImageView closeView;//关闭按钮
    private TextView  joinButton;//加入按钮

    //构造

    /**
     * 构造信息视图
     * @param context 当前上下文
     */
    public GroupUserDialog(@NonNull Context context) {
        super(context,R.style.style_join_group_dialog);
        this.context = context;
        // Inflated here; the child views are only found in bindViews once onCreate runs.
        contentView = View.inflate(context,R.layout.dialog_join_group_user,null);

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
        headView =  (GroupUserView) contentView.findViewById(R.id.head_view);
        //关闭按钮
        closeView = (ImageView) contentView.findViewById(R.id.close_btn);
        //加入按钮
        joinButton= (TextView) contentView.findViewById(R.id.btn_join);

        closeView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    /**
     * Returns true when joining is blocked, after a toast: the current user is the founder
     * recorded by showGroup, or their id is among the group's users. Returns false when no group
     * has been shown, the context is null or no user id is stored.
     */
    public boolean canJoin(){
        if(group!= null&&context!=null){
            String userId = UserManager.getInstance().getUserId(context);
            if(!StringUtils.isEmpty(userId)) {

                // founderId stays null until the member loop in showGroup finds a user flagged as
                // founder.
                String founderUserId = founderId;
                if(!StringUtils.isEmpty(founderUserId)&&founderUserId.equals(userId)){
                    ToastUtils.showShortToast(context,"你当前已是拼主，请等候参与者加入");
                    return true;
                }

                List<UUGroupUser> joined = group.getUsers();
                if (joined != null && joined.size() > 0) {
                    for (UUGroupUser item : joined) {
                        if (userId.equals("" + item.getUserId())) {
                            ToastUtils.showShortToast(context, "你已加入当前拼团，请等候参与者加入");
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

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    //展示拼单信息
    public void showGroup(String groupCode,UUGroup group){
        // Both a non-empty code and a group are required; otherwise nothing is shown.
        if(StringUtils.isEmpty(groupCode)||group==null){
            return;
        }
        this.group = group;
        this.groupCode = groupCode;
        founderId =null;
        // show() comes first, because the first show runs onCreate and bindViews, which assign
        // joinButton and the other views used below.
        show();
        VdsAgent.showDialog(this);
        if(titleView!=null){
            titleView.setText("");
        }

        int differ = group.getNeedNum();
        String count = differ+"";
        //时间处理
        long serverTime = DateUtils.getInstance().getServerTimeSeconds();
        long rest = group.getGroupExpireTime()-serverTime;
        // Re-enabled on every call so a disabled state from a previous group does not stick; the
        // checks below can then only disable it.
        joinButton.setEnabled(true);
        if(rest<=0){
            joinButton.setEnabled(false);
        }

        // Off-shelf goods (productStatus other than 1) win over a flash sale for the text; either
        // one disables the button.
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
            preText = "名额已达";
        }
        String allContent = "";
        // For example, getNeedNum = 2 gives "仅剩2个名额" and a countdown to the expiry time.
        if(differ>0){
            allContent = preText+count+"个名额";
            //倒计时设置
            if(countdown!=null){
                countdown.cancel();
            }
            countdown = CustomCountDownTimer.createFromTimestamp(group.getGroupExpireTime(), 100, new CustomCountDownTimer.CountDownListener() {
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
            timerView.setText("");
            // When no slots remain, the button is not disabled here. With 5 required users the
            // text reads "名额已达5人，您可继续参与拼单".
            allContent = preText+group.getRequireUserNumber()+"人，您可继续参与拼单";
        }


        SpannableString spannableString = new SpannableString(allContent);
        if(!StringUtils.isEmpty(allContent)){
            int start = preText.length();
            // Highlights only the number: for "仅剩2个名额" the span is 2..3, and when differ is 0 or
            // less with 5 required users it is 4..5, over the "5".
            int end = differ>0?count.length()+start:(group.getRequireUserNumber()+"").length()+start;
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fff9990f)),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if(countView!=null){
            countView.setText(spannableString);
        }

        if(headView!=null){
            // Sizes the head view to the required member count before the icons are set.
            headView.setChildSize(group.getRequireUserNumber());
        }
        // The founder is moved to index 0 of the list from getUsers, changing it in place, and
        // founderId is recorded for canJoin.
        List<UUGroupUser> joined = group.getUsers();
        if(joined!=null&&joined.size()>0){
            for(UUGroupUser item : joined){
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
                    // Breaking right after remove/add avoids a ConcurrentModificationException
                    // from continuing to iterate the changed list.
                    break;
                }
            }
            if(headView!=null){
                headView.setUserIcon(joined);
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
                // A true result means blocked, with the toast already shown, so the dialog simply
                // closes.
                if(canJoin()){
                   dismiss();
                }else{
                    // The callback receives the group code; with no callback the tap leaves the
                    // dialog open.
                    if(callback !=null && !StringUtils.isEmpty(groupCode)){
                        callback.onResult(groupCode);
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
                // Stops the timer so it no longer updates the hidden dialog; showGroup makes a new
                // one on the next display.
                if(countdown!=null){
                    countdown.cancel();
                    countdown = null;
                }
            }
        });
    }
}

/*
 * Bottom-anchored, full-width dialog that hosts a CalendarView for picking a schedule item. The
 * layout is inflated in the constructor, so bindSchedule can fill the calendar and wire its cancel
 * and confirm callbacks before the dialog is shown. onCreate then attaches that same view to a
 * fullscreen, title-less window.
 */
package app.groupbuy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sollario.mall.R;
import com.sollario.mall.goodbusiness.adapter.CalendarAdapter;
import com.sollario.mall.goodbusiness.model.entity.ScheduleItem;
import com.sollario.mall.goodbusiness.widget.CalendarView;

import java.util.Map;

public class CalendarDialog extends Dialog {

    //变量
    private Activity owner;

    //视图
    private View contentView;
    private CalendarView calendarView;

    /**
     * 创建一个日历窗口对象
     * @param activity 创建拥有者
     */
    public CalendarDialog(Activity activity) {
        super(activity,R.style.style_calendar_dialog);
        // The activity is kept because onCreate reads its display width.
        this.owner = activity;
        setOwnerActivity(owner);
        contentView = View.inflate(activity,R.layout.dialog_calendar,null);
    }

    /**
     * 设定排期
     * @param curDate 当前时间
     * @param schedule 排期数据（时间戳-排期项）
     * @param listener 事件监听器
     */
    public void bindSchedule(long curDate,Map<Long,ScheduleItem> schedule,
                             boolean differ,
                             final CalendarAdapter.OnScheduleSelectListener listener){
        calendarView = (CalendarView) contentView.findViewById(R.id.calendar_dialog_calendarView);
        calendarView.setSchedules(curDate,schedule,differ);
        calendarView.setOnClickCancelOkListener(new CalendarView.OnCancelOkListener() {
            @Override
            public void onCancel() {
                // Cancel closes the dialog; confirm below only forwards the chosen item to the
                // listener and does not dismiss.
                dismiss();
            }

            @Override
            public void onConfirm(ScheduleItem item) {
                if(listener!=null){
                    listener.onSelect(item);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置动画
        window.setWindowAnimations(R.style.style_calendar_dialog_anim);
        setContentView(contentView);
        //显示在底部，宽度与屏幕一致
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matches the window width to the owner activity's display width so the bottom sheet spans
        // the screen.
        lp.width = owner.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);

    }
}

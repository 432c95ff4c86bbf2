/*
 * Base adapter for dialog lists: it holds the data list, a per-item callback and a paused flag,
 * and it leaves creating and binding holders to subclasses. Subclasses call measureItem from bind
 * in index order; it adds up the heights of the first rows and reports them once to
 * OnHeightMeasuredListener so the dialog can size itself. setData resets the measurement and
 * redraws. Setting paused cancels every timer in exposureTracker, which subclasses assign, and
 * cancelTimer stops the timer stored on a row view.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.CountDownTimerManager;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.goodbusiness.R;

import java.util.List;

public class BaseGroupDialogListAdapter<D,H extends BaseGroupDialogListAdapter.BaseGroupDialogListHolder> extends RecyclerView.Adapter<H> {
    protected List<D> dataList;
    protected Context context;
    /**
     * Never assigned here. setPaused skips it while it is null.
     */
    protected CountDownTimerManager exposureTracker;
    protected boolean paused;

    public interface OnHeightMeasuredListener{
        void onHeightMeasured(int totalHeight, int halfHeight);
    }

    /**
     * 标识是否需要计算高度
     */
    protected boolean needMeasure = true;

    /**
     * Sum of the measured heights of rows 0 to 4.
     */
    protected int totalHeight;
    /**
     * Total of rows 0 to 3, captured when row 3 is measured.
     */
    protected int partialHeight;

    protected OnHeightMeasuredListener heightListener;

    public void setHeightListener(OnHeightMeasuredListener heightListener){
        this.heightListener = heightListener;
    }

    public class BaseGroupDialogListHolder extends RecyclerView.ViewHolder{
        protected View contentView;

        public BaseGroupDialogListHolder(View itemView) {
            super(itemView);
        }
    }

    public BaseGroupDialogListAdapter(Context context){
        this.context = context;
        paused=false;
    }

    protected ResultCallback<D> itemCallback;


    /**
     * Example with every row 100px tall and 6 rows: after row 3 the total and partial heights are
     * both 400, and row 4 reports (500, 400). With 3 rows, the last row reports (300, 0).
     * needMeasure is cleared only when a listener received the heights, and exceptions such as a
     * null contentView are logged.
     */
    protected void measureItem(H holder, int index){
        try {
            if(!needMeasure){
                return;
            }
            // Passing 0 for both arguments is MeasureSpec UNSPECIFIED, so the view reports its
            // natural height.
            holder.contentView.measure(0,0);
            int measuredHeight = holder.contentView.getMeasuredHeight();
            if(index == 0){
                totalHeight=measuredHeight;
            }else if( index < 5){
                totalHeight += measuredHeight;
                if(index == 3){
                    partialHeight = totalHeight;
                }
            }
            // 存在超过限制的高度，超过了4个item
            if(getItemCount() > 4){
                // 如果是第5个item,则回调高度
                if(index == 4){
                    if(heightListener != null){
                        heightListener.onHeightMeasured(totalHeight,partialHeight);
                        // 不需要计算
                        needMeasure = false;
                    }
                }
            }else if(index == getItemCount() -1){
                if(heightListener != null){
                    heightListener.onHeightMeasured(totalHeight,0);
                    // 不需要计算
                    needMeasure = false;
                }
            }
        } catch (Exception e) {
            Logger.e("BaseGroupDialogListAdapter","CalculatHeight  : "+e.getMessage());
        }
    }


    /**
     * The timer is read from the view's R.id.timer tag and must be a CustomCountDownTimer. A view
     * without one is left alone.
     */
    protected void cancelTimer(View convertView) {
        if (convertView != null) {
            CountDownTimer mCountDownTimer = (CustomCountDownTimer) convertView.getTag(R.id.timer);
            if(mCountDownTimer!=null){
                mCountDownTimer.cancel();
            }
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null; concrete adapters must override this.
        return null;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
    }


    @Override
    public void onViewRecycled(H holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Resets the total and turns measuring back on. partialHeight keeps its old value until row 3
     * is measured again.
     */
    public void setData(List<D> list){
        dataList= list;
        totalHeight=0;
        // 标识需要计算
        needMeasure = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Pausing cancels every tracked timer, while resuming only clears the flag.
     */
    public void setPaused(boolean paused){
        this.paused = paused;
        if(exposureTracker != null && paused){
            exposureTracker.cancelAll();
        }
    }

    public void setItemCallback(ResultCallback<D> itemCallback) {
        this.itemCallback = itemCallback;
    }
}

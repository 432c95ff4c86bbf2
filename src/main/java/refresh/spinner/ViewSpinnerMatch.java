/*
 * Wraps an arbitrary View as a RefreshFooter for the refresh layout. Every pulling, releasing and
 * state callback is empty, so the layout alone positions the view. The spinner style and footer
 * background are read from the view's layout params.
 */
package refresh.spinner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ViewSpinnerMatch implements RefreshFooter {

    private SpinnerStyle spinnerStyle;
    private View view;

    public ViewSpinnerMatch(View view) {
        this.view = view;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The style is cached after the first computation. Params that change later, or params
        // missing at the first call, leave that first result in place.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof SmartRefreshLayout.LayoutParams) {
            // A non-null b from SmartRefreshLayout.LayoutParams is used as is. A null b falls
            // through to the height check.
            spinnerStyle = ((SmartRefreshLayout.LayoutParams) layoutParams).b;
            if (spinnerStyle != null) {
                return spinnerStyle;
            }
        }
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a match_parent footer scales. A
        // wrap_content (-2) height or a fixed 120 pixels gives Translate.
        if (layoutParams != null && layoutParams.height == -1) {
            return spinnerStyle = SpinnerStyle.Scale;// scale by height
        }
        return spinnerStyle = SpinnerStyle.Translate;// translate the view
    }

    @Override
    public void onFooterReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onFooterPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void initKernel(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // The kernel's setFooterBackground is called with a only for
        // SmartRefreshLayout.LayoutParams. Any other params leave the kernel untouched.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof SmartRefreshLayout.LayoutParams) {
            kernel.setFooterBackground(((SmartRefreshLayout.LayoutParams) layoutParams).a);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onFooterReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }


    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }
}

/*
 * Refresh layout that sets app-wide defaults for SmartRefreshLayout. Loading the class sets the
 * shared footer creator to build SmileFooter, and each constructor clears the shared header
 * creator and refills it with one that builds SmileHeader. Both creators are static fields, so the
 * most recently constructed layout of this kind or of WhiteMallRefreshLayout decides which header
 * creator the shared field holds.
 */
package com.sollario.mall.base.widget.mallRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.sollario.mall.base.widget.mallRefreshLayout.footer.SmileFooter;
import com.sollario.mall.base.widget.mallRefreshLayout.header.SmileHeader;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MallRefreshLayout extends SmartRefreshLayout {
    static{
        //设置全局默认Footer
        SmartRefreshLayout.sFooterCreator = new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // A new footer is made per call, so no two layouts share a footer view.
                return new SmileFooter(context);
            }
        };
    }
    public MallRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs only after the base constructor returns, replacing whatever header creator the
        // shared field held.
        resetHeaderCreater();
    }

    // 清空全局Header创建器后重新创建，使用本布局的Header
    private void resetHeaderCreater(){
           // Nulling first forces getHeaderCreater to build a new creator; without it, a creator
           // left by WhiteMallRefreshLayout would stay, because that method only fills an empty
           // field.
           SmartRefreshLayout.sHeaderCreator = null;
           // Called to fill the static field; its return value is not used.
           getHeaderCreater();
    }

    @Override
    protected DefaultRefreshHeaderCreator getHeaderCreater() {
        // Created only when the field is empty, so repeated calls return the same creator
        // instance.
        if (SmartRefreshLayout.sHeaderCreator == null) {
            SmartRefreshLayout.sHeaderCreator = new DefaultRefreshHeaderCreator() {
                @NonNull
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    return new SmileHeader(context);
                }
            };
        }

        return SmartRefreshLayout.sHeaderCreator;
    }
}

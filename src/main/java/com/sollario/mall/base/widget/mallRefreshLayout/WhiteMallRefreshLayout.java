/*
 * Mirrors MallRefreshLayout, except that its header creator builds WhiteSmileHeader; both classes
 * install the same SmileFooter creator when loaded. Constructing one clears and refills the static
 * header creator in SmartRefreshLayout. So building this layout after a MallRefreshLayout switches
 * the shared creator to white headers, and building a MallRefreshLayout afterwards switches it
 * back.
 */
package com.sollario.mall.base.widget.mallRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.sollario.mall.base.widget.mallRefreshLayout.footer.SmileFooter;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;
import com.sollario.mall.colleague.view.Refreshview.WhiteSmileHeader;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class WhiteMallRefreshLayout extends SmartRefreshLayout {
    static{
        //设置全局默认Footer
        SmartRefreshLayout.sFooterCreator = new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Same footer as MallRefreshLayout, so the footer stays the same whichever class
                // loads last.
                return new SmileFooter(context);
            }
        };
    }
    public WhiteMallRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteMallRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after the base constructor, so only later readers of the shared field see the white
        // header creator.
        resetHeaderCreater();
    }


    private void resetHeaderCreater(){
           // Clearing the field is what lets this class replace a creator set by
           // MallRefreshLayout, since getHeaderCreater fills only an empty field.
           SmartRefreshLayout.sHeaderCreator = null;
           getHeaderCreater();
    }

    @Override
    protected DefaultRefreshHeaderCreator getHeaderCreater() {
        // Lazy creation: repeated calls return one creator until something nulls the field again.
        if (SmartRefreshLayout.sHeaderCreator == null) {
            SmartRefreshLayout.sHeaderCreator = new DefaultRefreshHeaderCreator() {
                @NonNull
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    // A new WhiteSmileHeader is made per call, so every layout gets its own header
                    // view.
                    return new WhiteSmileHeader(context);
                }
            };
        }

        return SmartRefreshLayout.sHeaderCreator;
    }
}

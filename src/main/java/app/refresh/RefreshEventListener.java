package app.refresh;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Adds header and footer movement, finish and animation events to the refresh, load-more and state
 * callbacks.
 */
public interface RefreshEventListener extends RefreshLoadMoreListener,OnStateChangedListener {
    /**
     * 刷新事件
     * @param header 刷新头
     * @param percent 下拉的百分比
     * @param offset 下拉的像素偏移量
     */
    void onHeaderMoving(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
    /**
     * 刷新事件
     * @param footer 刷新Footer
     * @param percent 上拉的百分比
     * @param offset 上拉的像素偏移量
     */
    void onFooterMoving(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 刷新完毕
     * @param header 刷新头
     * @param success 数据是否成功刷新或加载
     */
    void onHeaderFinish(RefreshHeader header, boolean success);
    /**
     * 刷新完毕
     * @param footer 刷新Footer
     * @param success 数据是否成功刷新或加载
     */
    void onFooterFinish(RefreshFooter footer, boolean success);

    /**
     *  Header视图动画开始
     * @param header 刷新头
     */
    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight);
    /**
     *  Footer视图动画开始
     * @param footer 刷新Footer
     */
    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight);

    /**
     * 正在被上拉
     * @param footer 刷新Footer
     * @param percent 上拉的百分比
     * @param offset 上拉的像素偏移量
     */
    void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);
    /**
     * 正在被下拉
     * @param header 刷新头
     * @param percent 下拉的百分比
     * @param offset 下拉的像素偏移量
     */
    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);


}

/*
 * Callbacks of the update page; error pages receive the server code as title, or null.
 */
package updateview;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.update.UpdateInfo;

/**
 * 版本更新页
 */
public interface UpdateContract extends MvpView {
    void showErrorPage(String title, String msg);

    void showNoUpdateBg();

    void showUpdateBg(UpdateInfo updateInfo);
}

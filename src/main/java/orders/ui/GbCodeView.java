/*
 * Extends OrderResultView with a success callback for a GbCode result and a separate error
 * callback.
 */
package orders.ui;

import com.sollario.mall.orders.model.entity.RespGbCode;

public interface GbCodeView extends OrderResultView {
    void okGbCode(RespGbCode data);

    void showGbCodeError(String errCode, String errMsg);
}

/*
 * Extends OrderResultView with success and error callbacks for an order action, each tagged by
 * function code.
 */
package orders.ui;

public interface OrderActionView extends OrderResultView{
    void showActionResult(String functionCode, String errMsg);

    void showActionError(String functionCode, String errMsg);

}

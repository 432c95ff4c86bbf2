/*
 * Wraps the Alipay SDK to start a payment and read its outcome. pay runs PayTask.payV2 on a new
 * background thread and posts the result map to the caller's Handler as a message with what 1, 500
 * ms later. The caller then passes msg.obj to getResultStatus to pull out the resultStatus entry.
 * One eagerly created instance is shared through getInstance.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rensarix.baselibrary.Logger;

import java.util.Iterator;
import java.util.Map;

public class AliPayUtils {

    private static final AliPayUtils instance = new AliPayUtils();

    private final String tag;

    public static AliPayUtils getInstance() {
        return instance;
    }

    private AliPayUtils() {
        this.tag = "AliUtils";
    }

    /**
     * Walks every key and keeps the value stored under resultStatus. Returns null for a null map
     * or when that key is absent.
     */
    public String getResultStatus(Map<String, String> result) {
        String resultStatus = null;
        if (result == null) return null;
        try {
            Iterator<String> it = result.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = result.get(key);
                }
            }
        } catch (Exception e) {
            Logger.i(tag, "getesultStatus  : " + e.getMessage());
        }
        return resultStatus;
    }

    public void pay(final Activity activity, final String orderInfo, final Handler handler) {
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the payment flow ends, which is why this runs on its own
                    // thread rather than the caller's.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // handler must not be null. The map arrives as msg.obj on the handler's own
                    // thread after the 500 ms delay.
                    handler.sendMessageDelayed(msg, 500);
                }
            };
            new Thread(payRunnable).start();
        } catch (Exception e) {
            Logger.i(tag, "pay  : " + e.getMessage());
        }
    }

}

/*
 * Caller-side listener that receives the pay result Bundle or an error id and message.
 */
package zenmerio;

import android.os.Bundle;

public interface PayCallback
{
    void onError(String errorCallbackId, String errorCallbackString);

    void onResult(Bundle bundle);
}

/*
 * Binder interface through which the remote pay service returns a result Bundle or an error id and
 * message.
 */
package zenmerio;

import android.os.Bundle;
import android.os.IInterface;

public interface IPayCallback extends IInterface
{
    void onResult(Bundle bundle);

    void onError(String errorCallbackId, String errorCallbackString);
}

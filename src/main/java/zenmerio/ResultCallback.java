/*
 * Listener that receives an integer status together with a result Bundle.
 */
package zenmerio;

import android.os.Bundle;

public interface ResultCallback
{
    void onResult(int status, Bundle bundle);
}

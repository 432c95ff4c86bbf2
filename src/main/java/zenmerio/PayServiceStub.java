/*
 * Turns a binder into an IPayService: null gives null, a binder in this process that already
 * implements the interface is returned as it is, and any other binder is wrapped in a
 * PayServiceProxy.
 */
package zenmerio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class PayServiceStub extends Binder implements IPayService
{
    public static IPayService asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
        if (localInterface == null || !(localInterface instanceof IPayService))
        {
            return new PayServiceProxy(binder);
        }
        return (IPayService) localInterface;
    }
}

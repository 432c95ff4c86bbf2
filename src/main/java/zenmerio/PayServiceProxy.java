/*
 * Client side of the pay service binder: each method writes the interface token and its arguments
 * to a Parcel, sends it with transact, rethrows any exception the remote side wrote back, and then
 * reads the reply.
 */
package zenmerio;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PayServiceProxy implements IPayService
{
    private IBinder remote;

    PayServiceProxy(IBinder binder)
    {
        remote = binder;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public boolean queryStatus(String str) throws RemoteException
    {
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The token must match the one the receiving side checks, or the remote call is
            // rejected.
            data.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            data.writeString(str);
            // Transaction code 1 selects queryStatus; flags 0 make the call wait for the reply.
            remote.transact(1, data, reply, 0);
            reply.readException();
            // The answer comes back as an int: 0 gives false, and any other value gives true.
            if (reply.readInt() == 0)
            {
                result = false;
            }
            return result;
        }
        finally
        {
            // Both parcels are recycled in finally, even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCallback(IPayCallback callback) throws RemoteException
    {
        IBinder binder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.huawei.nfc.sdk.service.ICUPOnlinePayService");
            if (callback != null)
            {
                binder = callback.asBinder();
            }
            // A null callback is sent as a null binder rather than skipped, so the call is still
            // made.
            data.writeStrongBinder(binder);
            // Transaction code 2 selects registerCallback; there is no reply value, only a
            // possible exception.
            remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}

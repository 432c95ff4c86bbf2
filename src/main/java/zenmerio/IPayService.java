/*
 * Binder interface of the remote pay service: query a status for a string, and register an
 * IPayCallback for results.
 */
package zenmerio;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPayService extends IInterface
{
    boolean queryStatus(String str) throws RemoteException;

    void registerCallback(IPayCallback callback) throws RemoteException;
}

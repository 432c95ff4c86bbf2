/*
 * Runnable that, under its OpenPayTask's lock, stores the caller's PayCallback on that task, asks
 * it to prepare its service connection, and registers the task's remote callback with the service.
 * When the service is still null, nothing is registered and only a log line is written. A
 * RemoteException during registration is handed to onServiceError.
 */
package zenmerio;

import android.os.RemoteException;
import android.util.Log;

class OnlinePayStatusTask implements Runnable
{

    final OpenPayTask service;

    final PayCallback callback;

    OnlinePayStatusTask(OpenPayTask service, PayCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Holding service.lock makes setting the callback, preparing and registering one step with
        // respect to other code that synchronizes on the same lock.
        synchronized (service.lock)
        {
            service.payCallback = callback;
            service.prepareService();
            if (service.openService != null)
            {
                try
                {
                    Log.i("HwOpenPayTask", "getUnionOnlinePayStatus");
                    // Register the task's remote callback with the bound pay service
                    service.openService.registerCallback(service.serviceCallback);
                }
                catch (RemoteException unused)
                {
                    Log.e("HwOpenPayTask", "getUnionOnlinePayStatus---RemoteException--");
                    service.onServiceError();
                }
            }
            else
            {
                Log.i("HwOpenPayTask", "mOpenService is null");
            }
        }
    }
}

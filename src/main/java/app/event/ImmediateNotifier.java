/*
 * Maps each event type to at most one callback and runs it as soon as the type is dispatched,
 * unlike EventNotifier's deferred delivery. A later registration for the same type replaces the
 * earlier callback, and removal goes by type alone.
 */
package app.event;

import com.rensarix.baselibrary.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImmediateNotifier {
    private static final ImmediateNotifier instance = new ImmediateNotifier();

    private Map<Integer, ImmediateCallback> callbacks ;

    private ImmediateNotifier(){
        callbacks = new HashMap<>();
    }

    public static ImmediateNotifier getInstance(){
        return instance;
    }

    /**
     * 注册回调
     * @param eventType
     * @param callback
     */
    public void registerCallback(int eventType,ImmediateCallback callback){
        Logger.i("EventImmediateNotification","registEventCallback  : "+eventType+"   "+(callback==null));
        if(eventType==0||callback==null){
            return;
        }
        try{
            if(callbacks==null){
                callbacks = new HashMap<>();
            }
            // put replaces any callback already held for this type, so only the newest registrant
            // hears the event.
            callbacks.put(eventType,callback);
        }catch (Exception e){
            Logger.e("EventImmediateNotification","registEventCallback  : "+e.getMessage());
        }
    }

    /**
     * 触发回调
     * @param eventType
     * @param entity
     */
    public void dispatch(int eventType,Object entity){
        Logger.i("EventImmediateNotification","ImmediateNotification  : "+eventType+"   "+(entity==null));
        if(eventType==0){
            return;
        }
        try{
            if(callbacks==null||callbacks.size()<=0){
                return;
            }
            // Runs on the dispatching thread before dispatch returns; a type with no callback is
            // ignored.
            ImmediateCallback callback = callbacks.get(eventType);
            if(callback!=null){
                callback.onImmediate(entity);
            }
        }catch (Exception e){
            // Exceptions from the callback are logged here rather than passed to the caller.
            Logger.e("EventImmediateNotification","ImmediateNotification  : "+e.getMessage());
        }
    }

    /**
     * 移出接口
     * @param eventType
     */
    public void removeCallback(int eventType){
        Logger.i("EventImmediateNotification","RemoveNotification  : "+eventType);
        if(eventType==0){
            return;
        }
        try{
            if(callbacks==null||callbacks.size()<=0){
                return;
            }
            // Removes whatever callback the type holds, including one registered by another
            // object.
            callbacks.remove(eventType);
        }catch (Exception e){
            Logger.e("EventImmediateNotification","RemoveNotification  : "+e.getMessage());
        }
    }
}

/*
 * Defers events per listener. For each event type it keeps a list of subscriber records keyed by
 * the listener's hashCode. enqueue only marks every record of that type as pending with its data.
 * The listener receives it when it later calls setActive (refreshSubscribers), which raises each
 * of its records' refresh count and delivers pending events once that count is above 1. register
 * adds records without duplicates, clearPending drops the pending marks for a type, and unregister
 * removes the listener's record from every type.
 */
package app.event;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 全局消息传递对象
 * 注册的订阅者所在的对象，Resume时候激活此方法，接收响应事件
 */
public class EventNotifier {

    private final String TAG = "EventNotification";

    private static final EventNotifier instance = new EventNotifier();

    /**
     * Event type mapped to subscriber records; a type stays as a key with an empty list after its
     * last record is removed.
     */
    private volatile Map<Integer,List<EventSubscriber>> subscribers ;


    private EventNotifier(){
        subscribers = new HashMap<>();
    }

    public static EventNotifier getInstance(){
        return instance;
    }

    public void registerSubscribers(int[] eventTypeArray, OnEventListener observer){
        // A null or empty array or a null listener registers nothing; type 0 entries inside the
        // array are skipped one by one.
        if(eventTypeArray==null||eventTypeArray.length<=0||observer==null){
            return;
        }
        try{
            if(subscribers ==null){
                subscribers = new HashMap<>();
            }
            // Records keep only this hash code, so two listeners with equal hash codes share one
            // record and the listener object itself is not stored.
            int hashCode = observer.hashCode();
            Logger.i(TAG,"registEventSubscriber hashCode : "+hashCode);
            for (int eventType :eventTypeArray){
                if(eventType==0){
                    continue;
                }
                Logger.i(TAG,"registEventSubscriber  : Type  "+eventType);
                List<EventSubscriber> obs = subscribers.get(eventType);
                // An existing list gets a record only if none carries this code, so a repeated
                // registration keeps the old pending mark and refresh count.
                if(obs!=null&&obs.size()>0){
                    Logger.i(TAG,"registEventSubscriber  : "+obs.size());
                    boolean has =false;
                    for (EventSubscriber subscriber:obs){
                        if(subscriber==null){
                            continue;
                        }
                        if(subscriber.getCode()==hashCode){
                            // 已经注册了，退出
                            has = true;
                            break;
                        }
                    }

                    if(!has){
                        // 从未注册
                        EventSubscriber s = new EventSubscriber(hashCode,false);
                        obs.add(s);
                    }
                }else{
                    // 从未注册过
                    if(obs==null){
                        // Reached only when no list exists yet; an empty list left behind by
                        // removals skips this and is reused and put back under the same key.
                        obs = new ArrayList<>();
                    }
                    EventSubscriber s = new EventSubscriber(hashCode,false);
                    obs.add(s);
                    subscribers.put(eventType,obs);
                }
            }

        }catch (Exception e){
            Logger.i(TAG,"registEventSubscriber  : "+e.getMessage());
        }
    }

    /**
     * 注册通知
     * @param eventType
     * @param observer
     */
    public void registerSubscriber(int eventType, OnEventListener observer){
        // Same rules as registerSubscribers for a single type; type 0 is ignored here, as in the
        // other methods.
        if(eventType==0||observer==null){
            return;
        }
        try{
            if(subscribers ==null){
                subscribers = new HashMap<>();
            }
            Logger.i(TAG,"registEventSubscriber  : Type  "+eventType);
            int hashCode = observer.hashCode();
            Logger.i(TAG,"registEventSubscriber hashCode : "+hashCode);
            List<EventSubscriber> obs = subscribers.get(eventType);
            if(obs!=null&&obs.size()>0){
                boolean has =false;
                for (EventSubscriber subscriber:obs){
                    if(subscriber==null){
                        continue;
                    }
                    if(subscriber.getCode()==hashCode){
                        has = true;
                        break;
                    }
                }

                if(!has){
                    EventSubscriber s = new EventSubscriber(hashCode,false);
                    obs.add(s);
                }
            }else{
                if(obs==null){
                    obs = new ArrayList<>();
                }
                EventSubscriber s = new EventSubscriber(hashCode,false);
                obs.add(s);
                subscribers.put(eventType,obs);
            }
        }catch (Exception e){
            Logger.i(TAG,"registEventSubscriber  : "+e.getMessage());
        }
    }

    /**
     * 添加通知
     * @param eventType
     */
    public void enqueue(int eventType){
        // Queues the type with no data, so onEvent receives null as its object.
        enqueueWithData(eventType,null);
    }

    /**
     * 添加通知
     * @param eventType
     */
    public void enqueueWithData(int eventType,Object ob){
        Logger.i(TAG,"addNotificationQueue  : "+eventType);
        if(eventType==0){
            return;
        }
        try{
            if(subscribers ==null){
                return;
            }
            List<EventSubscriber> obs = subscribers.get(eventType);
            // Every record of the type is marked, active or not. A second enqueue before delivery
            // overwrites the data, so only the latest object reaches onEvent. With no records for
            // the type, the event is dropped and listeners that register later never see it.
            if(obs!=null&&obs.size()>0){
                for (EventSubscriber subscriber:obs){
                    if(subscriber==null){
                        continue;
                    }
                    Logger.i(TAG,"addNotificationQueue:"+subscriber.getCode());
                    subscriber.setFalg(true);
                    subscriber.setEvetnOb(ob);
                }
            }
        }catch (Exception e){
            Logger.i(TAG,"addNotificationQueue  : "+e.getMessage());
        }
    }

    /**
     * 清除通知
     * @param eventType
     */
    public void clearPending(int eventType){
        Logger.i(TAG,"Eventmutex  : "+eventType);
        if(eventType==0){
            return;
        }
        try{
            if(subscribers ==null){
                return;
            }
            List<EventSubscriber> obs = subscribers.get(eventType);
            // Clears the mark for all listeners of the type at once and releases the queued data.
            if(obs!=null&&obs.size()>0){
                for (EventSubscriber subscriber:obs){
                    if(subscriber==null){
                        continue;
                    }
                    Logger.i(TAG,"Eventmutex:"+subscriber.getCode());
                    subscriber.setFalg(false);
                    subscriber.setEvetnOb(null);
                }
            }
        }catch (Exception e){
            Logger.i(TAG,"Eventmutex  : "+e.getMessage());
        }
    }


    /**
     * 刷新计数器
     * @param observer ob
     */
    public void refreshSubscribers(OnEventListener observer){
        if(observer==null){
            return;
        }
        try{
            if(subscribers ==null){
                return;
            }
            int hashCode = observer.hashCode();
            Logger.i(TAG,"RefreshEventSubscriber  : "+hashCode);
            // Keys with no records and type 0 are passed over; each record of this listener is
            // handled per type.
            Iterator it = new ArrayList<>(subscribers.keySet()).iterator();
            while (it.hasNext()){
                int key =(int)it.next();
                if(key==0){
                    continue;
                }
                Logger.i(TAG,"RefreshEventSubscriber  : Type  "+key);
                List<EventSubscriber> obs = subscribers.get(key);
                if(obs!=null&&obs.size()>0){
                    Logger.i(TAG,"RefreshEventSubscriber  : "+obs.size());
                    for (EventSubscriber subscriber:obs){
                        if(subscriber==null){
                            continue;
                        }
                        if(subscriber.getCode()==hashCode){
                            // Each record counts its own refreshes, one per setActive call.
                            subscriber.setResumeCount(subscriber.getResumeCount()+1);
                        }
                        // The pending mark is cleared even when nothing is delivered. Example:
                        // register, enqueue, then setActive gives count 1, the mark is cleared and
                        // onEvent is not called. A second enqueue and setActive gives count 2 and
                        // onEvent(type, data). The data stays on the record after delivery.
                        if(subscriber.getCode()==hashCode&&subscriber.isFalg()){
                            subscriber.setFalg(false);
                            if(subscriber.getResumeCount()>1){
                                // onEvent runs while the types are being iterated; the keys are
                                // a copy, so registering a new type from inside onEvent does not
                                // end this loop.
                                observer.onEvent(key,subscriber.getEvetnOb());
                            }
                        }
                        // Checked for every record, not only this listener's; a count reaching
                        // Integer.MAX_VALUE restarts at 1, and its next increment brings it back
                        // above the delivery threshold.
                        if(subscriber.getResumeCount()>=Integer.MAX_VALUE){
                            subscriber.setResumeCount(1);
                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception from onEvent lands here and ends the pass, so records of types later in
            // the key order are neither counted nor delivered in this call.
            Logger.i(TAG,"RefreshEventSubscriber  : "+e.getMessage());
        }
    }

    /**
     * 移出订阅者
     * @param observer
     */
    public void removeSubscriber(OnEventListener observer){
        if(observer==null){
            return;
        }
        try{
            if(subscribers ==null){
                return;
            }
            int hashCode = observer.hashCode();
            Logger.i(TAG,"RemoveSubscriber  : "+hashCode);
            // Iterates the live key set, which is fine because only the lists are changed inside
            // the loop, never the map.
            Iterator it = subscribers.keySet().iterator();
            while (it.hasNext()){
                int key =(int)it.next();
                if(key==0){
                    continue;
                }
                Logger.i(TAG,"RemoveSubscriber  : Type  "+key);
                List<EventSubscriber> obs = subscribers.get(key);
                if(obs!=null&&obs.size()>0){
                    Logger.i(TAG,"RemoveSubscriber  : "+obs.size());
                    int removeIndex =-1;
                    // Only the first matching record per type is removed; registration never adds
                    // a second record with the same code, so there is at most one.
                    for (int x=0;x<obs.size();x++){
                        EventSubscriber subscriber =obs.get(x);
                        if(subscriber==null){
                            continue;
                        }
                        if(subscriber.getCode()==hashCode){
                            subscriber.setResumeCount(0);
                            removeIndex=x;
                            break;
                        }
                    }
                    if(removeIndex>=0){
                        obs.remove(removeIndex);
                    }
                }
            }
        }catch (Exception e){
            Logger.i(TAG,"RemoveSubscriber  : "+e.getMessage());
        }
    }

    // The names the pages use for the subscriber calls above.
    public void register(int eventType, OnEventListener observer) {
        registerSubscriber(eventType, observer);
    }

    public void register(int[] eventTypeArray, OnEventListener observer) {
        registerSubscribers(eventTypeArray, observer);
    }

    public void unregister(OnEventListener observer) {
        removeSubscriber(observer);
    }

    public void setActive(OnEventListener observer) {
        // Queued events reach onEvent only through this call, on the caller's thread, before it
        // returns.
        refreshSubscribers(observer);
    }
}

/*
 * A TimeCondition that counts as expired once intervalMs milliseconds have passed since it last
 * reported enabled. That time is stored as text under key through PrefsUtil, so it outlives the
 * process. isExpired loads it lazily into lastTimestamp, and onResult(true) updates both the cache
 * and the store.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

public class StoredIntervalCondition extends TimeCondition {

    private long lastTimestamp;
    private int intervalMs;
    private String key;
    private Context context;

    public StoredIntervalCondition(Context context, int time, String key, TimeCondition condition) {
        super(condition);
        this.intervalMs = time;
        this.key = key;
        this.context = context;
    }


    private long readStoredTime(String key) {
        String loadStr = PrefsUtil.getString(context, key);
        if (TextUtils.isEmpty(loadStr)) {
            return 0;
        }
        // A stored string that is not a number makes parseLong throw NumberFormatException out of
        // isExpired.
        long storedTime = Long.parseLong(loadStr);
        return storedTime;
    }

    private void storeTime(String key, long time) {
        lastTimestamp = time;
        PrefsUtil.putString(context, key, String.valueOf(time));
    }

    /**
     * 如果可执行,那么设置时间戳并存储.
     */
    @Override
    public void onResult(boolean enable) {
        super.onResult(enable);
        if (enable) {
            storeTime(key, System.currentTimeMillis());
        }
    }

    @Override
    protected boolean isExpired() {
        // A zero value means nothing has been loaded yet. With nothing stored it stays 0, so now
        // minus 0 is far above any int interval and the first check reports expired.
        if (lastTimestamp == 0) {
            lastTimestamp = readStoredTime(key);
        }
        return (System.currentTimeMillis() - lastTimestamp) >= intervalMs;
    }

}

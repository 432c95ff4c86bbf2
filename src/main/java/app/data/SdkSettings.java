/*
 * Holds process-wide SDK settings and counters as static fields, so every caller shares one copy
 * and there is no per-instance state. Only enabled and expireTime have public getters. Seven
 * fields have package access and are read and written directly by other classes in app.data:
 * verbose, syncEnabled, reportIntervalMs, lastReportTime, offline, sessionStart and
 * trackingOptOut.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

public final class SdkSettings {

    private static boolean enabled = true;
    private static boolean autoReport = true;
    private static boolean fromCache = false;
    private static boolean debugMode = false;
    private static boolean collectEnabled = true;
    private static int sampleRate = -1;
    private static boolean logEnabled = true;
    private static List<String> tags = new ArrayList<>();
    static boolean verbose = false;
    private static int connectTimeoutMs = 3000;
    private static int readTimeoutMs = 3000;
    private static boolean retryEnabled = true;
    private static boolean secure = true;
    private static long expireTime = -1;
    private static boolean sampled = false;
    private static int level = 1;
    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private static long sessionTimeoutMs = 1000 * 60 * 5;

    private static int sentCount = 0;
    private static int failCount = 0;

    private static boolean initialized = false;


    private static List eventQueue = new ArrayList();
    private static int batchSize = 80;
    private static long counter = 0;

    private static ArrayList<String> allowedHosts = new ArrayList<>();


    private static ArrayList<String> pendingUrls = new ArrayList<>();
    private static long lastSentTime = 0;
    static boolean syncEnabled = true;
    private static boolean busy = false;
    private static long startTime = 0;

    /**
     * 1000 * 60 * 60 = 3600000 ms, which is one hour and fits easily in an int.
     */
    static int reportIntervalMs = 1000 * 60 * 60;
    static long lastReportTime = 0;
    static boolean offline = false;

    private static int lastErrorCode = -1;

    private static boolean locked = false;
    private static boolean crashed = false;

    private static boolean paused = false;

    static long sessionStart = 0;

    static boolean trackingOptOut = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static long getExpireTime() {
        return expireTime;
    }
}

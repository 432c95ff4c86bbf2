/*
 * Holds the app's debug switch, off: logging, crash reporting and the ad SDK take it as their
 * debug flag, and reporting and analytics start only while it is off.
 */
package com.sollario.mall.base;

public class DebugConfig {

    public static final Boolean DEBUG = false;
}

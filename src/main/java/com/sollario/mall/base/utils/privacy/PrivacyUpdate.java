package com.sollario.mall.base.utils.privacy;

import java.io.Serializable;

/**
 * 隐私政策更新记录: the newest policy version and how the user is told of it
 * (forcedNotice 1 = dialog, 2 = red dot).
 */
public class PrivacyUpdate implements Serializable {
    private int version;
    private int forcedNotice;

    public int getVersion() {
        return version;
    }

    public int getForcedNotice() {
        return forcedNotice;
    }
}

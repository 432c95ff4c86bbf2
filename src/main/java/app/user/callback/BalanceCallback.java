/*
 * Single-method listener that hands the caller a RespBalance result.
 */
package app.user.callback;

import com.sollario.mall.user.model.entity.response.RespBalance;

/**
 * 获取余额回调
 */
public interface BalanceCallback {
    void onBalanceLoaded(RespBalance respBalance);
}

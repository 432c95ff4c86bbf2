package network;

import com.sollario.mall.base.http.ResponEntity;

/**
 * 请求结果回调；失败时 entity 为 null
 */
public interface ResponseCallback<T> {
    void onResponse(ResponEntity<T> entity);
}

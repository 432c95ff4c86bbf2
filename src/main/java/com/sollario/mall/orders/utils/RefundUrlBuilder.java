/*
 * Builds the refund web page URLs under the home URL from WebUrlUtils, putting values in as given.
 * For example, order "A1", sku 5, business type 0 and service type 2 give home +
 * "/v1#/user/order/A1/refundApply?skuId=5&serviceType=2".
 */
package com.sollario.mall.orders.utils;

import com.sollario.mall.webview.WebUrlUtils;

public class RefundUrlBuilder {

    public static String buildRefundApplyUrl(String orderId, int skuId, int businessType, int serviceType) {
        String url = WebUrlUtils.getInstance().getHomeUrl() + "/v1#/user/order/" + orderId + "/refundApply?skuId=" + skuId;
        // Zero or negative business and service types are left out of the query.
        if (businessType > 0) {
            url += "&businessType=" + businessType;
        }
        if (serviceType > 0) {
            url += "&serviceType=" + serviceType;
        }
        return url;
    }

    public static String buildRefundDetailUrl(String orderId, String serviceId) {
        return WebUrlUtils.getInstance().getHomeUrl() + "/v1#/user/order/" + orderId + "/refundDetail?serviceId=" + serviceId;
    }
}

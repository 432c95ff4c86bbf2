/*
 * Converts a raw response body into the value a request's Flowable emits.
 */
package com.sollario.mall.base.http;

public interface ResponseParser<T> {
    T parse(String data) throws Exception;
}

/*
 * Reports an asynchronous result: a value with a message on success, or an error text.
 */
package com.telbeza.buzz.callbacks;

public interface BuzzCallback<T> {
    void onSuccess(T response, String message);

    void onFailure(String error);
}

package com.telbeza.buzz;

import com.telbeza.buzz.callbacks.BuzzCallback;

/**
 * The same callback as BuzzCallback, under the name the registration path uses.
 */
public interface BaseCallback<T> extends BuzzCallback<T> {
}

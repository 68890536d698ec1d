/*
 * Receives the item a user tapped, typed by the parameter T.
 */
package com.telbeza.buzz.callbacks;

public interface BuzzClickListener<T> {
    void onClick(T item);
}

/*
 * Callback that hands one value of type T to its single method.
 */
package com.renreria.data;

public interface Action<T>{
    void onAction(T file);
}

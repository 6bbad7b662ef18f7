/*
 * Generic callback that hands back either a result of type T or the exception that stopped it.
 */
package com.galvovex.ruzhou.digital.callback;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}

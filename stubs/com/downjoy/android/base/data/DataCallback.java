/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.data;

/**
 * Receives the outcome of a request, on the main thread.
 */
public interface DataCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable e);
}

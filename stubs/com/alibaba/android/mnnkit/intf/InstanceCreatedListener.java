// Stand-in for MNN Kit's InstanceCreatedListener (not on Maven Central): the result of an
// asynchronous detector creation.
package com.alibaba.android.mnnkit.intf;

public interface InstanceCreatedListener<T> {
    void onSucceeded(T instance);

    void onFailed(int errorCode, Error error);
}

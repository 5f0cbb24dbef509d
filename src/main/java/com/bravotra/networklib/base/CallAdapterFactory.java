/*
 * create returns an adapter that keeps the wrapped adapter's response type and runs each adapted
 * result through the given function.
 */
package com.bravotra.networklib.base;

import java.lang.reflect.Type;

import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Wraps a CallAdapter so that what it adapts is passed through a function.
 */
public class CallAdapterFactory {
    public static <R, T> CallAdapter<R, Object> create(final CallAdapter<R, T> adapter, final Function function) {
        return new CallAdapter<R, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<R> call) {
                try {
                    // Function.apply declares a checked Exception, so any failure is rethrown
                    // unchecked, wrapped in a RuntimeException.
                    return function.apply(adapter.adapt(call));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}

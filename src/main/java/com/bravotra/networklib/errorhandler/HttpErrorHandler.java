package com.bravotra.networklib.errorhandler;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import retrofit2.HttpException;

/**
 * Error resume function for the network calls: logs the failure (with the HTTP status when there
 * is one) and passes it on to the subscriber. It serves both Observable and Flowable calls.
 */
public class HttpErrorHandler<T> implements Function<Throwable, HttpErrorHandler.Error<T>> {
    private static final String TAG = "HttpErrorHandler";

    @Override
    public Error<T> apply(Throwable throwable) {
        if (throwable instanceof HttpException) {
            Log.e(TAG, "HTTP " + ((HttpException) throwable).code() + ": " + throwable.getMessage());
        } else {
            Log.e(TAG, "request failed: " + throwable);
        }
        return new Error<>(throwable);
    }

    /** A source that only signals the error, to Observers and Subscribers alike. */
    public static class Error<T> implements ObservableSource<T>, Publisher<T> {
        private final Throwable throwable;

        Error(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public void subscribe(Observer<? super T> observer) {
            Observable.<T>error(throwable).subscribe(observer);
        }

        @Override
        public void subscribe(Subscriber<? super T> subscriber) {
            Flowable.<T>error(throwable).subscribe(subscriber);
        }
    }
}

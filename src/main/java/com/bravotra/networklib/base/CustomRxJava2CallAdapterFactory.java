/*
 * Wraps Retrofit's stock RxJava2 call adapter so that Observable and Flowable service methods
 * subscribe on the io scheduler, deliver on the Android main thread, optionally pass each item
 * through the caller-supplied function, and route errors into HttpErrorHandler through
 * onErrorResumeNext. get first asks the stock factory for an adapter. Only a non-null adapter
 * whose raw return type is Observable or Flowable is wrapped through CallAdapterFactory.create
 * with the matching transform. Every other return type gets the stock result back unchanged.
 */
package com.bravotra.networklib.base;

import com.bravotra.networklib.errorhandler.HttpErrorHandler;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class CustomRxJava2CallAdapterFactory extends CallAdapter.Factory{

    private CallAdapter.Factory mFactory;

    public static CustomRxJava2CallAdapterFactory create(Function function){
        return new CustomRxJava2CallAdapterFactory(function);
    }

    public CustomRxJava2CallAdapterFactory(Function function) {
        this.function = function;
        // The delegate is built once per instance and supplies the underlying adapter that each
        // wrapper decorates.
        this.mFactory = RxJava2CallAdapterFactory.create();
    }
    private Function function;

    @Override
    public  CallAdapter<?, ?>  get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A null result means the stock factory cannot adapt this return type; returning that null
        // at the end lets Retrofit move on to its next registered factory.
        CallAdapter callAdapter = mFactory.get(returnType, annotations, retrofit);
        Class rawType = getRawType(returnType);
        if (callAdapter != null) {
            if (rawType == Observable.class) {
                return CallAdapterFactory.create(callAdapter, new Function<Observable<?>, Observable<?>>() {
                    @Override
                    public Observable<?> apply(Observable<?> observable) throws Exception {
                        Observable<?> errorObservable = observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        if(function != null){
                            // map sits before onErrorResumeNext, so an exception thrown by the
                            // function also reaches HttpErrorHandler; because it follows
                            // observeOn, the mapping runs on the main thread.
                            errorObservable =  errorObservable .map(function).onErrorResumeNext(
                                    new HttpErrorHandler());
                        }else{
                            errorObservable =  errorObservable.onErrorResumeNext(
                                    new HttpErrorHandler());
                        }
                        return errorObservable;
                    }
                });
            } else if (rawType == Flowable.class) {
                return CallAdapterFactory.create(callAdapter, new Function<Flowable<?>,Flowable<?>>() {
                    @Override
                    public Flowable<?> apply(Flowable<?> flowableData) throws Exception {
                        Flowable<?> errorFlowable = flowableData
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        if(function != null){
                            // Same ordering as the Observable branch: mapping errors are handled
                            // too, and mapping happens after the switch to the main thread.
                            errorFlowable =  errorFlowable .map(function).onErrorResumeNext(
                                    new HttpErrorHandler());
                        }else{
                            errorFlowable =  errorFlowable .onErrorResumeNext(
                                    new HttpErrorHandler());
                        }
                        return errorFlowable;
                    }
                });
            }
        }
        return callAdapter;
    }
}

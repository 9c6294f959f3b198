/*
 * Wraps a Target so its request can run synchronously, on NetEngine's executor with callbacks, or
 * as an RxJava Observable. Every path calls target.buildUrl() and passes the returned string to a
 * JSONConvert, which turns it into an instance of the target's result class. A converter set on
 * this request takes precedence over the NetEngine default.
 */
package com.cybezo.net.scene.request;

import android.os.Process;
import android.support.annotation.NonNull;

import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.scene.JSONConvert;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.target.Target;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class NetRequest<T> {

    @NonNull
    protected Target target;

    /**
     * Optional per-request converter; when it is null, parse falls back to
     * NetEngine.getJsonConvert() at call time.
     */
    JSONConvert jsonConvert;

    public NetRequest(@NonNull Target target) {
        this.target = target;
    }

    public NetRequest<T> setJsonConvert(JSONConvert convert) {
        this.jsonConvert = convert;
        return this;
    }

    /**
     * Performs the designated request.
     */
    public T execute() {

        // Runs on the calling thread. The string returned by buildUrl, which for GetTarget and
        // PostTarget is the client's request result, is converted directly.
        String url = target.buildUrl();
        return parse(url);
    }

    @SuppressWarnings("unchecked")
    protected T parse(String url) {
        // The converter is resolved on each call, so a later setJsonConvert affects every parse
        // that follows it.
        JSONConvert convert = jsonConvert != null ? jsonConvert : NetEngine.getJsonConvert();
        try {
            // JSON parse failures are rethrown as NetworkException with exception_parse_json; any
            // other exception propagates unchanged.
            return convert.parse(url, (Class<T>) target.getResultClass());
        } catch (JsonParseException e) {
            throw new NetworkException(NetExcep.exception_parse_json, e.getMessage());
        }
    }

    /**
     * Performs this request on the network executor and dispatches the result
     * or the failure to the given callback. Always returns immediately.
     */
    public boolean enqueue(final NetCallBack<T> callback) {
        NetEngine.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Lowers the priority of the executor thread. Both callbacks run on this
                    // thread, not on the caller's.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    String url = target.buildUrl();
                    T result = parse(url);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
            }
        });
        // The result is false in every case; the outcome is reported only through the callback.
        return false;
    }

    /**
     * Wraps this request in an Observable that is subscribed on the network executor.
     */
    public Observable<T> toObservable() {
        // The Observable is cold, so each subscription repeats the request. It emits a single
        // value and then completes, and an exception thrown here is delivered to onError by
        // Observable.create.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                String url = target.buildUrl();
                e.onNext(parse(url));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.from(NetEngine.getExecutor()));
    }

}

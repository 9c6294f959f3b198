package com.cybezo.net.scene;

import com.cybezo.net.scene.request.NetRequest;
import com.cybezo.net.scene.target.GetTarget;
import com.cybezo.net.scene.target.PostTarget;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's requests: {@link #request(NetParams)} makes a {@link NetRequest} that is executed in place,
 * enqueued on the engine's executor or wrapped in an Observable. Set up once with {@link #init(Config)}.
 */
public class NetEngine {
    private static Config config;
    private static final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    public static void init(Config netConfig) {
        config = netConfig;
    }

    public static Config getConfig() {
        return config;
    }

    public static <T> NetRequest<T> request(NetParams<T> params) {
        return (params.isPost() ? new PostTarget() : new GetTarget()).request(params);
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static RequestConvert getClient() {
        return config.getRequestConvert();
    }

    public static JSONConvert getJsonConvert() {
        return config.getJsonConvert();
    }
}

/*
 * Collects one request through a staged builder: Builder sets base, path, segments, version and
 * token flags, get() or post() picks the method with its parameters, and responseType fixes the
 * result class before build hands back the same instance. Every stage writes into one shared
 * NetParams, so nothing is copied between steps. getUrl assembles the url on each call, taking the
 * engine's default base at that moment when none was set.
 */
package com.cybezo.net.scene;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One request of the api: where it goes, what it sends and the type its answer is parsed into.
 * The url is {@code <base>/v<apiVersion><path>[/<segment>...][?query]}, the base being the engine's default
 * ({@link Config#getBaseUrl()}) unless {@link Builder#baseUrl(String)} gives one; {@link Builder#withoutApiPrefix()}
 * leaves out the version segment.
 */
public class NetParams<T> {
    private String baseUrl;
    private String path = "";
    private final List<Object> pathSegments = new ArrayList<>();
    private int apiVersion = 1;
    private boolean withoutApiPrefix;
    private boolean noToken;
    private boolean post;
    private final Map<String, Object> queryMap = new LinkedHashMap<>();
    private final Map<String, Object> paramMap = new LinkedHashMap<>();
    private Object bodyObject;
    private final Set<FormBody> postExtra = new LinkedHashSet<>();
    private Class<T> resultClass;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        // With no base url given, NetEngine.init must have run first, since the default comes from
        // its config.
        NetUrl url = new NetUrl(baseUrl != null ? baseUrl : NetEngine.getConfig().getBaseUrl());
        if (!withoutApiPrefix) {
            url.append("v" + apiVersion);
        }
        url.append(path);
        for (Object segment : pathSegments) {
            // Segments pass through String.valueOf, so path /files plus appendPath(42) ends in
            // /v1/files/42.
            url.append(segment);
        }
        StringBuilder sb = new StringBuilder(url.build());
        // A query already present in the base or path makes the first pair start with &, e.g.
        // /x?a=1 plus b=2 gives /x?a=1&b=2.
        char separator = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
            // Pairs keep insertion order and are form-encoded, so a space becomes + and a null
            // value becomes the text null.
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public Object getBodyObject() {
        return bodyObject;
    }

    public Set<FormBody> getPostExtra() {
        return postExtra;
    }

    public Class<T> getResultClass() {
        return resultClass;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isNoToken() {
        return noToken;
    }

    /**
     * A form field of a POST; a {@link java.io.File} value is sent as a file.
     */
    public static class FormBody {
        public final String name;
        public final Object value;

        FormBody(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class Builder {
        /**
         * Starts as NetParams<Object>; responseType later retypes this same instance rather than
         * copying it.
         */
        final NetParams<Object> params = new NetParams<>();

        public Builder baseUrl(String baseUrl) {
            params.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String path) {
            params.path = path;
            return this;
        }

        public Builder appendPath(Object segment) {
            params.pathSegments.add(segment);
            return this;
        }

        public Builder apiVersion(int version) {
            params.apiVersion = version;
            return this;
        }

        public Builder withoutApiPrefix() {
            params.withoutApiPrefix = true;
            return this;
        }

        public Builder noToken() {
            params.noToken = true;
            return this;
        }

        public Get.ParamsBuilder get() {
            return new Get.ParamsBuilder(params);
        }

        public Post.ParamsBuilder post() {
            // Only this call sets post, which NetEngine reads to choose a POST target over a GET
            // one.
            params.post = true;
            return new Post.ParamsBuilder(params);
        }
    }

    public abstract static class MethodBuilder<B extends MethodBuilder<B>> {
        final NetParams<Object> params;

        MethodBuilder(NetParams<Object> params) {
            this.params = params;
        }

        @SuppressWarnings("unchecked")
        public B queryParam(String key, Object value) {
            // A repeated key overwrites the value but keeps its first position.
            params.queryMap.put(key, value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public <R> ResultBuilder<R> responseType(Class<R> type) {
            NetParams<R> typed = (NetParams<R>) (NetParams<?>) params;
            typed.resultClass = type;
            return new ResultBuilder<>(typed);
        }
    }

    public static class Get {
        public static class ParamsBuilder extends MethodBuilder<ParamsBuilder> {
            ParamsBuilder(NetParams<Object> params) {
                super(params);
            }
        }
    }

    public static class Post {
        public static class ParamsBuilder extends MethodBuilder<ParamsBuilder> {
            ParamsBuilder(NetParams<Object> params) {
                super(params);
            }

            /**
             * A field of the JSON object sent as the body.
             */
            public ParamsBuilder bodyParam(String key, Object value) {
                params.paramMap.put(key, value);
                return this;
            }

            /**
             * An object whose fields are sent in the JSON body.
             */
            public ParamsBuilder jsonBody(Object body) {
                // A later call replaces the earlier object.
                params.bodyObject = body;
                return this;
            }

            /**
             * A form field; the request is then sent as multipart/form-data.
             */
            public ParamsBuilder multipartParam(String name, Object value) {
                // FormBody compares by identity, so two fields with the same name and value are
                // both kept, in insertion order.
                params.postExtra.add(new FormBody(name, value));
                return this;
            }
        }
    }

    public static class ResultBuilder<R> {
        private final NetParams<R> params;

        ResultBuilder(NetParams<R> params) {
            this.params = params;
        }

        /**
         * Returns the shared instance itself, so builder calls made after build still change it.
         */
        public NetParams<R> build() {
            return params;
        }
    }
}

/*
 * Immutable pair of an integer code and an untyped payload that carries preview information.
 */
package com.cybezo.io.preview;

/**
 * 预览信息承载对象
 */

public final class PreviewBullet {
    private final int code;
    private final Object payload;

    private PreviewBullet(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    /**
     * In the code-only form the payload is an empty string, not null.
     */
    public static PreviewBullet of(int code){
        return new PreviewBullet(code,"");
    }

    public static PreviewBullet ofPayload(int code,Object payload){return new PreviewBullet(code,payload);}

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPayload() {
        return (T) payload;
    }

    public int getCode() {
        return code;
    }
}

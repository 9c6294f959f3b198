/*
 * Sends GET and POST calls through the shared client and hands back the body of a successful
 * response. Both go through checkResponse, which turns any other status into a NetworkException,
 * and an IOException, from sending or from reading an error body, is wrapped by connectionFailed.
 */
package com.cybezo.net.base;

import com.cybezo.model.BaseError;
import com.cybezo.model.json.JSON;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.Header;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.google.gson.JsonElement;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs a call on the shared client and answers the body of a successful response. An unsuccessful one
 * becomes a {@link NetworkException} carrying the error code of its body
 * ({@code {"success":false,"errors":{"error":"<code>","message":"<text>"}}}) and its status; a failed
 * connection becomes {@link NetExcep#exception_know_host}.
 */
public class BaseHttpCall {

    protected static ResponseBody get(String url, Header... headers) {
        try {
            return checkResponse(CybezoOkHttpClient.executeGet(url, null, headers));
        } catch (IOException e) {
            throw connectionFailed(e);
        }
    }

    protected static ResponseBody post(String url, RequestBody body, Header... headers) {
        try {
            return checkResponse(CybezoOkHttpClient.executePost(url, body, null, headers));
        } catch (IOException e) {
            throw connectionFailed(e);
        }
    }

    private static NetworkException connectionFailed(IOException e) {
        NetworkException exception = new NetworkException(NetExcep.exception_know_host, e.getMessage());
        exception.initCause(e);
        return exception;
    }

    private static ResponseBody checkResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            return response.body();
        }
        // The error body is read before the response is closed, because it cannot be read
        // afterwards.
        String text = response.body() != null ? response.body().string() : null;
        response.close();
        // Without a usable error body the status decides: a 503 becomes service_error with the
        // HTTP reason phrase, a 404 becomes unknown.
        NetExcep type = response.code() >= 500 ? NetExcep.service_error : NetExcep.unknown;
        String message = response.message();
        BaseError error = null;
        try {
            JsonElement errors = JSON.parseObject(text).get("errors");
            // A body that does not parse, or lacks an errors object, leaves error null.
            error = errors != null && errors.isJsonObject() ? JSON.parseObject(errors, BaseError.class) : null;
        } catch (RuntimeException e) {
            // not a JSON error body
        }
        if (error != null && error.error != null) {
            try {
                // The server's code must equal a NetExcep name; any other code gives unknown, even
                // for a 5xx status.
                type = NetExcep.valueOf(error.error);
            } catch (IllegalArgumentException e) {
                type = NetExcep.unknown;
            }
            // The message falls back to the code when the body has none.
            message = error.message != null ? error.message : error.error;
        }
        throw new NetworkException(type, message, response.code());
    }
}

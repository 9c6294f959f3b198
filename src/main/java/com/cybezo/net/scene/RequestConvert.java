package com.cybezo.net.scene;

import com.cybezo.net.Header;

import java.util.Set;

/**
 * Sends a request and answers the body of the response.
 */
public interface RequestConvert {

    String requestWithBody(String url, String content, Set<NetParams.FormBody> formBodies, Set<Header> headers);

    String requestWithHeaders(String url, Set<Header> headers);
}

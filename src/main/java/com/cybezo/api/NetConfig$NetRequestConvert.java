/*
 * Builds the request body for POST calls and sends it, or sends a GET with headers, passing the
 * network work to NetUtils. requestWithBody chooses between a JSON body, a URL-encoded form and a
 * multipart form according to which content and form fields are given.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.RequestConvert;

import java.io.File;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetConfig$NetRequestConvert implements RequestConvert {
  @Override
  public String requestWithBody(final String url, final String content, Set<NetParams.FormBody> formBodies, final Set<Header> headers) {
    // A JSON body is created only for non-empty content; null or "" leaves body null, so the form
    // branch or the empty fallback below decides what is sent.
    RequestBody body = null;
    if (!TextUtils.isEmpty(content)) {
      body = RequestBody.create(CybezoOkHttpClient.JSON_MEDIA_TYPE, content);
    }
    if (formBodies != null && !formBodies.isEmpty()) {
      // multipart is needed when there is already a body or any of the values is a file
      boolean isFormData = false;
      if (body != null) {
        isFormData = true;
      } else {
        for (NetParams.FormBody fb : formBodies) {
          if (fb.value instanceof File) {
            isFormData = true;
            break;
          }
        }
      }
      // Example: content "{}" plus field a=1 gives a multipart form whose first part is the JSON
      // body, while no content and only string fields give a plain URL-encoded form.
      if (isFormData) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (body != null) {
          builder.addPart(body);
        }
        for (NetParams.FormBody fb : formBodies) {
          if (fb.value instanceof File) {
            builder.addFormDataPart(fb.name, ((File)fb.value).getName(), RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, (File) fb.value));
          } else {
            builder.addFormDataPart(fb.name, String.valueOf(fb.value));
          }
        }
        builder.setType(MultipartBody.FORM);
        body = builder.build();
      } else {
        FormBody.Builder builder = new FormBody.Builder();
        for (NetParams.FormBody fb : formBodies) {
          builder.add(fb.name, String.valueOf(fb.value));
        }
        body = builder.build();
      }
    }
    // With no content and no form fields, an empty JSON-typed body is still posted.
    if (body == null) {
      body = RequestBody.create(CybezoOkHttpClient.JSON_MEDIA_TYPE, "");
    }
    return NetUtils.postForString(url, body, headers);
  }

  @Override
  public String requestWithHeaders(final String url, final Set<Header> headers) {
    return NetUtils.getResponseString(url, headers);
  }
}

/*
 * Sends the SDK's HTTP calls through one shared OkHttp client that getInstance builds once. Most
 * fetch methods and searchArticles ask NewSDKInterface for a URL and go through getRequest, which
 * adds the shared query fields from HttpRequestParams. createUser, updateUser, registerDevice,
 * deleteDevice, createTicket and fetchTicketFields go through enqueuePostParams as form posts, and
 * uploads build multipart bodies. Form and multipart bodies take their fields from buildParams,
 * which merges the caller's map with HttpRequestParams.buildParamMap. Most results reach the
 * caller through HttpRequestCallBack on OkHttp worker threads; the two tagged uploads post a
 * SocketConnectMessage on the default EventBus instead, and downloadFile writes to disk.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.text.TextUtils;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.Upload;
import com.cyvelix.internet.subscriber.Subscriber;
import com.cyvelix.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import android.support.v4.util.ArrayMap;

public class HttpRequestManager {
    /**
     * Singleton instance; it and client are set together in getInstance and cleared together by
     * reset.
     */
    private static HttpRequestManager instance;
    /**
     * Shared by every request method. It is null until the first getInstance call and again after
     * reset, so a method called on a held instance in that gap fails at client.newCall.
     */
    private static OkHttpClient client = null;

    private HttpRequestManager() {
    }

    /**
     * Double-checked locking builds the instance and the client on the first call only. The
     * context given then is the one HttpInterceptor keeps, and contexts passed to later calls are
     * ignored until reset.
     */
    public static HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Logging stays at Level.NONE, so this interceptor is in the chain but writes
                    // nothing.
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
                            .setLevel(HttpLoggingInterceptor.Level.NONE);
                    // The connect timeout is 15 seconds, and read and write timeouts keep OkHttp's
                    // defaults. HttpInterceptor is a network interceptor, so it sees each request
                    // as it goes on the wire, after the application-level logging interceptor.
                    OkHttpClient okHttpClient = builder.addInterceptor(logging).connectTimeout(15L, TimeUnit.SECONDS)
                            .addNetworkInterceptor(new HttpInterceptor(context))
                            .build();
                    client = okHttpClient;
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the MIME type from the file name's extension in the JDK file name map. A name the
     * map does not know, or one with no extension, falls back to application/octet-stream.
     */
    private String getContentType(String path) {
        String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(
                path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Builds a multipart/form-data POST with one part per param, then an optional file part named
     * by key. A null file gives a body of the params alone.
     */
    private Request buildMultipartRequest(String url, String key, File file,
                                          Param[] params) {
        params = orEmptyParams(params);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Param param : params) {
            // Each param becomes a part with only a Content-Disposition header and no media type,
            // so its value is sent as the string's UTF-8 bytes.
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\""
                            + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (file != null) {
            String fileName =
                    file.getName();
            // OkHttp reads the file when the request body is written, not here. The file must
            // therefore still exist when the call runs, and the upload callbacks touch it only
            // after the call ends.
            RequestBody fileBody = RequestBody.create(MediaType.parse(getContentType(fileName)), file);
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; " + "name= " + key + ";  " + "filename=\""
                            + fileName + "\""), fileBody);
        }
        MultipartBody multipartBody = builder.build();
        return new Request.Builder().url(url).post(multipartBody)
                .build();
    }

    /**
     * Builds an application/x-www-form-urlencoded POST. FormBody encodes each key and value, so
     * params are passed raw, and a null array gives an empty body.
     */
    private Request buildFormRequest(String url, Param[] params) {
        params = (params == null) ? new Param[0] : params;
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody)
                .build();
    }

    /**
     * Drops both singletons so the next getInstance builds a fresh client with its new context. It
     * takes no lock, and instances already handed out keep working only after getInstance runs
     * again, because client is null until then.
     */
    public static void reset() {
        client = null;
        instance = null;
    }

    /**
     * Sends only the shared fields, with no caller params, and adds the file as a multipart part
     * under voiceTag. enqueueUpload posts the outcome on EventBus.
     */
    private void enqueueVoiceUpload(Context context, String url, String voiceTag, File file, Upload upload, String uploadTag) {
        Param[] params = buildParams(null, context);
        Request request = buildMultipartRequest(url, voiceTag, file, params);
        enqueueUpload(file, request, upload, uploadTag);
    }

    /**
     * Common path for form posts: merge the caller's params with the shared fields, build the
     * form, and report through the callback.
     */
    private void enqueuePostParams(Context context, String url, Map<String, String> paramsMap, HttpRequestCallBack callBack) {
        Param[] params = buildParams(paramsMap, context);
        Request request = buildFormRequest(url, params);
        enqueue(request, callBack);
    }

    /**
     * Runs the upload and reports both outcomes as a SocketConnectMessage with status 1600. Its
     * object is JSON text carrying upload_tag, so listeners can match the result to the upload
     * that started it.
     */
    private void enqueueUpload(final File file, Request request, final Upload upload, final String uploadTag) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // The file is deleted on failure as well as on success.
                    if (file != null) {
                        file.delete();
                    }
                    JSONObject object = new JSONObject();
                    // On failure the JSON holds only error -1 and upload_tag.
                    object.put("error", -1);
                    object.put("upload_tag", uploadTag);
                    SocketConnectMessage connectMessage = new SocketConnectMessage();
                    connectMessage.setStatus(1600);
                    connectMessage.setObject(object.toString());
                    EventBus.getDefault().post(connectMessage);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not checked, and any body is parsed as JSON. A body that
                    // is not JSON throws into the catch, which skips both the file delete and the
                    // event.
                    String resultData = response.body().string();
                    JSONObject object = new JSONObject(resultData);
                    if (object.has("data")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if (dataObject.has("url") && dataObject.has("type")) {
                            String url = dataObject.getString("url");
                            String type = dataObject.getString("type");

                            // When both keys are present, the URL is copied into upload if at
                            // least one of url and type is non-empty. A null upload just skips the
                            // copy.
                            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(type)) {
                                if (upload != null) {
                                    upload.setUrl(url);
                                }
                            }
                        }
                    }
                    if (file != null) {
                        file.delete();
                    }
                    // The server's own JSON is forwarded with upload_tag added, so listeners see
                    // the whole response, including any data object.
                    object.put("upload_tag", uploadTag);
                    SocketConnectMessage connectMessage = new SocketConnectMessage();
                    connectMessage.setStatus(1600);
                    connectMessage.setObject(object.toString());
                    EventBus.getDefault().post(connectMessage);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * onRequestStart runs on the calling thread before the call is queued. onFailure and
     * onResponse run later on an OkHttp worker thread, so callbacks that need the main thread must
     * hand off themselves.
     */
    private void enqueue(Request request, final HttpRequestCallBack httpRequestCallBack) {
        if (httpRequestCallBack != null) {
            httpRequestCallBack.onRequestStart();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (httpRequestCallBack != null) {
                    // Only the exception message is passed on, and it may be null.
                    httpRequestCallBack.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, including errors, arrives here with its body text; only
                // transport failures reach onFailure. The body is read fully into memory, and an
                // IOException while reading it goes back to OkHttp rather than to the callback.
                if (httpRequestCallBack != null) {
                    httpRequestCallBack.onResponse(response.body().string());
                }
            }
        });
    }

    /**
     * Turns the caller's map plus HttpRequestParams.buildParamMap into a Param array. The shared
     * fields are put after the caller's, so a caller key such as version is overwritten by the
     * shared value, and the caller's map itself is changed.
     */
    private Param[] buildParams(Map<String, String> paramsMap, Context context) {
        if (paramsMap == null) {
            // A null map is replaced by an empty ArrayMap, so calls with no params still send the
            // shared fields.
            paramsMap = new ArrayMap<>();
        }
        Map<String, String> initParams = HttpRequestParams.buildParamMap(context);
        paramsMap.putAll(initParams);
        // The array is sized after the merge, so it is filled exactly, in the map's iteration
        // order.
        Param[] params = new Param[paramsMap.size()];
        Set<Map.Entry<String, String>> entrys = paramsMap.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entrys) {
            params[i++] = new Param(entry.getKey(), entry.getValue());
        }

        return params;
    }

    /**
     * Treats null as no params so the multipart loop can iterate without a null check.
     */
    private Param[] orEmptyParams(Param[] params) {
        if (params == null)
            return new Param[0];
        else
            return params;
    }

    /**
     * Appends & and the shared query string to the URL, so the URL from NewSDKInterface must
     * already contain a ? and its own params. For example, a base ending in ?page=2 becomes
     * ?page=2&appid=...&version=3 and so on. A null url becomes the text null.
     */
    private void getRequest(Context context, String url, HttpRequestCallBack callBack) {
        String requestUrl = new StringBuilder(String.valueOf(url)).append("&").append(HttpRequestParams.buildQueryString(context)).toString();
        Request request = new Request.Builder().url(requestUrl).build();
        enqueue(request, callBack);
    }

    public void fetchCategories(Context context, int perPageSize, int page, HttpRequestCallBack requestCallBack) {
        String url = NewSDKInterface.categoriesUrl(context, perPageSize, page);
        getRequest(context, url, requestCallBack);
    }

    /**
     * Subscriber is passed where an HttpRequestCallBack is expected, so it receives the same
     * start, failure and response calls.
     */
    public void fetchChatMessages(Context context, int perPageSize, int page, Subscriber subscriber) {
        String url = NewSDKInterface.chatMessagesUrl(context, perPageSize, page);
        getRequest(context, url, subscriber);
    }


    public void createUser(Context context, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.createUserUrl(context);
        enqueuePostParams(context, url, null, httpRequestCallBack);
    }


    /**
     * Voice upload under the part name filename. Its result comes back on EventBus with status
     * 1600, not through a callback.
     */
    public void uploadVoice(Context context, File file, Upload upload, String uploadTag) {
        String uploadUrl = NewSDKInterface.chatUploadUrl(context);
        enqueueVoiceUpload(context, uploadUrl, "filename", file, upload, uploadTag);
    }

    /**
     * Unlike the voice uploads, the file part is named upload, the file is left in place, and the
     * result goes to the callback.
     */
    public void uploadFile(Context context, File file, HttpRequestCallBack httpRequestCallBack) {
        String uploadUrl = NewSDKInterface.attachmentUploadUrl(context);
        Param[] params = buildParams(null, context);
        Request request = buildMultipartRequest(uploadUrl, "upload", file, params);
        enqueue(request, httpRequestCallBack);
    }

    /**
     * Performs the same multipart upload as uploadVoice but posts the result with status 2100. On
     * success the local file is renamed rather than deleted, so it stays on disk under a name
     * derived from the returned URL.
     */
    public void uploadFileWithTag(Context context, final File file, final String uploadTag) {
        String url = NewSDKInterface.chatUploadUrl(context);
        Param[] param = buildParams(null, context);
        Request request = buildMultipartRequest(url, "filename", file, param);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // On failure the file is kept, and only upload_tag and error -1 are posted.
                    JSONObject object = new JSONObject();
                    object.put("upload_tag", uploadTag);
                    object.put("error", -1);
                    SocketConnectMessage connectMessage = new SocketConnectMessage();
                    connectMessage.setStatus(2100);
                    connectMessage.setObject(object.toString());
                    EventBus.getDefault().post(connectMessage);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String resultData = response.body().string();
                    JSONObject object = new JSONObject(resultData);
                    if (object.has("data")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        if (dataObject.has("url") && dataObject.has("type")) {
                            String url = dataObject.getString("url");
                            // keep the local file under the md5 of its url
                            File newFile = new File(FilePath.b, MD5Utils.md5(url) + ".amr");
                            // After a successful renameTo, the delete on the old path finds
                            // nothing to remove. If the rename fails, the delete removes the
                            // original.
                            file.renameTo(newFile);
                            file.delete();
                        }
                    }
                    // As in enqueueUpload, the server JSON is forwarded with upload_tag added, and
                    // a body that cannot be parsed throws into the catch and posts nothing.
                    object.put("upload_tag", uploadTag);
                    SocketConnectMessage connectMessage = new SocketConnectMessage();
                    connectMessage.setStatus(2100);
                    connectMessage.setObject(object.toString());
                    EventBus.getDefault().post(connectMessage);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public void fetchChildCategories(Context context, String id, int perPageSize, int page,
                               HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.childCategoriesUrl(id, perPageSize, page, context);
        getRequest(context, url, httpRequestCallBack);
    }

    public void searchArticles(Context context, String key, HttpRequestCallBack httpRequestCallBack) {
        // The search key is URL-encoded before it goes into the URL, so for example a b becomes
        // a+b. A null key throws before any request is made.
        String url = NewSDKInterface.searchArticlesUrl(URLEncoder.encode(key), context);
        getRequest(context, url, httpRequestCallBack);
    }

    public void updateUser(Context context, Map<String, String> params, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.updateUserUrl(context);
        enqueuePostParams(context, url, params, httpRequestCallBack);
    }

    /**
     * Streams the response into path/fileName and calls callBack.a(fileName) only after the whole
     * body is written. Transport failures, error statuses and write errors all end without calling
     * the callback.
     */
    public void downloadFile(String downloadUrl, final String path, final String fileName, final FileDownLoadCallBack callBack) {
        Request request = new Request.Builder().url(downloadUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    File file = new File(path, fileName);

                    // Parent directories are created only when the target is missing. An existing
                    // file is truncated by the FileOutputStream, so its old content is replaced.
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        parent.mkdirs();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    int len = 0;
                    // Copies in 2048-byte chunks until read returns -1 at the end of the body.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (callBack != null) {
                        callBack.a(fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    public void fetchArticles(Context context, int perPageSize, int page, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.articlesUrl(context, perPageSize, page);
        getRequest(context, url, httpRequestCallBack);
    }

    public void registerDevice(Context context, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.registerDeviceUrl(context);
        enqueuePostParams(context, url, null, httpRequestCallBack);
    }

    public void fetchCategoryArticles(Context context, String id, int perPageSize, int page, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.categoryArticlesUrl(id, perPageSize, page, context);
        getRequest(context, url, httpRequestCallBack);
    }

    public void fetchArticle(Context context, String id, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.articleUrl(id, context);
        getRequest(context, url, httpRequestCallBack);
    }

    /**
     * Caller params are merged with the shared fields and sent as a form POST, and the merge
     * changes the caller's map.
     */
    public void deleteDevice(Context context, Map<String, String> params, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.deleteDeviceUrl(context);
        enqueuePostParams(context, url, params, httpRequestCallBack);
    }

    public void fetchTickets(Context context, int perPageSize, int page, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.ticketsUrl(context, perPageSize, page);
        getRequest(context, url, httpRequestCallBack);
    }

    public void fetchTicketFields(Context context, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.ticketFieldsUrl(context);
        // Sent as a form POST carrying only the shared fields, unlike the other fetch methods,
        // which use GET.
        enqueuePostParams(context, url, null, httpRequestCallBack);
    }

    public void fetchTicketComments(Context context, String id, int perPageSize, int page, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.ticketCommentsUrl(id, perPageSize, page, context);
        getRequest(context, url, httpRequestCallBack);
    }

    public void fetchTicket(Context context, String id, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.ticketUrl(context, id);
        getRequest(context, url, httpRequestCallBack);
    }

    public void createTicket(Context context, Map<String, String> params, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.createTicketUrl(context);
        enqueuePostParams(context, url, params, httpRequestCallBack);
    }


    public void fetchUserFields(Context context, int perPageSize, int page, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.userFieldsUrl(context, perPageSize, page);
        getRequest(context, url, httpRequestCallBack);
    }

    public void fetchChatAgents(Context context, HttpRequestCallBack httpRequestCallBack) {
        String url = NewSDKInterface.chatAgentsUrl(context);
        getRequest(context, url, httpRequestCallBack);
    }
}

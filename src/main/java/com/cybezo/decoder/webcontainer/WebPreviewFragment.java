/*
 * Shows a previewed web page in a WebView. onCreateView builds and configures the view once and
 * starts loading; applyPreviewParams reloads whenever new parameters arrive after the view exists.
 * loadContent reads the URI and headers from the stored preview parameters and installs a
 * WebViewClient whose start and finish callbacks flip the shared ready flag and the progress bar.
 * captureScreenshot checks that flag, so it returns a bitmap only after a page has finished
 * loading. onDestroy clears the WebView's cache and history.
 */
package com.cybezo.decoder.webcontainer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.Map;

public class WebPreviewFragment extends PreviewableFragment {
    /**
     * Cached across onCreateView calls so the WebView and its loaded page survive when the
     * fragment's view is created again; it is inflated only while null.
     */
    private View rootView;
    private WebView webView;
    ProgressBar progressBar;

    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        // The page loads only when the WebView already exists. Params stored earlier are picked up
        // by the loadContent(true) call inside onCreateView. The method returns true whatever the
        // params are.
        super.applyPreviewParams(params);
        if (webView != null && params != null)
            loadContent(true);
        return true;
    }

    /**
     * Requires webView to be non-null, so onCreateView must have run first. Visibility is applied
     * even when no params are stored; in that case nothing is loaded.
     */
    public void loadContent(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        PreviewParams params = getPreviewParams();
        if (params != null) {
            // A new client is set on each call and replaces the previous one, so only the latest
            // load drives the ready flag and the progress bar.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    view.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    setReady(true);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Marks the fragment not ready, so captureScreenshot returns null while a page
                    // is loading.
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    setReady(false);
                }
            });

            WebView webView = this.webView;
            String url = params.getUri().toString();
            Map<String, String> headers = params.getHeaders();
            webView.loadUrl(url, headers);
            // The load has already started above; the VdsAgent call runs only when isRightClass
            // matches the WebView.loadUrl(String, Map) descriptor.
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;Ljava/util/Map;)V", "android/webkit/WebView")) {
                VdsAgent.loadUrl((View) webView, url, headers);
            }
        }
    }

    /**
     * Pairs a listener with the WebView. Its main-looper handler calls onPageTap only for message
     * code 123, and only when the listener is non-null.
     */
    private static class Webpagecallback {
        final OnTouchPageListener listener;
        final WebView webView;
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 123) {
                    if (listener != null)
                        listener.onPageTap(webView);
                }
            }
        };

        Webpagecallback(OnTouchPageListener listener, WebView webView) {
            this.listener = listener;
            this.webView = webView;
        }

    }


    @Nullable
    public Bitmap captureScreenshot() {
        // Returns null before the first onPageFinished and again after each onPageStarted.
        if (!isReady()) return null;
        try {
            // RGB_565 uses 2 bytes per pixel, so a 1080x1920 view needs about 4 MB. A zero
            // measured width or height makes createBitmap throw, and the catch turns that into
            // null.
            Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            webView.draw(canvas);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and configured only once. Later calls skip straight to syncing the
        // progress bar and return the same root.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.decoder_layout_web_preview, null);
            webView = (WebView) rootView.findViewById(R.id.wv_preview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);              //将图片调整到适合webview的大小
            webSettings.setSavePassword(false);
            // LOAD_NO_CACHE makes each load fetch from the network rather than the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);              //将图片调整到适合webview的大小
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // On API 19 and above the WebView draws on a hardware layer; on older versions it
            // draws on a software layer.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebChromeClient chromeClient = new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    VdsAgent.onProgressChangedStart(view, newProgress);
                    super.onProgressChanged(view, newProgress);
                    VdsAgent.onProgressChangedEnd(view, newProgress);
                }
            };
            webView.setWebChromeClient(chromeClient);
            if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient", "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
                VdsAgent.setWebChromeClient(webView, chromeClient);
            }
            // Exposes a Webpagecallback to page scripts under the given name. Its listener only
            // writes a debug log.
            webView.addJavascriptInterface(new Webpagecallback(new OnTouchPageListener() {
                @Override
                public void onPageTap(View webView) {
                    Log.d("WebPreviewFragment", "onTouch=====================");
                }
            }, webView), "fangcloud");
            // Removes these names so page scripts cannot reach objects registered under them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // Starts the first load with whatever params are already stored.
            loadContent(true);

        }
        // Runs on every call, so a reused root shows the spinner only while a load is still in
        // progress.
        progressBar.setVisibility(isReady() ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView ran, because webView is used without a null check.
        webView.clearCache(true);
        webView.clearHistory();
    }


}

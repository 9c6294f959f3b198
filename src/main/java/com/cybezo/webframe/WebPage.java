/*
 * Hosts a WebView that fills this FrameLayout, with a loading overlay stacked above it, and
 * reports page progress to one optional OnPageLoadStateChanged listener. Each constructor funnels
 * into initWebView, which sets up the settings and installs a WebViewClient and a WebChromeClient.
 * Their callbacks toggle the overlay and call the listener. Callers then register bridge objects
 * through addJsInterface and start pages with loadUrl. The overlay shows when loading begins and
 * hides when a page finishes, and the history helpers delegate straight to the WebView.
 */
package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cybezo.proya.R;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.HashMap;

public class WebPage extends FrameLayout {

    /**
     * Created in initWebView during construction, so the methods that use it without a null check
     * rely on that having run first.
     */
    WebView webView;
    private View loadingView;
    /**
     * The client callbacks read this when each event fires, so a listener set after loading starts
     * still receives later events; every callback skips it when it is null.
     */
    OnPageLoadStateChanged loadStateListener;

    public WebPage(Context context) {
        this(context, null);
    }

    public WebPage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * Called from the constructor, so every setting and client is in place before any page can
     * load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        Context ctx = getContext();
        webView = new WebView(ctx);
        WebSettings webKitSettings = webView.getSettings();
        webKitSettings.setJavaScriptEnabled(true);
        webKitSettings.setDomStorageEnabled(true);
        // 使用宽视口
        webKitSettings.setUseWideViewPort(true);
        // 内容适应屏幕
        webKitSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webKitSettings.setSupportZoom(true);
        // 启用内置缩放
        webKitSettings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        webKitSettings.setDisplayZoomControls(false);

        // Turns off saved passwords, saved form data, the database and the app cache, while normal
        // HTTP caching stays on through LOAD_DEFAULT.
        webKitSettings.setSavePassword(false);
        webKitSettings.setDatabaseEnabled(false);
        webKitSettings.setSaveFormData(false);
        webKitSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webKitSettings.setAppCacheEnabled(false);
        LayoutParams mWebviewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The WebView is added first and the loading view second, so in this FrameLayout the
        // overlay draws on top of the page.
        addView(webView, mWebviewParams);
        loadingView = LayoutInflater.from(ctx).inflate(R.layout.loading, null);
        loadingView.bringToFront();
        addView(loadingView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The overlay is hidden and the WebView made visible, then the listener receives
                // whatever title the WebView now reports.
                hideLoading();
                webView.setVisibility(View.VISIBLE);
                if (loadStateListener != null) {
                    loadStateListener.onPageFinished(view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the overlay again for every navigation, including link clicks inside the
                // page, not only for loads started through loadUrl.
                showLoading();
                if (loadStateListener != null) {
                    loadStateListener.onPageStarted();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (loadStateListener != null) {
                    loadStateListener.onPageError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebSettings settings = view.getSettings();
                // Re-enables automatic image loading on each in-page navigation, then keeps the
                // default decision, which lets the WebView load the URL itself.
                settings.setLoadsImagesAutomatically(true);
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL certificate error cancels the load instead of proceeding, so a page
                // with a certificate problem is not displayed.
                if (handler != null) {
                    handler.cancel();
                }
            }

        });

        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The default progress handling is wrapped between the VdsAgent start and end
                // calls.
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null or empty titles are dropped, so the listener only sees non-empty ones.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (loadStateListener != null) {
                    loadStateListener.onTitleReceived(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        // The same client is also handed to VdsAgent, but only when its isRightClass check matches
        // the WebView.setWebChromeClient signature.
        if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient", "(Landroid/webkit/WebChromeClient;)V",
                "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        // Removing these names stops page scripts from reaching any objects registered under them;
        // objects added later through addJsInterface stay reachable.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

    }

    /**
     * Exposes object to page JavaScript under the name key, and only its methods annotated with
     * JavascriptInterface can be called, as in Webpagecallback.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(String key, Object object) {
        if (webView != null) {
            webView.addJavascriptInterface(object, key);
        }
    }

    public void loadUrl(String url, HashMap<String, String> map) {
        // map supplies extra HTTP request headers for this load; the overlay is shown before the
        // load starts, so it appears even before onPageStarted fires.
        showLoading();
        webView.loadUrl(url, map);
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;Ljava/util/Map;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl((View) webView, url, map);
        }
    }


    public boolean canGoBack() {
        return webView.canGoBack();
    }


    public void clearBrowsingData() {
        // Clears back and forward history, saved form data and the cache, including disk files
        // because of the true argument.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
    }

    public boolean goBack() {
        // Returns false when there is no history to go back to, so a caller such as a back-press
        // handler can fall back to its own behaviour.
        if (webView == null || !webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }


    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    public String getTitle() {
        return webView.getTitle();
    }


    public void setOnPageLoadStateChanged(OnPageLoadStateChanged listener) {
        this.loadStateListener = listener;
    }
}

/*
 * Base listener for the JavaScript bridge that handles closing and browser-opening against a held
 * Activity and leaves the other listener methods to subclasses. onClose finishes the activity with
 * RESULT_OK. openInBrowser reads a URL from a JSON payload and launches an external viewer for it.
 */
package com.cybezo.webframe.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybezo.model.json.JSON;
import com.google.gson.JsonObject;

public abstract class OnJsLoadSuccessWithContext implements OnJsonLoadSuccessed {
    @NonNull
    public final Activity activity;

    public OnJsLoadSuccessWithContext(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Bridge calls arrive off the UI thread, so finishing is posted to the UI thread; the
        // isFinishing check turns a repeated close request into a no-op.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

            }
        });
    }

    @Override
    public void openInBrowser(String data) {
        try {
            // Expects a payload such as {"url": "..."} holding an http or https address; a missing
            // or empty url does nothing.
            JsonObject object = JSON.parseObject(data);
            if (object.has("url")) {
                String url = object.get("url").getAsString();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    String scheme = content_url.getScheme();
                    // Only http and https pass, compared case-insensitively: tel:123 has the
                    // scheme tel and returns without launching, and a URL with no scheme gives
                    // null and also returns.
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return;
                    }
                    // BROWSABLE limits the match to activities that accept links opened from a
                    // browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // A payload that fails to parse, a url value that is not a string, or an intent that
            // no activity can handle is caught here and only logged.
            e.printStackTrace();
        }
    }
}

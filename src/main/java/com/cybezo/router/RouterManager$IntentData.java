/*
 * Stores an intent as its URI string plus its extras bundle, so a deferred intent can be kept and
 * later rebuilt by toIntent.
 */
package com.cybezo.router;

import android.content.Intent;
import android.os.Bundle;

import java.net.URISyntaxException;

class RouterManager$IntentData {
        String uri;
        Bundle extras;

        private RouterManager$IntentData() {
        }

        /**
         * Exceptions are printed and swallowed rather than thrown to the caller.
         */
        static RouterManager$IntentData fromIntent(Intent intent) {
            RouterManager$IntentData ret = null;
            try {
                ret = new RouterManager$IntentData();
                ret.uri = intent.toUri(0);
                ret.extras = intent.getExtras();
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Returns null when the stored URI string cannot be parsed. Otherwise the saved extras are
         * put on top of whatever the URI string restored.
         */
        Intent toIntent() {
            try {
                Intent ret = Intent.parseUri(uri, 0);
                if (extras != null) {
                    ret.putExtras(extras);
                }
                return ret;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

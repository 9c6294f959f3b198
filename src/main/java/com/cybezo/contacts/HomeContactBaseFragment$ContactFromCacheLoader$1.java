/*
 * Runnable that the cache loader posts to the UI thread. It hands the already sorted cached
 * contact list to the fragment's showContacts, because view updates must run on the main thread.
 */
package com.cybezo.contacts;

import java.util.ArrayList;

class HomeContactBaseFragment$ContactFromCacheLoader$1 implements Runnable {
    final HomeContactBaseFragment$ContactFromCacheLoader loader;
    final ArrayList contacts;

    HomeContactBaseFragment$ContactFromCacheLoader$1(HomeContactBaseFragment$ContactFromCacheLoader paramContactFromCacheLoader, ArrayList paramArrayList) {
        this.loader = paramContactFromCacheLoader;
        this.contacts = paramArrayList;
    }

    @Override
    public void run() {
        this.loader.fragment.showContacts(this.contacts);
    }
}

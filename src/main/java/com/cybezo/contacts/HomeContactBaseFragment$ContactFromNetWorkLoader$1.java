package com.cybezo.contacts;

import java.util.ArrayList;

class HomeContactBaseFragment$ContactFromNetWorkLoader$1 implements Runnable {
    final HomeContactBaseFragment$ContactFromNetWorkLoader loader;
    final ArrayList contacts;

    HomeContactBaseFragment$ContactFromNetWorkLoader$1(HomeContactBaseFragment$ContactFromNetWorkLoader paramContactFromNetWorkLoader, ArrayList paramArrayList) {
        this.loader = paramContactFromNetWorkLoader;
        this.contacts = paramArrayList;
    }

    @Override
    public void run() {
        // Runs on the UI thread so showContacts can touch views; the list was sorted on the worker
        // thread.
        this.loader.fragment.showContacts(this.contacts);
    }
}

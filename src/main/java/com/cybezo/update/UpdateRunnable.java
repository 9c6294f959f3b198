/*
 * Starts the APK download for UpdateService off the main thread; if starting throws, message 1
 * reaches the notification handler's default branch, which stops the service.
 */
package com.cybezo.update;

class UpdateRunnable implements Runnable {

    final UpdateService service;

    UpdateRunnable(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.downloadApk(service.updateResponse.apk_url);
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
            service.handler.sendMessage(service.handler.obtainMessage(1));
        }
    }
}

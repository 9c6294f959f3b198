/*
 * Performs the update check off the main thread and fans the result out to UpdateManager's
 * listeners. process sends the installed version code and name, an MD5 of the first signing
 * certificate and the channel to the server, returning the parsed response or false if anything
 * throws. onResult maps that to status 0 when the response's update field is Yes, ignoring case,
 * and to 1 otherwise.
 */
package com.cybezo.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.cybezo.CustomizedInfo;
import com.cybezo.api.DeviceApi;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;

import java.security.MessageDigest;
import java.util.ArrayList;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class UpdateProcesser extends BaseProcessable {
    final UpdateManager manager;

    UpdateProcesser(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    protected Object process(lanronia.execute.process.ProcessParam param) {
        String packageName = manager.appContext.getPackageName();
        try {
            PackageInfo pi = manager.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            String new_md5 = null;
            if (pi.signatures != null) {
                // Only the first signature is hashed; its MD5 is sent as hex, and stays null if
                // the package reports no signatures.
                Signature sig = pi.signatures[0];
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = sig.toByteArray();
                md.update(digest);
                byte[] encrypt = md.digest();
                new_md5 = SystemHelper.bytesToHex(encrypt);
            }
            NetRequest<UpdateResponse> engine = NetEngine.request(DeviceApi.checkUpdate(pi.versionCode, pi.versionName, new_md5, CustomizedInfo.getChannel()));
            return engine.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResult(ProcessParam processParam, Object object) {
        int status = 1;
        // False or any other non-response result becomes a null response with status 1, so
        // listeners see null only together with status 1.
        UpdateResponse response = object instanceof UpdateResponse ? (UpdateResponse) object : null;
        if (response != null && ("Yes").equalsIgnoreCase(response.update)) {
            status = 0;
        }
        // 监听器会在回调中移除自身，因此遍历副本
        for (CybezoUpdateListener listener : new ArrayList<>(manager.listeners)) {
            listener.onUpdateChecked(status, response);
        }
    }

}

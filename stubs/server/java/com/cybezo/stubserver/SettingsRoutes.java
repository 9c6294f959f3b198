// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Reply;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): the language setting, the enterprise admin's real-name (identity)
 * verification, device registration with the enterprise's two-step verification rule, and the update check.
 * Updates are the files {@code <versionCode>_<versionName>.apk} in the data folder's {@code update/} (with an
 * optional {@code <versionCode>_<versionName>.txt} as the update log); the highest code newer than the app's is
 * offered and served at /update/{file}. The enterprise's seed may set {@code two_step_verification} ("need": the
 * app asks to turn it on, "force": it must), {@code real_name_identity_status} and {@code expires_at} (after it
 * every call with a token is refused as enterprise_expired).
 */
final class SettingsRoutes {
    private static final int IDENTITY_TRIES_A_DAY = 5;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private final CybezoServer server;
    private final Store store;
    private final File updates;

    SettingsRoutes(CybezoServer server) {
        this.server = server;
        store = server.store;
        updates = new File(store.blobs.getParentFile(), "update");
        server.route("POST", V1 + "/user/language_setting", true, this::language);
        server.route("POST", V1 + "/user/verify_identity", true, this::verifyIdentity);
        server.route("POST", V1 + "/user/device_register", true, this::registerDevice);
        server.route("GET", V1 + "/user/check_two_step", true, call -> {
            JsonObject o = new JsonObject();
            o.addProperty("two_step_verification", call.user.two_step_verification);
            return o;
        });
        server.route("GET", V1 + "/device/check_update", false, this::checkUpdate);
        server.route("GET", "/update", false, call -> Reply.file(apk(call.id), call.id));
    }

    private Object language(Call call) {
        String language = call.str("language");
        if (language == null || language.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "No language given");
        }
        call.user.language = language;
        Store.Device device = store.devices.get(String.valueOf(call.str("device_token")));
        if (device != null && device.user == call.user.id) {
            device.language = language;
        }
        return new JsonObject();
    }

    /** Mainland resident identity number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean validIdentityNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private Object verifyIdentity(Call call) {
        User u = call.user;
        if (!"admin".equals(u.user_group)) {
            throw new ApiError(403, "only_admin_user_can_verify_identity", "Only an administrator can verify the enterprise");
        }
        if (store.enterprise.has("real_name_identity_status")
                && "success_to_verify".equals(store.enterprise.get("real_name_identity_status").getAsString())) {
            throw new ApiError(400, "already_verified_successfully", "The enterprise is already verified");
        }
        List<Long> tries = store.identityTries.computeIfAbsent(u.id, id -> new ArrayList<>());
        tries.removeIf(time -> time < Store.now() - 24 * 3600);
        if (tries.size() >= IDENTITY_TRIES_A_DAY) {
            throw new ApiError(400, "identity_verify_too_many_times", "Too many verifications today");
        }
        tries.add(Store.now());
        if (!validIdentityNumber(call.str("identity_number"))) {
            throw new ApiError(400, "invalid_identity_card_number_from_service_provider", "The identity number is not valid");
        }
        String name = call.str("identity_name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "inconsistent_identity_card_number_and_name", "The name does not match the identity number");
        }
        String image = call.str("identity_image");
        if (image == null || image.isEmpty()) {
            throw new ApiError(400, "invalid_identity_image", "No identity image");
        }
        store.enterprise.addProperty("real_name_identity_status", "success_to_verify");
        JsonObject o = new JsonObject();
        o.addProperty("identity_status", "success_to_verify");
        return o;
    }

    private Object registerDevice(Call call) {
        User u = call.user;
        String rule = store.enterprise.has("two_step_verification") ? store.enterprise.get("two_step_verification").getAsString() : "";
        if (!u.two_step_verification && rule.equals("need")) {
            throw new ApiError(403, "need_to_open_two_step_verification", "Please turn on two-step verification");
        }
        if (!u.two_step_verification && rule.equals("force")) {
            throw new ApiError(403, "force_to_open_two_step_verification", "Two-step verification must be turned on");
        }
        String token = call.str("device_token");
        if (token == null || token.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "No device token");
        }
        Store.Device device = new Store.Device();
        device.user = u.id;
        device.appVersion = call.str("current_app_version");
        device.language = u.language;
        store.devices.put(token, device);
        JsonObject o = new JsonObject();
        o.addProperty("is_available", true);
        return o;
    }

    private File apk(String name) {
        File file = name == null ? null : new File(updates, name);
        if (file == null || !name.matches("\\d+_[^/\\\\]+\\.apk") || !file.isFile()) {
            throw new ApiError(404, "resource_not_found", "No such update: " + name);
        }
        return file;
    }

    private Object checkUpdate(Call call) throws IOException {
        long current = call.num("versionCode", 0);
        File newest = null;
        File[] files = updates.listFiles((dir, name) -> name.matches("\\d+_[^/\\\\]+\\.apk"));
        for (File file : files == null ? new File[0] : files) {
            if (code(file) > current && (newest == null || code(file) > code(newest))) {
                newest = file;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("update", newest == null ? "No" : "Yes");
        if (newest != null) {
            String base = newest.getName().substring(0, newest.getName().length() - 4);
            File log = new File(updates, base + ".txt");
            o.addProperty("new_version", base.substring(base.indexOf('_') + 1));
            o.addProperty("apk_url", server.getUrl() + "/update/" + encode(newest.getName()));
            o.addProperty("new_md5", md5(newest));
            o.addProperty("target_size", newest.length());
            o.addProperty("update_log", log.isFile() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "");
        }
        return o;
    }

    private static long code(File apk) {
        return Long.parseLong(apk.getName().substring(0, apk.getName().indexOf('_')));
    }

    private static String encode(String name) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

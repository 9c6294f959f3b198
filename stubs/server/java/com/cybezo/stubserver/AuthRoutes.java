// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Reply;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): sign-in and the account. The SSO web sign-in page redirects, on good
 * credentials, to the app's login deep link {@code cybezologin://login?loginInfo={auth_key, client_id, expires_in}}
 * (router/RouterFilterPresenter.kt); the app trades the auth_key for a token at auth/openapi_login.
 * Signing in on the web by QR code: the web sign-in page asks for a code and shows {@code <host>/qr_login/<code>} as a
 * QR code; the signed-in app scans it and opens that page with its token (login/WebPageLoadActivity), which ties the
 * code to the user; confirming there gives the web page, polling its code, a session of its own.
 */
final class AuthRoutes {
    static final String LOGIN_DEEP_LINK = "cybezologin://login?loginInfo=";
    private static final long AUTH_KEY_SECONDS = 300;
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private final Store store;
    /** QR sign-in codes: the user who scanned each (null until scanned) and, once confirmed, the web session's token. */
    private final Map<String, QrLogin> qrLogins = new HashMap<>();

    AuthRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", "/sso/api/mobile_login", false, call -> Reply.html(page("")));
        server.route("POST", "/sso/api/mobile_login", false, this::webLogin);
        server.route("GET", "/sso/api/mobile_register", false, call -> Reply.html(registerPage("")));
        server.route("POST", "/sso/api/mobile_register", false, this::webRegister);
        server.route("POST", "/sso/api/logout", true, this::logout);
        server.route("POST", "/sso/api/confirm_logout", false, this::logout);
        server.route("GET", "/v1/auth/openapi_login", false, this::openApiLogin);
        server.route("GET", V1 + "/auth/openapi_login", false, this::openApiLogin); // the sign-in host may carry /api
        server.route("GET", V1 + "/user/account_info", true, call -> store.accountJson(call.user));
        server.route("POST", "/sso/api/qr_login", false, this::newQrLogin);
        server.route("GET", "/sso/api/qr_login", false, this::qrLoginState);
        server.route("GET", "/qr_login", true, this::scanQrLogin);
        server.route("POST", "/qr_login", false, this::confirmQrLogin);
    }

    private static String page(String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>"
                + "<h1>Sign in to Cybezo</h1><p style=\"color:red\">" + error + "</p>"
                + "<form method=\"post\" action=\"/sso/api/mobile_login\">"
                + "<p><input name=\"login\" placeholder=\"Email or phone\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
    }

    private static String registerPage(String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Register</title></head><body>"
                + "<h1>Create a Cybezo account</h1><p style=\"color:red\">" + error + "</p>"
                + "<form method=\"post\" action=\"/sso/api/mobile_register\">"
                + "<p><input name=\"name\" placeholder=\"Name\"></p>"
                + "<p><input name=\"login\" placeholder=\"Email\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Register</button></p></form></body></html>";
    }

    private Object webLogin(Call call) throws UnsupportedEncodingException {
        Store.User user = store.userByLogin(call.str("login"));
        if (user == null || user.deleted || !user.is_active || !user.password.equals(call.str("password"))) {
            return Reply.html(page("Wrong account or password"));
        }
        return signedIn(user);
    }

    /** The registration form creates the user and signs them in, as the sign-in page does. */
    private Object webRegister(Call call) throws UnsupportedEncodingException {
        String name = call.str("name"), login = call.str("login"), password = call.str("password");
        if (name == null || name.trim().isEmpty() || login == null || !login.contains("@") || password == null || password.isEmpty()) {
            return Reply.html(registerPage("Name, email and password are required"));
        }
        if (store.userByLogin(login) != null) {
            return Reply.html(registerPage("This email is already registered"));
        }
        Store.User user = new Store.User();
        user.id = store.newId();
        user.name = name.trim();
        user.email = login;
        user.password = password;
        store.users.put(user.id, user);
        return signedIn(user);
    }

    private Object signedIn(Store.User user) throws UnsupportedEncodingException {
        String key = Store.randomKey();
        Store.AuthKey authKey = new Store.AuthKey();
        authKey.user = user.id;
        authKey.clientId = Store.randomKey();
        authKey.expiresAt = Store.now() + AUTH_KEY_SECONDS;
        store.authKeys.put(key, authKey);
        JsonObject info = new JsonObject();
        info.addProperty("auth_key", key);
        info.addProperty("client_id", authKey.clientId);
        info.addProperty("expires_in", AUTH_KEY_SECONDS);
        return Reply.redirect(LOGIN_DEEP_LINK + URLEncoder.encode(info.toString(), "UTF-8"));
    }

    private Object openApiLogin(Call call) {
        Store.AuthKey authKey = store.authKeys.remove(String.valueOf(call.str("auth_key")));
        if (authKey == null || authKey.expiresAt < Store.now() || !authKey.clientId.equals(call.str("client_id"))) {
            throw new ApiError(401, "authentication_failed", "The sign-in key is not valid");
        }
        String token = Store.randomKey();
        store.tokens.put(token, authKey.user);
        JsonObject o = new JsonObject();
        o.addProperty("auth_token", token);
        o.addProperty("refresh_token", Store.randomKey());
        o.addProperty("expires_at", Store.now() + TOKEN_SECONDS);
        return o;
    }

    private Object logout(Call call) {
        store.tokens.remove(String.valueOf(call.exchange.getRequestHeaders().getFirst("Auth-Token")));
        return new JsonObject();
    }

    /** The web sign-in page's code and the address to show as a QR code. */
    private Object newQrLogin(Call call) {
        String code = Store.randomKey();
        qrLogins.put(code, new QrLogin());
        String host = "http://" + call.exchange.getRequestHeaders().getFirst("Host");
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("url", host + "/qr_login/" + code);
        return o;
    }

    /** The web page polls its code: waiting, scanned, or confirmed with the web session's token. */
    private Object qrLoginState(Call call) {
        QrLogin login = qrLogin(call.id);
        JsonObject o = new JsonObject();
        o.addProperty("state", login.token != null ? "confirmed" : login.user != null ? "scanned" : "waiting");
        if (login.token != null) {
            o.addProperty("auth_token", login.token);
        }
        return o;
    }

    /** The app opens the scanned address signed in: the code is the user's, who confirms on the page. */
    private Object scanQrLogin(Call call) {
        QrLogin login = qrLogin(call.id);
        login.user = call.user.id;
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in on the web</title></head><body>"
                + "<h1>Sign in to Cybezo on the web as " + call.user.name + "?</h1>"
                + "<form method=\"post\" action=\"/qr_login/" + call.id + "\">"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>");
    }

    private Object confirmQrLogin(Call call) {
        QrLogin login = qrLogin(call.id);
        if (login.user == null) {
            throw new ApiError(400, "qr_login_not_scanned", "Scan the code with the app first");
        }
        login.token = Store.randomKey();
        store.tokens.put(login.token, login.user);
        return Reply.redirect(LOGIN_DEEP_LINK.substring(0, LOGIN_DEEP_LINK.indexOf('?')));
    }

    private QrLogin qrLogin(String code) {
        QrLogin login = code == null ? null : qrLogins.get(code);
        if (login == null) {
            throw new ApiError(404, "qr_login_expired", "The QR code has expired");
        }
        return login;
    }

    private static final class QrLogin {
        Long user;
        String token;
    }
}

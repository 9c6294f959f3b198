/*
 * Drives the lock settings in Robolectric and checks that a number lock, a pattern lock or a
 * fingerprint guards a screen that returns from the background. setLock walks from the main screen
 * to the set-lock screen and enters the lock twice. Each test then pauses and resumes a screen
 * with backgroundAndReturn and looks for the fragment tagged LockManager.LOCK_TAG, whose presence
 * means the lock is showing. type and draw feed the number pad and the pattern view, and the lock
 * state is read back from the LockManager singleton. DeviceKeyStore is installed as a security
 * provider only by the fingerprint test and is removed in tearDown.
 */
package com.cybezo.service.security.lock;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.stubserver.CybezoServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A number lock (or a pattern) set from the lock settings screen; after the app has been in the background for the
 * auto-lock time chosen on its screen the lock screen asks for it on return, refuses a wrong code and opens with the right one.
 * The lock opens with an enrolled fingerprint (Robolectric's fingerprint shadow is the device's sensor).
 * From the launcher: Me, Settings, Password lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Security.addProvider does nothing when a provider of the same name is already installed,
        // so removing it here lets the next fingerprint test install a fresh DeviceKeyStore with
        // an empty key map. Removing a name that was never added has no effect, so the tests that
        // skip the provider are unaffected.
        Security.removeProvider(DeviceKeyStore.NAME);
    }

    /** From the launcher (Me, Settings, Password lock): chooses the lock of {@code mode}, enters it twice; returns the lock settings screen. */
    private Activity setLock(String mode, Consumer<Activity> enter) throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.openTab(main, main.getString(com.cybezo.proya.R.string.main_tab_mine));
        AppLauncher.click(main, "lin_setting");
        Activity settings = AppLauncher.startNext();
        AppLauncher.click(settings, "lin_password_lock");
        Activity lockSettings = AppLauncher.startNext();
        AppLauncher.click(lockSettings, "area_lock");
        Activity choose = AppLauncher.startNext();
        AppLauncher.click(choose, mode);
        // The request is kept so that the set screen's result can be handed back to the chooser by
        // hand later, because Robolectric does not deliver activity results between started
        // activities.
        ShadowActivity.IntentForResult setRequest = shadowOf(choose).getNextStartedActivityForResult();
        Activity set = AppLauncher.startNext();
        enter.accept(set);
        // The pause comes between the first entry and the confirming one, giving the set screen
        // time to be ready for the second entry before it is typed.
        idle(600);
        enter.accept(set);
        assertTrue(set.isFinishing());
        // Only the result code is passed on, with no data; the chooser finishing right after shows
        // that it acts on this code alone.
        shadowOf(choose).receiveResult(setRequest.intent, shadowOf(set).getResultCode(), null);
        assertTrue(choose.isFinishing());
        return lockSettings;
    }

    private Activity setNumberLock(String code) throws Exception {
        Activity lockSettings = setLock("area_number_lock", set -> type(set, code));
        assertTrue(LockManager.getInstance().isNumberLockEnabled());
        return lockSettings;
    }

    @Test
    public void numberLockAsksAfterBackgroundAndOpensWithTheRightCode() throws Exception {
        Activity lockSettings = setNumberLock("1234");
        // Setting the lock leaves the auto-lock time at 0, and this test later picks 30 seconds
        // and then "immediately" on the auto-lock screen.
        assertEquals(0, LockManager.getInstance().getAutoLockTime());

        backgroundAndReturn(lockSettings); // back on the lock settings, which now offer the auto-lock time
        AppLauncher.click(lockSettings, "area_auto_lock");
        FragmentActivity locked = (FragmentActivity) AppLauncher.startNext();
        AppLauncher.click(locked, "area_second_30");
        assertEquals(30 * 1000, LockManager.getInstance().getAutoLockTime());
        // backgroundAndReturn keeps the screen away for 600 ms, well under the 30 000 ms just
        // chosen, so the lock must not appear on return.
        backgroundAndReturn(locked);
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        AppLauncher.click(locked, "area_immediately");
        backgroundAndReturn(locked);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "0000");
        AppLauncher.show(locked, "number_lock");
        TextView tips = (TextView) locked.findViewById(com.cybezo.service.R.id.lock_tips);
        // One wrong code leaves MAX_FAILED_TIMES - 1 tries; for example, a limit of 5 would put 4
        // into the lock_password_wrong message.
        assertEquals(locked.getString(com.cybezo.service.R.string.lock_password_wrong, LockManager.MAX_FAILED_TIMES - 1), tips.getText().toString());
        // After the wait the lock fragment is still in place, so a wrong code only updates the
        // tips and never dismisses the lock.
        idle(600);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "1234");
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));
    }

    /** A pattern set by drawing it twice is asked for on return; a wrong one is refused, the right one opens. */
    @Test
    public void patternLockAsksOnReturnAndOpensWithTheRightPattern() throws Exception {
        // The points are column-row pairs, so "00102021" passes through (0,0), (1,0), (2,0) and
        // (2,1); the wrong pattern drawn later, "00011121", passes through (0,0), (0,1), (1,1) and
        // (2,1).
        Activity lockSettings = setLock("area_pattern_lock", set -> draw(set, "00102021"));
        assertTrue(LockManager.getInstance().isPatternLockEnabled());

        backgroundAndReturn(lockSettings);
        FragmentManager screens = ((FragmentActivity) lockSettings).getSupportFragmentManager();
        assertNotNull(screens.findFragmentByTag(LockManager.LOCK_TAG));
        draw(lockSettings, "00011121");
        AppLauncher.show(lockSettings, "pattern_lock");
        TextView tips = (TextView) lockSettings.findViewById(com.cybezo.service.R.id.lock_tips);
        assertEquals(lockSettings.getString(com.cybezo.service.R.string.lock_password_wrong, LockManager.MAX_FAILED_TIMES - 1), tips.getText().toString());
        assertNotNull(screens.findFragmentByTag(LockManager.LOCK_TAG));

        draw(lockSettings, "00102021");
        assertNull(screens.findFragmentByTag(LockManager.LOCK_TAG));
    }

    /** With a fingerprint enrolled, the lock shown on return asks for it; a wrong finger is refused, the right one opens. */
    @Test
    public void fingerprintOpensTheLock() throws Exception {
        Activity lockSettings = setNumberLock("1234");
        ShadowFingerprintManager fingers = Shadow.extract(lockSettings.getSystemService(Context.FINGERPRINT_SERVICE));
        fingers.setIsHardwareDetected(true);
        // One enrolled fingerprint with hardware reported present is what lets the lock offer the
        // fingerprint check.
        fingers.setDefaultFingerprints(1);
        // The provider is added only after the number lock has been set, so any keys generated for
        // the fingerprint check land in DeviceKeyStore.keys.
        Security.addProvider(new DeviceKeyStore());

        backgroundAndReturn(lockSettings);
        FragmentManager screens = ((FragmentActivity) lockSettings).getSupportFragmentManager();
        assertNotNull(screens.findFragmentByTag(LockManager.LOCK_TAG));
        AppLauncher.waitFor(() -> screens.findFragmentByTag("finger_check") != null);
        DialogFragment check = (DialogFragment) screens.findFragmentByTag("finger_check");
        // Running the queued work first puts the lock's request to the sensor in place, so the
        // shadow has something to report the failed and then the successful match to.
        idle(0);
        fingers.authenticationFails();
        AppLauncher.show(lockSettings, "finger_check");
        TextView tips = (TextView) check.getDialog().findViewById(com.cybezo.service.R.id.tv_tips);
        assertEquals(lockSettings.getString(com.cybezo.service.R.string.fingerprint_not_recognized), tips.getText().toString());
        assertNotNull(screens.findFragmentByTag(LockManager.LOCK_TAG));

        fingers.authenticationSucceeds();
        idle(0);
        assertNull(screens.findFragmentByTag(LockManager.LOCK_TAG));
    }

    /** The device's key store (Android's keystore service), which Robolectric lacks: keeps the keys generated for an alias. */
    public static class DeviceKeyStore extends Provider {
        /**
         * Registered under this name so that lookups of the AndroidKeyStore key store and of AES
         * key generation resolve to this provider.
         */
        static final String NAME = "AndroidKeyStore";
        /**
         * Shared by Generator and Store: a key generated for an alias can be read back through the
         * key store under that same alias.
         */
        static final Map<String, Key> keys = new HashMap<>();

        DeviceKeyStore() {
            super(NAME, 1.0, "the device's key store");
            // The map is static, so each new provider instance clears it to keep keys from earlier
            // tests out.
            keys.clear();
            put("KeyStore." + NAME, Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            private String alias;

            /**
             * The alias comes from the KeyGenParameterSpec, so initialising with any other spec
             * type fails with a ClassCastException; the other two init forms leave the alias
             * unchanged.
             */
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int size, SecureRandom random) { }
            @Override protected SecretKey engineGenerateKey() {
                // A fresh random 16-byte AES key, stored under the alias from the last spec init;
                // generating again for the same alias replaces the earlier key.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                keys.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            /**
             * The password is ignored, and an unknown alias gives null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
            @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
            @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
            @Override public int engineSize() { return keys.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
            /**
             * Loading and storing do nothing, so the key store's content is only what the map
             * holds.
             */
            @Override public void engineLoad(InputStream stream, char[] password) { }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { keys.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        }
    }

    /** The screen in front goes to the background for a moment (the app with it) and comes back. */
    private static void backgroundAndReturn(Activity activity) {
        // Pausing and resuming through Instrumentation runs the activity's own onPause and
        // onResume, which is where the app notes it went away and decides on return whether to
        // lock.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        idle(600);
        system.callActivityOnResume(activity);
        // Runs the work posted on resume, such as showing the lock fragment, before the caller
        // checks for it.
        idle(0);
    }

    /** Taps the digits on the number pad of the lock shown in the activity. */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character must have a view named tv_ plus that character, so the code "1234"
            // clicks tv_1, tv_2, tv_3 and tv_4 in order.
            int id = activity.getResources().getIdentifier("tv_" + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            idle(0);
        }
    }

    /** Draws on the pattern lock shown in the activity through the points given as column-row digit pairs, in one stroke. */
    private static void draw(Activity activity, String points) {
        // The pattern view is the first child of the first child of lock_content.
        View pattern = ((ViewGroup) ((ViewGroup) activity.findViewById(com.cybezo.service.R.id.lock_content)).getChildAt(0)).getChildAt(0);
        pattern.requestLayout(); // the pattern sizes itself in a first pass, laid out in the next: a device's window has more than Robolectric's one
        idle(100);
        int button = activity.getResources().getDimensionPixelOffset(com.cybezo.service.R.dimen.lock_button_size);
        // With the first and last columns centred half a button in from each edge, the spacing is
        // (width - button) / 2; for example, a 300 px width and 60 px buttons give a 120 px pitch,
        // so column 1 lies at x = 30 + 120 = 150.
        float pitch = (pattern.getWidth() - button) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i += 2) {
            // The first point starts the stroke and the rest extend it; an up event follows the
            // last pair, so the whole string is one continuous stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = button / 2f + pitch * (points.charAt(i) - '0');
            float y = button / 2f + pitch * (points.charAt(i + 1) - '0');
            // Every event carries the same time stamp, so the drawing depends only on positions
            // and not on speed.
            pattern.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == points.length() - 2) pattern.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(0);
    }

    private static void idle(long millis) {
        AppLauncher.idle(millis);
    }
}

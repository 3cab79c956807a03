/*
 * Stand-in for the security agent library: not the real library (not rebuilt here). It follows
 * the game's activity (init, pause, resume), runs with the game's key, gives a value computed from
 * a key and the app's signing certificate, and reports an APK integrity error when told of one.
 * Each step is logged under the tag "NmssSa".
 */
package nmss.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NmssSa {
    private static final String TAG = "NmssSa";

    /** Hears the errors the agent detects. */
    public interface DetectListener {
        void onDetected(String message);
    }

    private static class Holder {
        private static final NmssSa instance = new NmssSa();
    }

    private Activity activity;
    private DetectListener listener;
    private boolean running;
    private boolean paused;

    public static NmssSa getInstObj() {
        return Holder.instance;
    }

    /** Attaches the agent to the game's activity; the listener may be null. */
    public synchronized void init(Activity activity, DetectListener listener) {
        this.activity = activity;
        this.listener = listener;
        Log.i(TAG, "init " + activity.getPackageName());
    }

    public synchronized void onPause() {
        paused = true;
        Log.i(TAG, "onPause" + (running ? "" : " (not running)"));
    }

    public synchronized void onResume() {
        paused = false;
        Log.i(TAG, "onResume" + (running ? "" : " (not running)"));
    }

    /** Starts the agent with the game's key. Needs init first. */
    public synchronized void run(String key) {
        if (activity == null) {
            throw new IllegalStateException("NmssSa.init was not called");
        }
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key must not be empty");
        }
        running = true;
        Log.i(TAG, "run" + (paused ? " (paused)" : ""));
    }

    /**
     * The SHA-256 of the key followed by each signing certificate of the app, as lowercase hex.
     * Needs init first.
     */
    public synchronized String getCertValue(String key) {
        if (activity == null) {
            throw new IllegalStateException("NmssSa.init was not called");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes(StandardCharsets.UTF_8));
            for (Signature signature : signatures()) {
                digest.update(signature.toByteArray());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reports an integrity error of the app's package: logged, and told to the listener given to
     * init. The stand-in only reports: the two flags (telling the user, closing the app) ask for
     * nothing more here.
     */
    public synchronized void detectApkIntgError(boolean notifyUser, boolean closeApp) {
        String message = "APK integrity error: " + (activity == null ? "unknown package" : activity.getPackageName());
        Log.e(TAG, message);
        if (listener != null) {
            listener.onDetected(message);
        }
    }

    @SuppressWarnings("deprecation")
    private Signature[] signatures() {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null ? new Signature[0] : info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }
}

/*
 * Stand-in for the Unity host (the engine is not rebuilt): it plays Unity's, the user's and the
 * device's part on Robolectric. It starts the game-server stand-in, points the SDK's settings at
 * it, launches RavenUtils as the launcher activity and calls the SDK the way Unity calls it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.gameserver.GameServer;
import com.zalvovan.ravgl.RavenUtils;
import com.zalvovan.util.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

public class UnityHost {
    public static GameServer server;
    public static ActivityController<RavenUtils> controller;
    public static RavenUtils activity;
    private static final Map<Class<?>, Object> plugins = new HashMap<Class<?>, Object>();
    private static final Map<WebView, String> loadedPages = new HashMap<WebView, String>();

    /** Starts the server stand-in on a free port and launches RavenUtils: create, start, resume. */
    public static RavenUtils launch() throws Exception {
        server = GameServer.start(0);
        JSONObject settings = new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets()
                .open("zalvovan.json"), "UTF-8").useDelimiter("\\A").next());
        Iterator<String> zones = settings.getJSONObject("servers").keys();
        while (zones.hasNext()) {
            System.setProperty("zalvovan.server." + zones.next(), server.getUrl());
        }
        ShadowAlarmManager.setAutoSchedule(true);
        UnityPlayer.messages.clear();
        plugins.clear();
        loadedPages.clear();
        // -Dlaunch.link=URI launches the game by that link (a VIEW intent) instead of from the launcher.
        String link = System.getProperty("launch.link");
        Intent launching = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller = Robolectric.buildActivity(RavenUtils.class, launching).create().start().resume();
        activity = controller.get();
        // The device: a battery that reports its state, the location permission granted, an ID.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80, 100);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c93e07b2d4f68");
        idle();
        return activity;
    }

    public static void shutdown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper, the SDK's pool and the web views' page loads until all are quiet. */
    public static void idle() {
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getThreadPool();
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getTaskCount() != pool.getCompletedTaskCount() || finishPageLoads();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 5 : 20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the seconds pass on the device's clock; what falls due (alarms too) runs. */
    public static void waitSeconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        idle();
    }

    /** The dialog on top (the last shown that still shows), or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The device's web views finish loading what they were asked to load. */
    private static boolean finishPageLoads() {
        boolean loaded = false;
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            for (View view : views(dialog.getWindow().getDecorView())) {
                if (view instanceof WebView) {
                    WebView webView = (WebView) view;
                    String url = shadowOf(webView).getLastLoadedUrl();
                    if (url != null && !url.equals(loadedPages.get(webView))) {
                        loadedPages.put(webView, url);
                        if (shadowOf(webView).getWebViewClient() != null) {
                            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
                            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                        }
                        loaded = true;
                    }
                }
            }
        }
        return loaded;
    }

    /** Every view under root, in layout order. */
    public static List<View> views(View root) {
        List<View> list = new ArrayList<View>();
        list.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                list.addAll(views(group.getChildAt(i)));
            }
        }
        return list;
    }

    /** The visible texts and web pages of the dialog on top, or null when none shows. */
    public static String describeDialog() {
        Dialog dialog = dialog();
        if (dialog == null || dialog.getWindow() == null) {
            return null;
        }
        List<String> texts = new ArrayList<String>();
        List<String> pages = new ArrayList<String>();
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (!view.isShown()) {
                continue;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof WebView) {
                pages.add(String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()));
            }
        }
        return "dialog: " + String.join(", ", texts) + " | web: " + String.join(", ", pages);
    }

    /** The last Callback message Unity got with that handler number, or null. */
    public static JSONObject reply(int handlerNum) throws Exception {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] message = UnityPlayer.messages.get(i);
                if ("Callback".equals(message[1])) {
                    JSONObject json = new JSONObject(message[2]);
                    if (json.optInt("handlerNum") == handlerNum) {
                        return json;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs one call as a calls file names it: a static method (Class.method, the class in
     * com.zalvovan.unity unless given whole), an instance method of the activity
     * (activity.method) or of a plug-in object (Class#method), or an action of the user or
     * device: wait, click, back, navigate, intent, battery, network, pause, resume, result.
     */
    public static Object call(String target, Object... args) throws Exception {
        switch (target) {
            case "wait":
                waitSeconds(((Number) args[0]).doubleValue());
                return Void.TYPE;
            case "click":
                View view = dialog().findViewById(activity.getResources()
                        .getIdentifier((String) args[0], "id", activity.getPackageName()));
                view.performClick();
                return Void.TYPE;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                return Void.TYPE;
            case "navigate":
                navigate((String) args[0]);
                return Void.TYPE;
            case "intent":
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse((String) args[0])));
                return Void.TYPE;
            case "battery":
                battery((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                return Void.TYPE;
            case "network":
                network((String) args[0]);
                return Void.TYPE;
            case "pause":
                controller.pause();
                return Void.TYPE;
            case "resume":
                controller.resume();
                return Void.TYPE;
            case "result":
                shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
                        (Integer) args[0], null);
                return Void.TYPE;
            default:
                break;
        }
        Object instance;
        String className;
        String methodName;
        if (target.startsWith("activity.")) {
            instance = activity;
            className = activity.getClass().getName();
            methodName = target.substring("activity.".length());
        } else {
            boolean plugin = target.contains("#");
            int split = plugin ? target.indexOf('#') : target.lastIndexOf('.');
            className = target.substring(0, split);
            methodName = target.substring(split + 1);
            if (!className.contains(".")) {
                className = "com.zalvovan.unity." + className;
            }
            instance = null;
            if (plugin) {
                Class<?> pluginClass = Class.forName(className);
                if (!plugins.containsKey(pluginClass)) {
                    plugins.put(pluginClass, pluginClass.getConstructor().newInstance());
                }
                instance = plugins.get(pluginClass);
            }
        }
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length
                    && (instance == null) == Modifier.isStatic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                try {
                    for (int i = 0; i < args.length; i++) {
                        values[i] = convert(args[i], types[i]);
                    }
                } catch (ClassCastException e) {
                    continue;
                }
                Object value = method.invoke(instance, values);
                return method.getReturnType() == Void.TYPE ? Void.TYPE : value;
            }
        }
        throw new NoSuchMethodException(target + " for " + args.length + " arguments of these types");
    }

    /**
     * The argument as the parameter's type, or a ClassCastException when it doesn't convert; a
     * Context parameter gets the activity, as Unity hands it.
     */
    private static Object convert(Object value, Class<?> type) throws Exception {
        if (Context.class.isAssignableFrom(type)) {
            return activity;
        } else if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (type.isInstance(value)) {
            return value;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        } else if (type == byte[].class) {
            return value.toString().getBytes(StandardCharsets.UTF_8);
        } else if (type == int[].class) {
            JSONArray array = (JSONArray) value;
            int[] ints = new int[array.length()];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = array.getInt(i);
            }
            return ints;
        }
        return type.cast(value.toString());
    }

    /** The sticky battery broadcast with Android's BatteryManager status number, level and scale. */
    private static void battery(int status, int level, int scale) {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    /** Makes "wifi", "mobile" or "none" the active network, then sends the connectivity broadcast. */
    private static void network(String type) {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, type.equals("wifi"));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, type.equals("mobile"));
        connectivity.setActiveNetworkInfo(wifi.isConnected() ? wifi : mobile.isConnected() ? mobile : null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The page in the shown web view follows a link: shouldOverrideUrlLoading, then the load. */
    private static void navigate(String url) {
        for (View view : views(dialog().getWindow().getDecorView())) {
            if (view instanceof WebView && view.isShown()) {
                WebView webView = (WebView) view;
                if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
                    webView.loadUrl(url);
                }
                return;
            }
        }
    }

    /** The arguments of one calls-file line; "$N" is the value the call on line N returned, as it is. */
    public static Object[] arguments(JSONArray line, Map<Integer, Object> returned) throws Exception {
        Object[] args = new Object[line.length() - 1];
        for (int i = 1; i < line.length(); i++) {
            args[i - 1] = line.get(i);
            if (line.optString(i).matches("\\$\\d+")) {
                args[i - 1] = returned.get(Integer.valueOf(line.getString(i).substring(1)));
            }
        }
        return args;
    }
}

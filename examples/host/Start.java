/*
 * The start: plays Unity's part on a calls file (one JSON array a line, # for comments) with
 * Robolectric as the Android host. Run: mvn -q test -Pstart -Dcalls=examples/calls.txt
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private String dialog;
    private int toasts;
    private int agentLines;
    private final Set<Notification> notifications = new HashSet<Notification>();
    private final Map<Integer, Object> returned = new HashMap<Integer, Object>();

    @Test
    public void run() throws Exception {
        // Launching before the first report lets the dialog, toasts and log lines that appear at
        // startup print before any line of the calls file runs.
        UnityHost.launch();
        report();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")), StandardCharsets.UTF_8);
        // Counts from 1 and also counts blank and comment lines, so "$N" in a later line names
        // line N of the file as written.
        for (int number = 1; number <= lines.size(); number++) {
            String text = lines.get(number - 1);
            if (text.trim().isEmpty() || text.trim().startsWith("#")) {
                continue;
            }
            JSONArray line = new JSONArray(text);
            String target = line.getString(0);
            try {
                Object value = UnityHost.call(target, UnityHost.arguments(line, returned));
                // A void call stores Void.TYPE. A failing line stores nothing, so "$N" for that
                // line yields null.
                returned.put(number, value);
                // Lets the looper, the pool and page loads settle, so report sees what the call
                // set off.
                UnityHost.idle();
                if (value != Void.TYPE) {
                    // A byte[] prints as hex, so the bytes {0x0a, 0xff} print as "0aff"; other
                    // values print through string concatenation.
                    System.out.println(target + " => " + (value instanceof byte[] ? HexFormat.of().formatHex((byte[]) value) : value));
                }
            } catch (Throwable e) {
                // method.invoke wraps whatever the SDK method throws, so the wrapper is unwrapped
                // to print the SDK's own exception.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + cause);
                // Idles on failure too, so work started before the throw still finishes before the
                // report.
                UnityHost.idle();
            }
            report();
        }
    }

    /** Prints what the user sees change (the dialog on top, toasts, notifications) and the security agent's log. */
    private void report() {
        String now = UnityHost.describeDialog();
        // A dialog prints only when its description differs from the last one. After no dialog
        // shows, dialog becomes null, so the same dialog showing again prints again.
        if (now != null && !now.equals(dialog)) {
            System.out.println(now);
        }
        dialog = now;
        // Only the latest toast's text prints, so two toasts shown during one call print once.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) UnityHost.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // add returns false for a notification already printed, so each prints once.
            if (notifications.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<ShadowLog.LogItem> agent = ShadowLog.getLogsForTag("NmssSa");
        // agentLines persists across reports, so each log line under the tag prints exactly once.
        for (; agentLines < agent.size(); agentLines++) {
            System.out.println("NmssSa: " + agent.get(agentLines).msg);
        }
    }

    @After
    public void stop() {
        UnityHost.shutdown();
    }
}

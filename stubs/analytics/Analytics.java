// Stand-in for the analytics service: the app's event facades forward here; events are kept in memory and logged, nothing is sent.
package analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

    private static final String TAG = "Analytics";
    private static final List<String> EVENTS = new ArrayList<>();

    private Analytics() {
    }

    /**
     * Records one event as "name" or "name|param1|param2..." (a null param prints as "null") and
     * logs it.
     */
    public static synchronized void event(String name, Object... params) {
        StringBuilder event = new StringBuilder(String.valueOf(name));
        if (params != null) {
            for (Object param : params) {
                event.append('|').append(param);
            }
        }
        EVENTS.add(event.toString());
        Log.d(TAG, event.toString());
    }

    /**
     * A copy of the events recorded so far, oldest first.
     */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }
}

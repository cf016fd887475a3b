// Stand-in switchboard of the outside ad networks (Facebook Audience Network, AdMob, MoPub): their stand-ins fill every request unless a test's own call says otherwise.
package adnetwork;

import java.util.HashSet;
import java.util.Set;

public final class StubAdNetwork {
    public static final String FACEBOOK = "facebook";
    public static final String ADMOB = "admob";
    public static final String MOPUB = "mopub";

    private static final Set<String> NOT_FILLING = new HashSet<>();
    private static boolean noneFill;
    private static boolean failing;

    private StubAdNetwork() {
    }

    /** Every network fills (true, also clearing per-network settings) or none does (false). */
    public static synchronized void setFill(boolean fill) {
        noneFill = !fill;
        NOT_FILLING.clear();
    }

    /** One network (FACEBOOK, ADMOB, MOPUB) fills or not. */
    public static synchronized void setFill(String network, boolean fill) {
        if (fill) {
            NOT_FILLING.remove(network);
        } else {
            NOT_FILLING.add(network);
        }
    }

    /** Every request of every network fails with an error (loads, and video playback). */
    public static synchronized void setFail(boolean fail) {
        failing = fail;
    }

    public static synchronized boolean fills(String network) {
        return !noneFill && !NOT_FILLING.contains(network);
    }

    public static synchronized boolean fails() {
        return failing;
    }
}

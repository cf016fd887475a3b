// Stand-in for the advertising-id service (Google Play services' AdvertisingIdClient), which is absent here.
package adid;

import android.content.Context;

public final class AdvertisingIdStub {

    private AdvertisingIdStub() {
    }

    /**
     * The service is absent, so no advertising id is known: returns "", meaning "no id", as when
     * the user limits ad tracking.
     */
    public static String getId(Context context) {
        return "";
    }
}

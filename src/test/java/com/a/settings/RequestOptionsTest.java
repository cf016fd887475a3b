/*
 * Tests how RequestOptions checks the extras Bundle of persistent options, and what a copy keeps
 * after a trip through a Parcel. The builder helper fills a Builder with fixed values. The
 * rejection helper runs validateExtras and returns the IllegalArgumentException message, failing
 * the test if nothing is thrown. The parcel test writes the options, reads them back through
 * CREATOR, then saves the copy into a fresh Bundle to inspect each key it carries.
 */
package com.a.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestOptionsTest {

    private static RequestOptions.Builder builder(boolean persistent, Bundle extras) {
        // The fields are set directly on this instance, so validateExtras and the RequestOptions
        // constructor see exactly these values.
        RequestOptions.Builder b = new RequestOptions.Builder() { };
        b.title = "Title";
        b.key = "job-1";
        b.enabled = true;
        b.persistent = persistent;
        b.priority = 7;
        b.cancellable = true;
        b.extras = extras;
        return b;
    }

    private static String rejection(Bundle extras) {
        try {
            builder(true, extras).validateExtras();
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        fail("extras accepted");
        // fail always throws, so this return is never reached; it only satisfies the compiler.
        return null;
    }

    @Test
    public void persistentExtrasMustBeSmallAndOfSimpleTypes() {
        Bundle ok = new Bundle();
        ok.putInt("i", 1);
        ok.putString("s", "x");
        Bundle nested = new Bundle();
        nested.putLong("l", 2L);
        ok.putBundle("b", nested);
        // Ints, strings and a nested Bundle holding a long all pass the persistent check without
        // an exception.
        builder(true, ok).validateExtras();

        Bundle big = new Bundle();
        // A zero-filled char array turned into 11 * 1024 'a' characters; the rejection message
        // only has to start with sizeLimitMessage, so more text may follow it.
        big.putString("s", new String(new char[11 * 1024]).replace('\0', 'a'));
        assertTrue(rejection(big).startsWith(RequestOptions.sizeLimitMessage()));

        Bundle wrongType = new Bundle();
        wrongType.putFloat("f", 1f);
        // Here the message must equal typeErrorMessage exactly; a float alone is enough to reject.
        assertTrue(RequestOptions.typeErrorMessage().equals(rejection(wrongType)));
        Bundle wrongNested = new Bundle();
        wrongNested.putBundle("b", wrongType);
        // The same float inside a nested Bundle is also rejected, so the type check reaches into
        // nested bundles.
        assertTrue(RequestOptions.typeErrorMessage().equals(rejection(wrongNested)));

        // Options that are not persistent are not checked.
        builder(false, big).validateExtras();
    }

    @Test
    public void parcelKeepsTitleKeyAndFlagsOnly() {
        Bundle extras = new Bundle();
        extras.putInt("i", 1);
        RequestOptions options = new RequestOptions(builder(true, extras));
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before createFromParcel, or reading would begin
        // where writing stopped.
        parcel.setDataPosition(0);
        RequestOptions copy = RequestOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Bundle saved = new Bundle();
        copy.saveToBundle(saved);
        // The copy saves nine entries, including a policy Bundle that the builder never set.
        assertEquals(9, saved.size());
        assertEquals("job-1", saved.getString(RequestOptions.keyName()));
        assertEquals("Title", saved.getString(RequestOptions.keyTitle()));
        assertTrue(saved.getBoolean(RequestOptions.keyEnabled()));
        assertTrue(saved.getBoolean(RequestOptions.keyPersistent()));
        // The builder had priority 7 and cancellable true, yet the copy reports 2 and false, so
        // only title, key and the enabled and persistent flags come through as set.
        assertEquals(2, saved.getInt(RequestOptions.keyPriority()));
        assertFalse(saved.getBoolean(RequestOptions.keyCancellable()));
        // The int extra given to the builder does not come back after the parcel trip.
        assertNull(saved.getBundle(RequestOptions.keyExtras()));
        Bundle policy = saved.getBundle(RequestOptions.keyPolicy());
        assertEquals(1, policy.getInt("policy"));
    }
}

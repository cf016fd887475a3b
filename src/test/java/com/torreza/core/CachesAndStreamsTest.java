/*
 * Tests several small utilities, each on its own object: an LruCache subclass with an eviction
 * hook, FactoryPools pools with their ReleaseGuard, MarkLimitInputStream, NumberFormatter and
 * IntMath. No state is shared between the tests.
 */
package com.torreza.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachesAndStreamsTest {

    @Test
    public void lruCacheEvictsEldestAndKeepsItsSize() {
        final List<String> evicted = new ArrayList<>();
        // Capacity 2; the override records evicted keys in order, which the assertions compare
        // exactly.
        LruCache<String, String> cache = new LruCache<String, String>(2) {
            @Override
            protected void onEntryEvicted(String key, String value) {
                evicted.add(key);
            }
        };
        // A null value takes no room, so evicting it must free none.
        cache.put("n", null);
        cache.put("a", "A");
        cache.put("b", "B");
        cache.get("a");
        cache.put("c", "C");
        // Trace: n (null), a and b fit, and get("a") moves a behind b. Putting c makes three
        // entries of size, so n is evicted first but frees nothing, then b, leaving a and c.
        assertEquals(Arrays.asList("n", "b"), evicted);
        assertEquals("A", cache.get("a"));
        assertEquals("C", cache.get("c"));

        cache.evictAll();
        // evictAll removes what is left, eldest first: a, then c.
        assertEquals(Arrays.asList("n", "b", "a", "c"), evicted);
        assertNull(cache.get("c"));
    }

    /**
     * A Poolable whose ReleaseGuard is made once per instance; the test reads its released state
     * through getVerifier.
     */
    static class Item implements FactoryPools.Poolable {
        final ReleaseGuard guard = ReleaseGuard.create();

        @Override
        public ReleaseGuard getVerifier() {
            return guard;
        }
    }

    @Test
    public void poolHandsBackReleasedInstances() {
        // A pool holding up to two Items; the factory makes a new Item whenever the pool has none
        // to hand out.
        Pools.Pool<Item> pool = FactoryPools.simplePool(2, new FactoryPools.Factory<Item>() {
            @Override
            public Item create() {
                return new Item();
            }
        });
        Item item = pool.acquire();
        assertTrue(pool.release(item));
        try {
            // Once released, throwIfReleased must throw IllegalStateException.
            item.getVerifier().throwIfReleased();
            fail("released item still live");
        } catch (IllegalStateException expected) {
        }
        // The pool hands back the same instance, and its guard no longer counts it as released.
        assertSame(item, pool.acquire());
        item.getVerifier().throwIfReleased();

        Pools.Pool<List<String>> lists = FactoryPools.listPool();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = lists.acquire();
        // A list from listPool comes back as the same object but emptied of what it held.
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void markLimitStopsReadsAtTheLimitUntilReset() throws IOException {
        // Each byte holds its own index, so the buffer comparison shows exactly which positions
        // were read.
        byte[] data = new byte[30];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        MarkLimitInputStream in = new MarkLimitInputStream(new ByteArrayInputStream(data));
        in.mark(10);
        byte[] buffer = new byte[30];
        // With mark(10), a 30-byte read returns only 10; after that, read gives -1 and skip gives
        // 0 until reset.
        assertEquals(10, in.read(buffer, 0, 30));
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(5));
        in.reset();
        // reset returns to the mark and lifts the limit, so all 30 bytes read from the start.
        assertEquals(30, in.read(buffer, 0, 30));
        assertArrayEquals(data, buffer);
    }

    @Test
    public void numbersGetThousandsSeparators() {
        // Groups of three digits from the right; the minus sign stays in front, as in -1000 giving
        // -1,000 with no comma after the sign.
        assertEquals("6,300", NumberFormatter.formatWithCommas(6300));
        assertEquals("900", NumberFormatter.formatWithCommas(900));
        assertEquals("1,234,567", NumberFormatter.formatWithCommas(1234567));
        assertEquals("-300", NumberFormatter.formatWithCommas(-300));
        assertEquals("-123,456", NumberFormatter.formatWithCommas(-123456));
        assertEquals("-1,000", NumberFormatter.formatWithCommas(-1000));
    }

    @Test
    public void multiplyAddMultipliesTheFirstTwoAndAddsTheThird() {
        // 2 * 3 + 4 = 10.
        assertEquals(10, IntMath.multiplyAdd(2, 3, 4));
    }
}

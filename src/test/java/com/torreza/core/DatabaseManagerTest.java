/*
 * Tests the DAOs handed out by DatabaseManager. Before each test, reflection replaces the static
 * instance in the nested SingletonHolder class with a newly constructed DatabaseManager, so
 * getInstance in the tests returns one built for this test's application.
 */
package com.torreza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void openForThisApp() throws Exception {
        // Both the nested holder class and the constructor are reached by reflection, since the
        // test calls neither directly.
        ReflectionHelpers.setStaticField(Class.forName("com.torreza.core.DatabaseManager$SingletonHolder"), "instance",
                ReflectionHelpers.callConstructor(DatabaseManager.class));
    }

    @Test
    public void junkSizesAreFoundByPackageAndReplaced() {
        AppJunkSizeDao dao = DatabaseManager.getInstance().getJunkSizeDao();
        dao.insertAll(Arrays.asList(size("a", 10), size("b", 5)));
        dao.insertAll(Collections.singletonList(size("a", 20)));

        // The second insert for "a" replaced the row, so 20 is found, not 10.
        assertEquals(20, dao.findByPkgName("a").getJunkSize());
        assertEquals(5, dao.findByPkgName("b").getJunkSize());
        // A package with no row gives null rather than an object.
        assertNull(dao.findByPkgName("unknown"));
    }

    @Test
    public void alarmsAreStored() {
        DatabaseManager.getInstance().getAlarmDao().insertAll(Arrays.asList(new BoostAlarm(), new BoostAlarm()));

        // Both alarms are built with defaults and both are found by status "0".
        assertEquals(2, DatabaseManager.getInstance().getAlarmDao().queryByColumn("boost_alarm_status", "0").size());
    }

    private static JunkSizeInfo size(String pkg, long bytes) {
        JunkSizeInfo info = new JunkSizeInfo();
        info.setPkgName(pkg);
        info.setJunkSize(bytes);
        return info;
    }
}

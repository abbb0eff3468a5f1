package app.core;

import static org.junit.Assert.*;

import com.pl.getaway.db.setting.MonitorWhiteListSaver;
import com.tencent.mmkv.MMKV;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings go to the store their key prefix names, points to the locked state; lists load back. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private static MMKV store(String id) {
        return MMKV.mmkvWithID("GetAway_sp_" + id, MMKV.MULTI_PROCESS_MODE);
    }

    @Test
    public void keysAreKeptByPrefixAndClearedExceptTheGuide() {
        PreferenceUtil.putString("main_tag_a", "x");
        PreferenceUtil.putInt("monitor_tag_b", 7);
        PreferenceUtil.putBoolean("guide_tag_c", true);
        PreferenceUtil.putLong("d", 9L);
        assertTrue(store("main").contains("main_tag_a") && store("monitor").contains("monitor_tag_b"));
        assertTrue(store("guide").contains("guide_tag_c") && store("both").contains("d"));
        assertEquals("x", PreferenceUtil.getString("main_tag_a", null));
        assertEquals(7, PreferenceUtil.getInt("monitor_tag_b", 0));
        assertEquals(9L, PreferenceUtil.getLong("d", 0L));
        PreferenceUtil.clearAll();
        assertFalse(PreferenceUtil.contains("main_tag_a") || PreferenceUtil.contains("d"));
        assertTrue(PreferenceUtil.getBoolean("guide_tag_c", false));
    }

    @Test
    public void pointKeysTakeOnlyIntsAndMigrateFromTheOldStores() {
        store("main").putInt("main_tag_locked_points", 12);
        MMKV.mmkvWithID("GetAway_point_sync_v2", 2).removeValueForKey("point_sync_state_v2");
        assertEquals(12, PreferenceUtil.getInt("main_tag_locked_points", 0));
        PreferenceUtil.putInt("both_tag_points", 5);
        assertFalse(store("both").contains("both_tag_points"));
        assertEquals(5, PreferenceUtil.getInt("both_tag_points", 0));
        assertThrows(IllegalArgumentException.class, () -> PreferenceUtil.putString("point_increment", "5"));
    }

    @Test
    public void whiteListSavedLocallyLoadsBackOrFallsBackToListOne() {
        MonitorWhiteListSaver one = new MonitorWhiteListSaver(), work = new MonitorWhiteListSaver();
        one.setCreateId(1L);
        work.setCreateId(3L);
        work.setName("work");
        work.setMonitorWhiteList(Arrays.asList("a", "b"));
        one.saveDataToLocal(Arrays.asList(one, work), true);
        MonitorWhiteListSaver back = MonitorWhiteListSaver.loadMonitorWhiteList(3);
        assertEquals("work", back.getName());
        assertEquals(Arrays.asList("a", "b"), back.convertToList());
        assertNotNull(MonitorWhiteListSaver.loadMonitorWhiteList(4).getId());
        assertEquals(4L, MonitorWhiteListSaver.generateProperCreateId());
    }
}

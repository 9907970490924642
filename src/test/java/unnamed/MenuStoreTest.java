/*
 * Checks MenuStore's version comparison, group replacement and persistence directly on the app's
 * live store. versionOf scans the id and version rows from getChannelVersions. The reload test
 * builds a second store, calls ensureMenu and then loadStorage, and compares what it gets with
 * what the first store saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.hb.talk.frame.HBMain;

import java.util.Vector;

import org.junit.Test;

/** The menu store's version and group rules the channel update rests on. */
public class MenuStoreTest extends AppHarness {

    /**
     * Returns null when no row carries the id.
     */
    private static String versionOf(String id) {
        String[][] rows = HBMain.instance.store.getChannelVersions();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0].equals(id)) {
                return rows[i][1];
            }
        }
        return null;
    }

    @Test
    public void aMenuIsFlaggedOnlyForAHigherVersionAndClearedWithTheNewVersion() {
        MenuStore store = HBMain.instance.store;
        // 1100 is not above group 4's stored 1122, so nothing is flagged. 1200 is above it and
        // gets flagged, while the stored version stays 1122. Only the call with third argument 0
        // stores 1200 and clears the flag.
        store.updateGroupVersion("1100", "4", "1");
        assertEquals(0, store.getOutdatedGroups().size());
        store.updateGroupVersion("1200", "4", "1");
        assertEquals("4", ((String[]) store.getOutdatedGroups().elementAt(0))[0]);
        assertEquals("1122", versionOf("4"));
        store.updateGroupVersion("1200", "4", "0");
        assertEquals(0, store.getOutdatedGroups().size());
        assertEquals("1200", versionOf("4"));
    }

    @Test
    public void aGroupUpdateReplacesItsChildrenAndFiltersItsRows() {
        MenuStore store = HBMain.instance.store;
        assertEquals(4, store.queryItems("9")[0].length);
        HBMain.instance.menuState = 0;
        // The four existing children are replaced by the one non-null row. menuState goes from 0
        // to 2, marking the menus as changed.
        store.updateGroup("9", new String[]{"120", null}, new String[]{"美人美色", null}, new String[]{"1", null});
        String[][] rows = store.queryItems("9");
        assertEquals(1, rows[0].length);
        assertEquals("120", rows[0][0]);
        assertEquals(2, HBMain.instance.menuState);
    }

    @Test
    public void savedGroupsLoadBackWithTheirChildren() {
        MenuStore store = HBMain.instance.store;
        store.updateGroup("3", new String[]{"107", "108"}, new String[]{"囧人囧事", "迷雾重重"}, new String[]{"1", "1"});
        store.saveGroups();
        MenuStore reloaded = new MenuStore();
        reloaded.ensureMenu();
        reloaded.loadStorage();
        Vector heads = reloaded.getEnabledGroups();
        // All ten heads reload in order, with the call tab at index 3 and group 6 keeping version
        // 1126.
        assertEquals(10, heads.size());
        assertEquals("HBPhoneCall", ((MenuEntry) heads.elementAt(3)).id);
        assertEquals("1126", ((MenuEntry) heads.elementAt(6)).version);
        String[][] rows = reloaded.queryItems("3");
        assertEquals(2, rows[0].length);
        assertEquals("107", rows[0][0]);
    }
}

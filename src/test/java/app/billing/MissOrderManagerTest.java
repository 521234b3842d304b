/*
 * Tests MissOrderManager through the files it keeps in missOrderDir. A saved order is resent with
 * a count that is written back to its file, and after four resends the file is removed. An empty
 * file must not stop the others from being resent.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.FileUtils;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import testsupport.SdkTest;

public class MissOrderManagerTest extends SdkTest {

    @Test
    public void aSavedOrderCountsItsResendsAndIsDroppedAfterTheFourth() throws Exception {
        // The file holds only the passport; resendOrder adds the count.
        FileUtils.writeTextFile(MissOrderManager.missOrderDir, "order-1", "{\"passport\":\"10000001\"}");
        MissOrderManager manager = new MissOrderManager();

        // Each resend returns the order map with count 1, 2, 3 and then 4, and the file holds the
        // same count each time.
        for (int resend = 1; resend <= 4; resend++) {
            Map<?, ?> order = manager.resendOrder("order-1");
            assertEquals(String.valueOf(resend), order.get("count"));
            assertEquals("10000001", order.get("passport"));
            assertTrue(FileUtils.readTextFile(MissOrderManager.missOrderDir, "order-1")
                    .contains("\"count\":\"" + resend + "\""));
        }
        // The fifth call finds count 4 and drops the order: the result is null and the file is
        // deleted.
        assertNull(manager.resendOrder("order-1"));
        assertFalse(new File(MissOrderManager.missOrderDir, "order-1").exists());
        // With the file gone, resendOrder returns null rather than failing.
        assertNull(manager.resendOrder("order-1"));
    }

    @Test
    public void anEmptyOrderFileDoesNotStopTheOthersFromBeingResent() throws Exception {
        // Both listing orders: the empty file comes first in one of the two rounds.
        for (String[] names : new String[][]{{"order-a", "order-b"}, {"order-b", "order-a"}}) {
            FileUtils.writeTextFile(MissOrderManager.missOrderDir, names[0], "");
            FileUtils.writeTextFile(MissOrderManager.missOrderDir, names[1], "{\"passport\":\"10000001\"}");
            // An unreadable empty file must not end the resend round before the other file is
            // handled.
            new MissOrderManager().resendMissedOrders();
            // The file name is the assertion message, so a failure shows which round skipped it.
            assertTrue(names[1], FileUtils.readTextFile(MissOrderManager.missOrderDir, names[1]).contains("\"count\":\"1\""));
        }
    }
}

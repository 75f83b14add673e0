/*
 * Checks the telescope report classes: how a dispatched page report reaches ReportManager, the
 * byte layout each report writes from its string and numeric maps, the type codes of telemetry
 * records and headers, and the threads that the report handlers run on. Expected bodies are
 * assembled from little-endian length prefixes, raw string bytes and eight-byte number blocks
 * using the join helper.
 */
package telescope.report;

import static org.junit.Assert.*;

import android.os.Looper;

import app.report.ReportHeader;
import app.report.TelemetryRecord;
import app.thread.ThreadHandlers;

import com.ali.telescope.internal.report.ReportManager;

import event.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportsTest {

    private static final byte[] ONE = {0, 0, 0, 0, 0, 0, (byte) 0xF0, 0x3F};
    private static final byte[] ZERO = new byte[8];

    @Test
    public void dispatcherHandsThePageReportToTheReportManager() {
        Map<String, String> strings = map("activityName", "Main");
        // The report is read back as the latest one held by the report manager.
        ReportDispatcher.report(strings, map("t", 1.0));
        List<Event> reports = ReportManager.a().getReports();
        PageLoadReport report = (PageLoadReport) reports.get(reports.size() - 1);
        // assertSame shows the report keeps the very map it was given.
        assertSame(strings, report.stringValues);
        // Each string is written as a four-byte little-endian length and then its bytes. The 12
        // and the 4 are the lengths of "activityName" and "Main". The numeric entry repeats that
        // for the key "t" and then adds its eight value bytes.
        assertArrayEquals(join(new byte[]{12, 0, 0, 0}, "activityName".getBytes(), new byte[]{4, 0, 0, 0}, "Main".getBytes(),
                new byte[]{1, 0, 0, 0, 't'}, ONE), report.getBody());
    }

    @Test
    public void eachReportEncodesWhatItWasGivenInOrder() {
        // Only the values are written, not the keys, in a fixed order: activity name, then the
        // chain, then leak size.
        LeakChainReport leak = new LeakChainReport();
        leak.stringValues = map("activityName", "A");
        leak.numericValues = map("leakSize", 1.0);
        // The missing chain is an empty string.
        assertArrayEquals(join(new byte[]{1, 0, 0, 0, 'A', 0, 0, 0, 0}, ONE), leak.getBody());

        ThreadStackReport stack = new ThreadStackReport();
        stack.stringValues = map("stacks", "s");
        stack.numericValues = map("size", 1.0);
        // The twelve zero bytes are fields that were not given. The given stack string and size
        // appear at their fixed places.
        assertArrayEquals(join(new byte[12], new byte[]{1, 0, 0, 0, 's'}, ZERO, ONE), stack.getBody());

        DeviceMemoryReport memory = new DeviceMemoryReport();
        memory.stringValues = map("APILevel", "x");
        memory.numericValues = map("ClassCount", 1.0);
        byte[] body = memory.getBody();
        // 105 bytes: one four-byte length plus 'x', three more strings that are empty and written
        // as zero lengths, and eleven eight-byte numbers with ClassCount last.
        assertEquals(5 + 3 * 4 + 11 * 8, body.length);
        assertArrayEquals(join(new byte[]{1, 0, 0, 0, 'x'}, new byte[12], new byte[80], ONE), body);
        // Without a numeric map, no body is produced.
        memory.numericValues = null;
        assertNull(memory.getBody());
    }

    @Test
    public void telemetryAndHeaderCodes() {
        TelemetryRecord record = new TelemetryRecord(5L, "ab", null, 2);
        // The null string is written as a zero length, just like an empty one.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 'a', 'b', 0, 0, 0, 0}, record.getBody());
        // The last constructor argument selects the record type. The value 7 makes construction
        // throw.
        assertNotEquals(new TelemetryRecord(5L, "", "", 1).getType(), record.getType());
        try {
            new TelemetryRecord(5L, "", "", 7);
            fail();
        } catch (NullPointerException expected) {
        }
        // A header built with 3 reports type 0, and one built with 1 does not.
        assertNotEquals(0, new ReportHeader(1, 9L).getType());
        assertEquals(0, new ReportHeader(3, 9L).getType());
    }

    @Test
    public void monitorThreadsAreBackgroundThreads() throws Exception {
        String[] names = new String[2];
        CountDownLatch done = new CountDownLatch(2);
        // Each task records the name of the thread it runs on. The latch waits up to 5 s for both
        // tasks.
        ThreadHandlers.getMainThreadHandler().post(() -> { names[0] = Thread.currentThread().getName(); done.countDown(); });
        ThreadHandlers.getReportThreadHandler().post(() -> { names[1] = Thread.currentThread().getName(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("Telescope_Main_Thread", names[0]);
        assertEquals("Telescope_Report_Thread", names[1]);
        // Telescope's own main looper is a separate thread, not Android's main looper.
        assertNotSame(Looper.getMainLooper(), ThreadHandlers.getMainThreadLooper());
    }

    private static <V> Map<String, V> map(String key, V value) {
        Map<String, V> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private static byte[] join(byte[]... parts) {
        return com.ali.telescope.util.d_2.a(parts);
    }
}

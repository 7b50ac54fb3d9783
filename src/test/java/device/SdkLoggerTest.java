/*
 * Checks that SdkLogger writes lines to a dated file under FileUtils.sdkLogPath and prunes the
 * folder down to the newest files. The test seeds maxLogFileCount + 2 one-byte files with rising
 * modification times, logs 101 lines, and waits until the last line reaches today's file.
 */
package device;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.printer.setup.AppConfig;
import app.settings.FileUtils;
import cn.valririo.www.util.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggerTest {

    @Test
    public void writesTodaysFileAndKeepsTheNewestFiles() throws Exception {
        File folder = new File(FileUtils.sdkLogPath);
        folder.mkdirs();
        // Files are named 2020-01-00-out onwards, each modified one millisecond later than the one
        // before, so 00 and 01 are the two oldest.
        for (int i = 0; i < AppConfig.maxLogFileCount + 2; i++) {
            File old = new File(folder, "2020-01-0" + i + "-out");
            Files.write(old.toPath(), new byte[]{1});
            old.setLastModified(1_000_000L + i);
        }
        // lines reach today's file from the logger's thread (started again here, as after a quit),
        // and the folder is pruned once in every 101 writes
        SdkLogger.getInstance().start();
        // i runs from 0 to 100, which is 101 writes and enough to trigger one prune.
        for (int i = 0; i <= 100; i++) {
            SdkLogger.getInstance().log("开始收银 ", i);
        }
        File today = new File(folder, TimeUtil.getDateStr() + "-out");
        // Writes happen on the logger's thread, so the test waits up to about five seconds for the
        // last line to appear.
        for (int i = 0; i < 250 && !(today.exists() && new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("开始收银 100")); i++) {
            Thread.sleep(20);
        }
        assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("开始收银 42"));
        // the two oldest went; pruning runs before today's write, so today's file may be one more
        assertTrue(!new File(folder, "2020-01-00-out").exists());
        assertTrue(!new File(folder, "2020-01-01-out").exists());
        assertTrue(folder.listFiles().length <= AppConfig.maxLogFileCount + 1);
    }
}

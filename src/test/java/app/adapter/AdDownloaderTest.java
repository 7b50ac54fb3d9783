/*
 * Robolectric test of AdDownloader against a local CloudServer that serves the ad files. The
 * downloader's Handler messages are copied into a list on the main looper, and ClientDisplayEvents
 * from the bus are recorded, so one run can check which files are fetched, kept or deleted and
 * what is reported. setUp points the app at the server and registers for events; tearDown undoes
 * both and clears the static ad list.
 */
package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import app.settings.FileUtils;
import cloud.CloudServer;
import cn.leapad.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;

@RunWith(RobolectricTestRunner.class)
public class AdDownloaderTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Types of ClientDisplayEvent posted on the bus while this test is registered.
     */
    private final List<Integer> displayEvents = new ArrayList<>();
    private CloudServer cloud;

    @gc.h_2
    public void onDisplay(ClientDisplayEvent event) {
        displayEvents.add(event.getType());
    }

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        // The ads list is static, so it is reset here or the next test would start with these
        // entries.
        AmountConfig.secondScreenAds = null;
        cloud.stop();
    }

    /** Runs the main thread until the downloader sends what. */
    private Message awaitMessage(int what) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, before giving up.
        for (int i = 0; i < 500; i++) {
            // Runs pending main-looper work, which is where the downloader's messages reach the
            // handler callback.
            ShadowLooper.idleMainLooper();
            for (Message message : messages) {
                if (message.what == what) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + " in " + messages);
    }

    @Test
    public void fetchesEnabledAdsAndRemovesOthers() throws Exception {
        byte[] a = {1, 2, 3};
        byte[] b = {4, 5};
        cloud.addFile("upload/ad/a.png", a);
        cloud.addFile("upload/ad/b.png", b);
        new File(FileUtils.SECOND_SCREEN_AD_DIR).mkdirs();
        new File(FileUtils.AD_MEDIA_DIR).mkdirs();
        File old = new File(FileUtils.SECOND_SCREEN_AD_DIR, "old.png");
        File video = new File(FileUtils.AD_MEDIA_DIR, "v.mp4");
        File stopped = new File(FileUtils.AD_MEDIA_DIR, "stopped.mp4");
        for (File file : new File[]{old, video, stopped}) {
            Files.write(file.toPath(), new byte[]{9});
        }
        // The entries behave as the asserts show: 1 lands in SECOND_SCREEN_AD_DIR, 2 in AD_DIR, 3
        // is a video already in AD_MEDIA_DIR, 4 is one whose file must be removed, and 5 has no
        // file on the server.
        AmountConfig.secondScreenAds = new ArrayList<>(Arrays.asList(
                new SyncSecondScreenAD(1L, "upload/ad/a.png", 0, 2, 1),
                new SyncSecondScreenAD(2L, "upload/ad/b.png", 0, 0, 1),
                new SyncSecondScreenAD(3L, "upload/media/v.mp4", 1, 0, 1),
                new SyncSecondScreenAD(4L, "upload/media/stopped.mp4", 1, 0, 0),
                new SyncSecondScreenAD(5L, "upload/ad/missing.png", 0, 2, 1)));

        // Message.obtain(m) copies each message, because the looper recycles a message after its
        // callback returns and would clear its fields before the asserts read them.
        AdDownloader downloader = new AdDownloader(new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m))));
        downloader.startDownload(true);
        // the old picture was cleared, so the displays reload their ads
        assertEquals(Arrays.asList(3), displayEvents);
        // Message 6 marks the end, and its obj lists the ids that could not be fetched, here only
        // entry 5.
        Message finished = awaitMessage(6);
        // Message 5 is the first one sent, ahead of any progress.
        assertEquals(5, messages.get(0).what);
        assertEquals(Arrays.asList(5L), finished.obj);
        assertTrue(downloader.isFinished());
        assertArrayEquals(a, Files.readAllBytes(new File(FileUtils.SECOND_SCREEN_AD_DIR, "a.png").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(FileUtils.AD_DIR, "b.png").toPath()));
        assertFalse(old.exists());
        assertFalse(stopped.exists());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(video.toPath()));
        // two of three done: a progress of 66 or 33 before the end; the missing file tried twice
        assertTrue(messages.stream().anyMatch(m -> m.what == 1 && (m.arg1 == 33 || m.arg1 == 66)));
        assertEquals(2, cloud.requests.stream().filter("/upload/ad/missing.png"::equals).count());
        // The video already on disk is never requested from the server.
        assertEquals(0, cloud.requests.stream().filter("/upload/media/v.mp4"::equals).count());

        // only the video left, and it is on disk: nothing to fetch
        AmountConfig.secondScreenAds = new ArrayList<>(Arrays.asList(new SyncSecondScreenAD(3L, "upload/media/v.mp4", 1, 0, 1)));
        messages.clear();
        downloader.startDownload(true);
        ShadowLooper.idleMainLooper();
        // Message 4 means nothing needs fetching; it arrives after a single idle of the main
        // looper, with no waiting.
        assertEquals(4, messages.get(0).what);
        // This run also posts a display event of type 3.
        assertEquals(Arrays.asList(3, 3), displayEvents);
        // Removes the video written by this test so it does not stay in AD_MEDIA_DIR.
        video.delete();
    }
}

/*
 * Robolectric test of the USB face camera. A fake UVC helper is fed a drawn 640 x 480 frame, and
 * FaceCameraControl looks the face up either in the local CloudServer or in the offline face API.
 * Recognised faces come back as InputEvents on the bus. The tests drive the main looper while
 * polling, check the camera's status codes (2 after opening, 1 after a match, 0 after release),
 * and check that photos and recognised pictures are written to disk.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jiangdg.usbcamera.UVCCameraHelper;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.settings.AppSettings;
import app.settings.FileUtils;
import cloud.CloudServer;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import testing.NoRenderScript;
import testing.NoYuvJpeg;
import testing.RealSleep;

/**
 * NATIVE graphics mode makes Bitmap and Canvas draw real pixels, which the drawn face frame
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSleep.class, NoRenderScript.class, NoYuvJpeg.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsbFaceCameraTest {
    // Copy-on-write lists, so entries added while await polls never raise a
    // ConcurrentModificationException.
    private final List<String> faces = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private CloudServer cloud;
    private FaceCameraControl camera;

    @gc.h_2
    public void onInput(InputEvent event) {
        // Stored as type:data, so a match for cust-7 with type 8 reads 8:cust-7.
        faces.add(event.getType() + ":" + event.getData());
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
        // Null when the test has already released the camera itself, so release is not repeated.
        if (camera != null) {
            camera.release();
        }
        cloud.stop();
    }

    /** A 640 x 480 frame: a light face (radius 100) before a black wall. */
    private static Bitmap face() {
        // A uniform grey (200) disc centred at (320, 240) on black, the only bright area in the
        // frame.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 200, 200));
        new Canvas(picture).drawCircle(320, 240, 100, paint);
        return picture;
    }

    /** The camera previewing in a shown view, with a USB camera plugged in. */
    private void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UVCCameraTextureView view = new UVCCameraTextureView(activity);
        // The cast to UsbFaceCamera later in the test shows that create returns the USB camera
        // here.
        camera = FaceCameraControl.create(activity, view, false, false);
        // Records each callback in heard: the word finished, or the saved photo's path.
        camera.setListener(new FaceCameraControl.Listener() {
            @Override
            public void onFinished() {
                heard.add("finished");
            }

            @Override
            public void onPhotoSaved(String path) {
                heard.add(path);
            }
        });
        activity.setContentView(view);
        // Plugs in the fake device with the drawn frame and two preview sizes, 1280 x 720 and 640
        // x 480.
        UVCCameraHelper.getInstance().attach(face(), Arrays.asList(new Size(1280, 720), new Size(640, 480)));
    }

    /** Runs the main thread (cloud answers) until the condition holds, up to 10 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each poll first runs pending main-looper work, where the cloud's answers are handled,
        // and then tests the condition; the result is false after 10000 ms.
        return RealSleep.await(10000, () -> {
            ShadowLooper.idleMainLooper();
            return condition.getAsBoolean();
        });
    }

    @Test
    public void searchesTheCloudGivesUpAfterFailuresAndTakesPhotos() throws Exception {
        open();
        assertEquals(2, camera.getStatus());
        // nobody known: three failed searches and the listener hears the end
        assertTrue(await(() -> heard.contains("finished")));
        // At least three searches, since more may have gone out by the time finished is heard.
        assertTrue(cloud.requests.stream().filter("/pos/v1/face/searchFaces"::equals).count() >= 3);
        // No InputEvent is posted while nobody matches.
        assertTrue(faces.isEmpty());

        // the customer known (the cut face is about 57 bright): found after a reset
        cloud.addFace("cust-7", 57);
        // reset(false) starts the search again after the listener has heard the end.
        camera.reset(false);
        assertTrue(await(() -> faces.contains("8:cust-7")));
        assertEquals(1, camera.getStatus());

        String path = new File(FileUtils.tempDir, "photo.jpg").getPath();
        ((UsbFaceCamera) camera).takePhoto(path);
        // Checked without waiting: the path must reach onPhotoSaved before takePhoto returns.
        assertTrue(heard.contains(path));
        assertTrue(new File(path).length() > 0);
        camera.release();
        assertTrue(UVCCameraHelper.getInstance().isReleased());
        assertEquals(0, camera.getStatus());
        // Cleared so tearDown does not release a second time.
        camera = null;
    }

    @Test
    public void matchesOfflineAndKeepsThePicture() throws Exception {
        // Switches matching to the offline API, so the cloud is not asked.
        AppSettings.setValririoOfflineFace(true);
        // the face's box is about 151 bright on the camera
        ValririoOfflineFaceApi.INSTANCE.addFace("cust-9", 150);
        // A second, darker record that must not match: only one InputEvent is expected.
        ValririoOfflineFaceApi.INSTANCE.addFace("cust-1", 60);
        open();
        assertTrue(await(() -> faces.contains("8:cust-9")));
        assertEquals(1, faces.size());
        assertEquals(1, camera.getStatus());
        // the recognised picture is kept under the face's id
        File folder = new File(FileUtils.rootDir, "faceRecord");
        // Awaited separately, because the picture can be written after the InputEvent is posted.
        assertTrue(await(() -> folder.list() != null && folder.list().length == 1));
        assertTrue(folder.list()[0].endsWith("_cust-9.jpg"));
    }
}

/*
 * Robolectric tests of SecondDisplayController against a recording DSKernel. Each command, file
 * upload, file-set upload and delete sent to the customer display is appended to DSKernel.records
 * as a text line, such as "file <id> <path>" or a "cmd" line naming a file id. DSKernel.files
 * holds what the display keeps. Sale changes and ClientDisplayEvents posted on the bus drive the
 * controller. The tests poll the records with awaitRecord, searching only after the last match, so
 * each step must come later than the one before. SecondDspFileCache remembers path-to-id mappings
 * across controllers, and failNext makes the display refuse sends.
 */
package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.printer.setup.AmountConfig;
import app.settings.AppSettings;
import app.settings.FileUtils;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.view.DiskLruImageCache;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import dao.CategoryTable;
import dao.ProductDataSource;
import dao.PromotionComboTable;
import paychannel.SecondDspFileCache;
import sunmi.ds.DSKernel;
import testing.RealSleep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleep.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondDisplayControllerTest {
    /** The discount row's value as a record holds it. */
    private static final String DISCOUNT = "优惠\\\",\\\"value\\\":\\\"¥";
    /**
     * Copy-on-write, so the test thread can read the toasts at any time without a
     * ConcurrentModificationException.
     */
    private final List<String> toasts = new CopyOnWriteArrayList<>();
    private SecondDisplayController controller;

    @gc.h_2
    public void onToast(ToastEvent event) {
        toasts.add(event.getMsg());
    }

    @Before
    public void setUp() {
        // a T1 with the 14-inch second display; initPrinter makes the file table first
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "sunmi_sub_model", "t1sub14");
        SecondDspFileCache.getInstance().createTable();
        // DSKernel's state is static, so the records, the kept files and any pending refusals are
        // cleared for each test.
        DSKernel.records.clear();
        DSKernel.files.clear();
        DSKernel.failNext = 0;
        // Clears the shared sale so lines left from another test do not reach the display.
        AmountConfig.sellingMrg.clearSale(true, false, "test", false);
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        if (controller != null) {
            // Stopping lets the next getInstance build a fresh controller, which the restarts in
            // uploadsFilesOnceAndPlaysAds rely on.
            controller.stop();
        }
    }

    /** The controller, connected: the display's answers come on the main thread. */
    private static SecondDisplayController start() {
        SecondDisplayController controller = SecondDisplayController.getInstance();
        // One idle delivers the display's connection answers, which arrive on the main thread.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static ClientDisplayEvent event(String json) {
        // The events below are written with unquoted names and single quotes, which this Gson
        // parse accepts.
        return JsonUtil.getGson().fromJson(json, ClientDisplayEvent.class);
    }

    /** The first record at or after from that has all the parts, or -1 after 5 s. */
    private static int awaitRecord(int from, String... parts) throws InterruptedException {
        // A one-element array, so the lambda can hand the index out.
        int[] found = {-1};
        RealSleep.await(5000, () -> {
            // A snapshot copy, since the controller may append records while this loop reads.
            List<String> records = new ArrayList<>(DSKernel.records);
            // Starting at from lets callers pass the previous match + 1, so a step is found only
            // in a record written after the last one; for example awaitRecord(at + 1, "cmd", "拿铁")
            // skips the initial screen.
            for (int i = from; i < records.size(); i++) {
                boolean all = true;
                for (String part : parts) {
                    all &= records.get(i).contains(part);
                }
                if (all) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Still -1 when 5 s pass without a match.
        return found[0];
    }

    private static long count(String... parts) {
        // Counts the records that contain every part, over a snapshot like awaitRecord's; with no
        // parts, every record counts.
        return new ArrayList<>(DSKernel.records).stream().filter(r -> {
            for (String part : parts) {
                if (!r.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }

    @Test
    public void showsCartPaymentQrCodeAndResult() throws Exception {
        controller = start();
        // the first screen: the sale list over the default background, copied from R.raw.default_bg
        int at = awaitRecord(0, "cmd", "SHOW_IMG_LIST", "购物车");
        assertTrue(at >= 0);
        File bg = new File(FileUtils.appDir + "default_bg.png");
        // The app's copy must equal the raw resource byte for byte.
        byte[] raw = new byte[(int) bg.length()];
        RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.default_bg).read(raw);
        assertTrue(java.util.Arrays.equals(raw, Files.readAllBytes(bg.toPath())));

        // two lines rung up reach the display through the bus
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(1, "拿铁", "111", 1, new BigDecimal("15")), new BigDecimal("2")));
        AmountConfig.sellingMrg.addProduct(new Product(new SdkProduct(2, "贝果", "222", 1, new BigDecimal("8")), BigDecimal.ONE));
        at = awaitRecord(at + 1, "cmd", "拿铁", "贝果", "¥38");
        assertTrue(at >= 0);

        // a tag of 1 a cup: pre-discount 40 less the sale's 38 shows a discount of 2
        BusProvider.getInstance().post(event("{type:1,cdGroupProducts:[{mainCDProduct:{name:'拿铁',flavor:'热',price:15,quantity:2,"
                + "subtotal:32,originalTags:{'加浓':1}}},{mainCDProduct:{name:'贝果',flavor:'',price:8,quantity:1,subtotal:8}}]}"));
        // The first line's flavour 热 must appear together with the discount row.
        at = awaitRecord(at + 1, "cmd", "优惠", "¥2", "¥38", "热");
        assertTrue(at >= 0);

        // 40 paid against 38 due: 2 change and 2 saved.
        BusProvider.getInstance().post(event("{type:2,paymentData:{saveMoney:2,payAmount:38,firstPayAmount:40,changMoney:2,lightType:'s2'}}"));
        // The amount received row shows the 40 handed over.
        at = awaitRecord(at + 1, "cmd", "实收", "¥40");
        assertTrue(at >= 0);

        // the payment QR code: a 248 px picture uploaded, then shown by its file id
        BusProvider.getInstance().post(event("{type:8,cdQrCodeData:{paymethod:'pay.wechat.qr',qrCodeData:'weixin://wxpay/abc'}}"));
        // A file record reads "file <id> <path>": the id is matched in later commands, and the
        // path is used to read back the uploaded PNG.
        int file = awaitRecord(at + 1, "file", "dspQrcode_", "wechat");
        assertTrue(file >= 0);
        String[] parts = DSKernel.records.get(file).split(" ");
        byte[] png = Files.readAllBytes(new File(parts[2]).toPath());
        Bitmap qr = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(248, qr.getWidth());
        // The QR command names the same file id and comes after the upload.
        assertTrue(awaitRecord(file + 1, "cmd " + parts[1], "QRCODE") >= 0);

        // the result: the QR file is deleted from the display first
        BusProvider.getInstance().post(new ClientDisplayEvent(6));
        int delete = awaitRecord(file + 1, "delete " + parts[1]);
        assertTrue(delete >= 0);
        // The change row is shown after the delete.
        assertTrue(awaitRecord(delete + 1, "cmd", "找零", "¥2") >= 0);
        // The display no longer keeps the QR file.
        assertFalse(DSKernel.files.containsKey(Long.parseLong(parts[1])));
        // No toast means no send failed.
        assertTrue(toasts.isEmpty());
    }

    @Test
    public void followsATappedSaleAndShowsItsComboPicture() throws Exception {
        // A server for this test only, stopped at its end.
        CloudServer cloud = new CloudServer();
        AppSettings.setBaseUrl(cloud.baseUrl());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        cloud.addFile("upload/combo/lunch.png", picture.toByteArray());
        // Clears the data MainActivityNewTest works on before this test saves its categories,
        // products and combo.
        MainActivityNewTest.resetData();
        CategoryTable.getInstance().save(new SdkCategory(-998, 0, "套餐"));
        CategoryTable.getInstance().save(new SdkCategory(1, 0, "熟食"));
        SdkProduct pastrami = new SdkProduct(301, "Pastrami", "6931", 1, new BigDecimal("9.4"));
        pastrami.setShowInRshop(1);
        // Two products at 9.4 and 3.25, whose sum of 12.65 is the total after the second tap.
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{pastrami, new SdkProduct(302, "Rye", "6932", 1, new BigDecimal("3.25"))}, 0, false);
        // The combo Lunch is priced 7.4 and its picture is on the server; the next line puts one
        // Pastrami in it.
        PromotionComboTable.getInstance().saveGroup(new SdkPromotionComboGroup(1, 0, "Lunch", new BigDecimal("7.4"), new BigDecimal("7.4"), "upload/combo/lunch.png"));
        PromotionComboTable.getInstance().saveCombo(1, 301, BigDecimal.ONE);
        controller = start();
        int at = awaitRecord(0, "cmd", "SHOW_IMG_LIST");
        // Signing in opens the home screen whose category and product taps feed the sale.
        MainActivityNew home = MainActivityNewTest.signIn(0);

        // each tap's line reaches the display with the sale's total, and nothing is taken off
        MainActivityNewTest.tapCategory(home, 1);
        MainActivityNewTest.tapProduct(home, 0);
        // Each total is the running sum: 9.4, then 9.4 + 3.25 = 12.65, then + 7.4 for the combo =
        // 20.05.
        at = awaitRecord(at + 1, "cmd", "Pastrami", "¥9.4", DISCOUNT + "0");
        MainActivityNewTest.tapProduct(home, 1);
        at = awaitRecord(at + 1, "cmd", "Pastrami", "Rye", "¥12.65", DISCOUNT + "0");
        MainActivityNewTest.tapCategory(home, 0);
        // The first product of the first category adds the Lunch combo, as the next record shows.
        MainActivityNewTest.tapProduct(home, 0);
        assertTrue(awaitRecord(at + 1, "cmd", "Pastrami", "Rye", "Lunch", "¥20.05", DISCOUNT + "0") >= 0);

        // the combo's picture comes from the cloud and the sale is shown over it
        String cached = FileUtils.imageCacheDir + "images/" + DiskLruImageCache.hashKeyForDisk(cloud.baseUrl() + "upload/combo/lunch.png") + ".0";
        assertTrue(RealSleep.await(5000, () -> {
            // the loader hands pictures over in batches 100 ms apart
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Exactly one upload of the cached picture.
            return count("file", cached) == 1;
        }));
        assertTrue(cloud.requests.contains("/upload/combo/lunch.png"));
        // Looks up that upload's id and expects a command that names the id together with Lunch.
        assertTrue(awaitRecord(0, "cmd " + DSKernel.records.stream().filter(r -> r.contains(cached)).findFirst().get().split(" ")[1], "Lunch") >= 0);
        // No record anywhere shows a negative discount.
        assertEquals(0, count(DISCOUNT + "-"));
        cloud.stop();
    }

    @Test
    public void resendsARefusedSendThreeTimesThenMovesOn() throws Exception {
        controller = start();
        assertTrue(awaitRecord(0, "cmd", "SHOW_IMG_LIST") >= 0);

        // refused twice: resent until it goes, and the same error is told once
        DSKernel.failNext = 2;
        BusProvider.getInstance().post(event("{type:0,cdGroupProducts:[{mainCDProduct:{name:'可颂',flavor:'',price:9,quantity:1,subtotal:9}}]}"));
        // The two refusals are absorbed by resends, so the line is still shown.
        assertTrue(awaitRecord(0, "cmd", "可颂") >= 0);
        // Both refusals carry the same error, so only one toast is posted.
        assertEquals(1, toasts.size());
        assertTrue(toasts.get(0).startsWith("命令发送失败"));

        // refused four times: the send and three resends fail, and the next event is shown
        DSKernel.failNext = 4;
        BusProvider.getInstance().post(event("{type:0,cdGroupProducts:[{mainCDProduct:{name:'司康',flavor:'',price:7,quantity:1,subtotal:7}}]}"));
        BusProvider.getInstance().post(event("{type:0,cdGroupProducts:[{mainCDProduct:{name:'布朗尼',flavor:'',price:6,quantity:1,subtotal:6}}]}"));
        // The next event is shown once the resends are spent.
        assertTrue(awaitRecord(0, "cmd", "布朗尼") >= 0);
        // The refused line never reaches the records.
        assertEquals(0, count("司康"));
        // All four refusals were used: the first send plus three resends.
        assertEquals(0, DSKernel.failNext);
    }

    @Test
    public void uploadsFilesOnceAndPlaysAds() throws Exception {
        controller = start();
        String bg = FileUtils.appDir + "default_bg.png";
        assertTrue(awaitRecord(0, "cmd", "SHOW_IMG_LIST") >= 0);
        // Stopping keeps the mapping in SecondDspFileCache, which the next controller reads.
        controller.stop();
        // a new controller finds the background on the display by its remembered id
        controller = start();
        assertTrue(RealSleep.await(5000, () -> count("cmd", "SHOW_IMG_LIST") == 2));
        // Still only one upload: the second controller reused the remembered id.
        assertEquals(1, count("file", bg));
        long id = SecondDspFileCache.getInstance().getFileId(bg);
        assertTrue(DSKernel.files.containsKey(id));
        controller.stop();

        // the display lost it: uploaded again and the mapping updated
        DSKernel.files.clear();
        controller = start();
        // A second upload record, followed by a new id stored for the same path.
        assertTrue(RealSleep.await(5000, () -> count("file", bg) == 2));
        assertTrue(RealSleep.await(5000, () -> SecondDspFileCache.getInstance().getFileId(bg) != id));
        controller.stop();

        // ads: two pictures shown in turn every 30 s
        AppSettings.setSecondDspPlayAd(true);
        AppSettings.setSecondDspUsePicture(true);
        // A refresh time of 3 gives the alternateTime of 30000 ms seen in the file-set record.
        AppSettings.setSecondDspFrushTime(3);
        File pictures = new File(FileUtils.pictureDir);
        pictures.mkdirs();
        // All three hold PNG data, yet the set counts 2, so only the .png names are taken.
        for (String name : new String[]{"a.png", "b.png", "note.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        controller = start();
        // The file-set record carries the JSON options and then the number of files.
        int set = awaitRecord(0, "files", "{\"alternateTime\":30000} 2");
        assertTrue(set >= 0);
        long setId = Long.parseLong(DSKernel.records.get(set).split(" ")[1]);
        assertTrue(awaitRecord(set + 1, "cmd " + setId, "SHOW_IMGS_LIST") >= 0);
        // The set's id is remembered under the key sunmi/ppt-path.
        assertEquals(setId, (long) SecondDspFileCache.getInstance().getFileId("sunmi/ppt-path"));
        controller.stop();

        // a video wins over pictures
        AppSettings.setSecondDspUseVideo(true);
        File video = new File(FileUtils.videoDir, "promo.mp4");
        video.getParentFile().mkdirs();
        // Eight bytes that open with an MP4 ftyp box, enough for the file to be listed as a video.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        controller = start();
        // The video is uploaded as a single file before it is played.
        int file = awaitRecord(0, "file", video.getPath());
        assertTrue(file >= 0);
        assertTrue(awaitRecord(file + 1, "cmd", "SHOW_VIDEO_LIST") >= 0);
        // Removes the files written here, which sit in shared folders.
        for (File f : pictures.listFiles()) {
            f.delete();
        }
        video.delete();
    }
}

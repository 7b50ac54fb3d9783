/*
 * Drives a customer-facing second screen through DSKernel, choosing a small text layout or a large
 * list layout from the device's sub-model global setting, or doing nothing for any other model.
 * Callers queue ClientDisplayEvents; a background loop in run takes one at a time, updates the
 * matching layout model, serializes it to JSON and sends it, usually as a command tied to a
 * background file (product image, default background, video, picture set or QR image) already on
 * the display. Uploaded files are remembered by path in SecondDspFileCache, so a later send can
 * reuse the display's fileId after checking that it still exists. Each send's success callback
 * sets readyForNext, which lets the loop take the next event; without it the loop resends a few
 * times and then moves on. Construction runs init and then start, and stop tears everything down
 * and clears the singleton.
 */
package app.display;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDPaymentData;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.otto.data.CDQrCodeData;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.VideoFileUtil;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.util.ImageFileUtil;
import cn.valririo.www.view.DiskLruImageCache;
import cn.valririo.www.vo.DataModel;
import cn.valririo.www.vo.KVData;
import cn.valririo.www.vo.LargeDspData;
import cn.valririo.www.vo.ListData;
import cn.valririo.www.vo.SmallDspData;
import cn.valririo.www.vo.UPacketFactory;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import resource.ResUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.AppSettings;
import app.settings.FileUtils;

import app.printer.setup.AmountConfig;
import app.printer.setup.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.sale.SaleDisplayHelper;
import selling.SellingData;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.ICheckFileCallback;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.ISendFilesCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;
import sunmi.ds.data.DataPacket;

import paychannel.SecondDspFileCache;

import app.dsp.BaseDisplayController;
import log.Logger;
import app.raw.RawResourceUtil;

/**
 * Acts as connection and receive callback for the kernel and as the Runnable for its own event
 * loop thread.
 */
public class SecondDisplayController
        extends BaseDisplayController
        implements IConnectionCallback, IReceiveCallback, Runnable {
    /**
     * Cleared by stop, so the next getInstance call builds and connects a fresh controller.
     */
    private static SecondDisplayController instance;
    private DSKernel kernel;
    /**
     * Records that j was called in start, so stop calls l at most once.
     */
    private boolean busRegistered = false;
    /**
     * Static and refreshed from settings in init; when true, the background is a video or picture
     * set instead of a product image, and large-layout updates reuse lastFileId.
     */
    private static boolean adMode;
    /**
     * 0 means no supported display (no kernel is created and sendData returns at once), 1 the
     * small text layout, 2 the large list layout.
     */
    private int modelType = 0;
    private boolean useVideo;
    private boolean usePicture;
    private List<String> picturePaths = new ArrayList<>();
    private List<String> reservedPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Written by send callbacks and read by the loop thread, hence volatile; false means the
     * current event's send has not been acknowledged yet.
     */
    private volatile boolean readyForNext;
    /**
     * Countdown of resend attempts while readyForNext stays false; reset to 4 whenever the loop
     * finds the last send acknowledged.
     */
    private int idleRetries;
    /**
     * Set by event 13 and cleared by event 14; while set, sendData keeps the current background
     * and the image-loaded handler does not re-queue events.
     */
    private static boolean waitingWxScan;
    /**
     * The event the loop is handling; showError compares against it and the image handler
     * re-queues it.
     */
    private ClientDisplayEvent currentEvent = null;
    /**
     * Payment figures from the last type 2 event, read later by events 5, 6, 8, 10 and 14.
     */
    private CDPaymentData paymentData;
    /**
     * Set by events 8 and 13; updatePayment reads its pay method for the small layout.
     */
    private CDQrCodeData qrCodeData;
    private Thread thread;

    /**
     * Maps a local file path (or a fixed key for the picture set) to the fileId the display gave
     * it, so repeated backgrounds need no new upload.
     */
    private SecondDspFileCache fileCache = SecondDspFileCache.getInstance();

    /**
     * Only one of these two models is created, matching modelType; the other stays null.
     */
    private SmallDspData smallData;
    private LargeDspData largeData;
    /**
     * Running totals reset by updateCart and accumulated row by row in buildRow.
     */
    BigDecimal totalAmount;
    /**
     * Chained assignment: both totals start as BigDecimal.ZERO.
     */
    BigDecimal totalQuantity = totalAmount = BigDecimal.ZERO;

    /**
     * Picture rotation interval in milliseconds; refreshConfig overwrites it from settings.
     */
    private int alternateTime = 10 * 1000;
    /**
     * Template that refreshConfig rewrites by replacing its "10000" with the configured interval.
     */
    private String defaultAlternateJson = "{\"alternateTime\":10000}";
    private String alternateTimeJson = defaultAlternateJson;
    /**
     * Layout kind sent with every sendSaleList command; initAd switches it between the video,
     * picture-set and single-image models.
     */
    private DataModel dataModel = DataModel.SHOW_IMGS_LIST;

    /**
     * Reacts to a single image or video upload; pptCallback reacts to a picture-set upload.
     */
    private ISendCallback imageCallback;
    private ISendFilesCallback pptCallback;
    /**
     * Last serialized payload; the upload callbacks send it once their file is on the display, and
     * sendQrCode attaches it to the QR upload.
     */
    private String sendJson;
    /**
     * Cart groups from the last cart event; sendData picks the background image from the last
     * group.
     */
    List<CDGroupProduct> groupProducts;
    private String defaultBgPath = FileUtils.appDir + "default_bg.png";
    /**
     * URL of the product image the large layout currently wants; the image handler compares loaded
     * URLs against it.
     */
    private String currentImageUrl;
    /**
     * Set by sendFile just before an upload so imageCallback can store the new fileId under the
     * right path and type (0 image, 2 video).
     */
    private int pendingType;
    private String pendingPath;

    /**
     * Recreates the default background from the raw resource when the file is missing or is not a
     * regular file, so the fallback path always points at a real file before an upload.
     */
    private void ensureDefaultBg() {
        File defaultBgFile = new File(defaultBgPath);
        if (!defaultBgFile.exists() || !defaultBgFile.isFile()) {
            RawResourceUtil.copyToFile(R.raw.default_bg, defaultBgPath);
        }
    }

    /**
     * fileId of the last QR image; non-zero means events 6, 10 and 14 must delete it from the
     * display first, then reset it to 0.
     */
    private long qrFileId;
    /**
     * fileId most recently confirmed on the display; large-layout updates in ad or scan mode send
     * their JSON against it instead of uploading a new background.
     */
    private long lastFileId;

    /**
     * readyForNext and idleRetries are set before the model check, so even the inert instance
     * returned for an unknown or missing sub-model has sane loop state; that instance never gets
     * callbacks, init or start.
     */
    private SecondDisplayController() {
        this.readyForNext = true;
        this.idleRetries = 4;

        String subModel = Settings.Global.getString(ManagerApp.getContext().getContentResolver(), "sunmi_sub_model");
        Logger.i("subModel = " + subModel);

        // A null setting or any sub-model other than the two matched below leaves modelType 0 and
        // returns before the kernel is ever created.
        if (subModel == null) {
            modelType = 0;
            kernel = null;
            return;
        } else {
            if (subModel.equalsIgnoreCase("t1sub14")) {
                modelType = 2;
                largeData = new LargeDspData();
            } else if (subModel.equalsIgnoreCase("t1sub7")) {
                modelType = 1;
                smallData = new SmallDspData();
            } else {
                modelType = 0;
                kernel = null;
                return;
            }
        }

        // The default background is needed by initAd for the non-ad case, which can run as soon as
        // start connects.
        ensureDefaultBg();

        // On success the new fileId is stored under pendingPath so the next startImage or
        // startVideo for that path goes through checkAndSend, then the layout command is sent
        // against that file.
        this.imageCallback = new ISendCallback() {

            @Override
            public void onSendFail(int errorId, String errorInfo) {
                Logger.i("InnerSecondDsp sendCallback onSendFail = " + errorId);
                showError("图片发送失败, errorId=" + errorId + ", msg=" + errorInfo);
            }

            @Override
            public void onSendSuccess(long fileId) {
                Logger.i("InnerSecondDsp sendCallback onSendSuccess = " + fileId);
                fileCache.saveMapping(pendingPath, fileId, pendingType);
                lastFileId = fileId;
                sendSaleList(fileId, sendJson);
            }

            @Override
            public void onSendProcess(long total, long sent) {
                Logger.i("InnerSecondDsp sendCallback onSendProcess totle = " + total + ", sended = " + sent);
            }
        };

        // Only onAllSendSuccess acts: the whole picture set gets one fileId, stored under a fixed
        // key that initAd later uses to delete the old set before uploading a new one.
        this.pptCallback = new ISendFilesCallback() {

            @Override
            public void onSendSuccess(String path, long fileId) {
                Logger.i("InnerSecondDsp pptCallback onSendSuccess = " + fileId);
            }

            @Override
            public void onSendProcess(String path, long total, long sent) {
                Logger.i("InnerSecondDsp pptCallback onSendProcess path = " + path + ", totle = " + total + ", sended = " + sent);
            }

            @Override
            public void onSendFileFaile(String path, int errorId, String errorInfo) {
                Logger.i("InnerSecondDsp pptCallback onSendFileFaile onSendFileFaile = " + errorId);
                showError("PPT发送失败, errorId=" + errorId + ", msg=" + path);
            }

            @Override
            public void onSendFaile(int errorId, String errorInfo) {
                Logger.i("InnerSecondDsp pptCallback onSendFaile = " + errorId);
                showError("PPT发送失败, errorId=" + errorId + ", msg=" + errorInfo);
            }

            @Override
            public void onAllSendSuccess(long fileId) {
                Logger.i("InnerSecondDsp pptCallback onAllSendSuccess = " + fileId);
                fileCache.saveMapping("sunmi/ppt-path", fileId, 1);
                lastFileId = fileId;
                // Re-serializes the current model because sendJson may have been replaced while
                // the picture set was uploading.
                if (modelType == 1) {
                    sendJson = JsonUtil.getGson().toJson(smallData);
                } else if (modelType == 2) {
                    sendJson = JsonUtil.getGson().toJson(largeData);
                }
                sendSaleList(fileId, sendJson);
            }
        };

        // init must run first: it reads the ad, video and picture flags and builds the layout that
        // start's connection callback will send.
        init();
        start();
    }

    /**
     * Formats one list row (name and flavor on two lines, quantity, price, subtotal) and adds the
     * product to the running totals as a side effect. The amount total counts price times quantity
     * plus each tag price times quantity, independent of the displayed subtotal. Example: price
     * 10, quantity 2, one tag priced 1.5 adds 20 + 3 = 23 to totalAmount and 2 to totalQuantity.
     */
    private ListData buildRow(CDProduct cdProduct) {
        BigDecimal quantity = cdProduct.getQuantity();
        ListData listData = new ListData();

        String productName = cdProduct.getName();
        String flavor = cdProduct.getFlavor();

        listData.setParam1(productName + "\n" + flavor);
        listData.setParam2(AmountUtils.format(quantity));
        listData.setParam3(AmountUtils.format(cdProduct.getPrice()));
        listData.setParam4(AmountUtils.format(cdProduct.getSubtotal()));

        totalQuantity = totalQuantity.add(quantity);
        totalAmount = totalAmount.add(cdProduct.getPrice().multiply(quantity));

        Map<String, BigDecimal> tag = cdProduct.getOriginalTags();
        if (tag != null && tag.size() > 0) {
            for (String tagName : tag.keySet()) {
                BigDecimal tagPrice = tag.get(tagName);

                tagPrice = tagPrice.multiply(quantity);
                totalAmount = totalAmount.add(tagPrice);
            }
        }
        return listData;
    }

    // Waits up to 500 ms for the display to answer the delete request.
    private void deleteFileAndWait(long lastFileId) {
        // Both answers of the delete check wake the waiter on this controller's monitor; whether
        // the file existed is ignored, so the caller continues either way.
        kernel.deleteFileExist(lastFileId, new ICheckFileCallback() {

            @Override
            public void onResult(boolean flag) {
                synchronized (SecondDisplayController.this) {
                    SecondDisplayController.this.notifyAll();
                }
            }

            @Override
            public void onCheckFail() {
                synchronized (SecondDisplayController.this) {
                    SecondDisplayController.this.notifyAll();
                }
            }
        });
        // wait releases the monitor so the callback can take it to notify; the method returns on
        // that notify or after 500 ms, whichever comes first.
        synchronized (this) {
            try {
                wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                this.notifyAll();
            }
        }
    }

    /**
     * Maps the configured setting index to a rotation interval: 0 to 6 give 5, 10, 15, 30, 60, 90
     * and 120 seconds; any other value keeps the previous interval. The file lists are then
     * rescanned so they match the current flags.
     */
    private void refreshConfig() {
        switch (AppSettings.getSecondDspFrushTime()) {
            case 0:
                alternateTime = 5000;
                break;
            case 1:
                alternateTime = 10000;
                break;
            case 2:
                alternateTime = 15000;
                break;
            case 3:
                alternateTime = 30000;
                break;
            case 4:
                alternateTime = 60000;
                break;
            case 5:
                alternateTime = 90000;
                break;
            case 6:
                alternateTime = 120000;
                break;

            default:
                break;
        }

        // Example: setting 3 gives 30000, turning the template into {"alternateTime":30000}.
        alternateTimeJson = defaultAlternateJson.replace("10000", "" + alternateTime);

        Logger.i("InnerSecondDsp use video = " + useVideo);
        Logger.i("InnerSecondDsp use picture = " + usePicture);
        Logger.i("InnerSecondDsp alternateTime = " + alternateTimeJson);

        // The flags read in init must already be set, because each loader does nothing while its
        // flag is off.
        loadVideos();
        loadPictures();
    }

    /**
     * Synchronized so concurrent first calls build only one controller; building it also connects
     * to the display unless the sub-model is unsupported.
     */
    public static synchronized SecondDisplayController getInstance() {
        if (instance == null) {
            instance = new SecondDisplayController();
        }
        return instance;
    }

    /**
     * Rebuilds picturePaths from the regular files in the picture directory that
     * FileUtils.isPicture accepts; with usePicture off the list keeps its previous contents.
     */
    private void loadPictures() {
        if (usePicture) {
            picturePaths.clear();
            File pictureDirFile = new File(FileUtils.pictureDir);
            if (pictureDirFile.exists() && pictureDirFile.isDirectory()) {
                File[] files = pictureDirFile.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        if (FileUtils.isPicture(file)) {
                            picturePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same rescan as loadPictures for the video directory, keeping files FileUtils.isVideo
     * accepts.
     */
    private void loadVideos() {
        if (useVideo) {
            videoPaths.clear();
            File voiceDirFile = new File(FileUtils.videoDir);
            Logger.i("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                Logger.i("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                Logger.i("DDDD voiceDirFile.files = " + files.length);
                for (File file : files) {
                    Logger.i("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile()) {
                        if (FileUtils.isVideo(file)) {
                            Logger.i("DDDD Exist");
                            videoPaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes the current layout first, because each upload callback sends sendJson once its
     * file is on the display. In ad mode a video wins over pictures, and only the first video is
     * played; in ad mode with both lists empty nothing is sent and dataModel is left as it was.
     * Outside ad mode the default background is shown as a single image.
     */
    private void initAd() {
        if (modelType == 1) {
            sendJson = JsonUtil.getGson().toJson(smallData);
        } else if (modelType == 2) {
            sendJson = JsonUtil.getGson().toJson(largeData);
        }

        if (adMode) {
            if (useVideo && CollectionUtil.isNotEmpty(videoPaths)) {
                dataModel = DataModel.SHOW_VIDEO_LIST;
                startVideo(videoPaths.get(0));
            } else if (usePicture && CollectionUtil.isNotEmpty(picturePaths)) {
                // The previously uploaded picture set is deleted first, waiting up to 500 ms,
                // before the new set is sent.
                Long lastFileId = fileCache.getFileId("sunmi/ppt-path");
                if (lastFileId != null) {
                    deleteFileAndWait(lastFileId);
                }
                dataModel = DataModel.SHOW_IMGS_LIST;
                startPictures(picturePaths, pptCallback);
            }
        } else {
            dataModel = DataModel.SHOW_IMG_LIST;
            startImage(defaultBgPath, imageCallback);
        }

        Logger.i("initAD dataModel==?SHOW_VIDEO_LIST" + (dataModel == DataModel.SHOW_VIDEO_LIST));
    }

    /**
     * Small layout: blank title and content; large layout: a complete rebuild with fresh lists and
     * zeroed summary values.
     */
    private void resetDisplay() {
        if (modelType == 1) {
            smallData.setTitle("");
            smallData.setContent("");
        }
        if (modelType == 2) {
            initLargeLayout();
        }
    }

    /**
     * Builds the header row and exactly four summary entries in a fixed order: slot 0 shows
     * quantity or savings depending on FlagUtil.isShowQuantity, slot 1 subtotal, slot 2 amount
     * taken, slot 3 change. updateCart, updatePayment and updatePaymentData write these slots by
     * index, so this order must not change.
     */
    private void initLargeLayout() {
        largeData.setTitle(ResUtil.getString(R.string.shopping_car));
        ListData head = new ListData();
        head.setParam1(ResUtil.getString(R.string.product_name));
        head.setParam2(ResUtil.getString(R.string.qty));
        head.setParam3(ResUtil.getString(R.string.product_add_sell_price));
        head.setParam4(ResUtil.getString(R.string.subtotal));

        largeData.setHead(head);
        List<ListData> list = new ArrayList<>(16);
        largeData.setList(list);

        List<KVData> kvpList = new ArrayList<>(4);
        KVData kv01 = new KVData();
        if (FlagUtil.isShowQuantity()) {
            kv01.setName(ResUtil.getString(R.string.qty));
            kv01.setValue("0.00");
        } else {
            kv01.setName(ResUtil.getString(R.string.benefit_str));
            kv01.setValue(DeviceUtil.currencySymbol + "0.00");
        }
        kvpList.add(kv01);
        KVData kv02 = new KVData();
        kv02.setName(ResUtil.getString(R.string.subtotal));
        kv02.setValue(DeviceUtil.currencySymbol + "0.00");
        kvpList.add(kv02);
        KVData kv03 = new KVData();
        kv03.setName(ResUtil.getString(R.string.lcd_real_take));
        kv03.setValue(DeviceUtil.currencySymbol + "0.00");
        kvpList.add(kv03);
        KVData kv04 = new KVData();
        kv04.setName(ResUtil.getString(R.string.change));
        kv04.setValue(DeviceUtil.currencySymbol + "0.00");
        kvpList.add(kv04);
        largeData.setKVPList(kvpList);
        // Copies the interval set by refreshConfig, which is why init runs refreshConfig before
        // resetDisplay.
        largeData.setAlternateTime(alternateTime);
    }

    /**
     * Handles event 5 from the stored payment and QR data. Slot 0 is overwritten only in savings
     * mode, since in quantity mode it holds the cart quantity. Amount taken adds the optional
     * second payment, for example 50 + 20 shows 70.00.
     */
    private void updatePayment() {
        if (modelType == 2) {
            List<KVData> kvpList = largeData.getKVPList();
            if (!FlagUtil.isShowQuantity()) {
                kvpList.get(0).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getSaveMoney()));
            }
            kvpList.get(1).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));

            BigDecimal totalPayed = paymentData.getFirstPayAmount();
            if (paymentData.getSecondPayAmount() != null) {
                totalPayed = totalPayed.add(paymentData.getSecondPayAmount());
            }
            kvpList.get(2).setValue(DeviceUtil.currencySymbol + AmountUtils.format(totalPayed));
            kvpList.get(3).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getChangMoney()));
        } else if (modelType == 1) {
            smallData.setTitle(qrCodeData.getPaymethod());
            smallData.setContent(ManagerApp.getContext().getString(R.string.pay_success));
        }
    }

    /**
     * Synchronized so two sends never interleave on the shared models and sendJson. The small
     * layout goes out as a text packet whose success sets readyForNext; the large layout is
     * acknowledged through sendSaleList's callback.
     */
    private synchronized void sendData() {
        if (modelType == 0) {
            return;
        }

        if (modelType == 1) {
            sendJson = JsonUtil.getGson().toJson(smallData);
            Logger.i("InnerSecondDsp sendData jsonStr = " + sendJson);
            DataPacket packet = UPacketFactory.buildShowText(DSKernel.getDSDPackageName(),
                    sendJson, new ISendCallback() {
                        @Override
                        public void onSendFail(int errorId, String errorInfo) {
                            Logger.log("InnerSecondDsp", "ISendCallback onSendFail = " + errorId + "," + errorInfo);
                            showError("数据发送失败, code=" + errorId + ", msg=" + errorInfo);
                        }

                        @Override
                        public void onSendSuccess(long taskId) {
                            Logger.log("InnerSecondDsp", "ISendCallback onSendSuccess = " + taskId);
                            readyForNext = true;
                        }

                        @Override
                        public void onSendProcess(long total, long sent) {
                        }
                    });
            kernel.sendData(packet);
        } else {
            sendJson = JsonUtil.getGson().toJson(largeData);
            Logger.i("InnerSecondDsp sendData jsonStr = " + sendJson);

            // In ad or scan mode only the list data changes, sent against the file already on
            // screen.
            if (adMode || waitingWxScan) {
                sendSaleList(lastFileId, sendJson);
            } else {
                String usefulImgPath = defaultBgPath;
                // The background follows the last group: its main product's image, a promotion
                // combo's default image, or else the last product's image; any empty path keeps
                // the default background.
                if (CollectionUtil.isNotEmpty(groupProducts)) {
                    String imgPath;
                    CDGroupProduct lastGroup = groupProducts.get(groupProducts.size() - 1);
                    CDProduct mainCDProduct = lastGroup.getMainCDProduct();
                    if (mainCDProduct == null) {
                        if (lastGroup.getGroupType().equals("PROMOTION_COMBO")) {
                            String comboDefaultImgPath = lastGroup.getDefaultImagePath();
                            if (AttributeUtil.isNotEmpty(comboDefaultImgPath)) {
                                usefulImgPath = comboDefaultImgPath;
                            }
                        } else {
                            List<CDProduct> cdProducts = lastGroup.getCdProducts();
                            imgPath = cdProducts.get(cdProducts.size() - 1).getImgPath();
                            if (AttributeUtil.isNotEmpty(imgPath)) {
                                usefulImgPath = imgPath;
                            }
                        }
                    } else {
                        imgPath = mainCDProduct.getImgPath();
                        if (AttributeUtil.isNotEmpty(imgPath)) {
                            usefulImgPath = imgPath;
                        }
                    }
                }

                if (AttributeUtil.isNotEmpty(usefulImgPath)) {
                    // The path becomes a URL through getImageUrl, and the local cache file name is
                    // that URL's disk-cache hash plus ".0" inside the app's image cache folder.
                    usefulImgPath = currentImageUrl = ImageFileUtil.getImageUrl(usefulImgPath);
                    String key = DiskLruImageCache.hashKeyForDisk(usefulImgPath);
                    Logger.i("hashKeyForDisk 222 = " + key);
                    String localImgPath = FileUtils.imageCacheDir + ManagerApp.imageCacheFolder + "/" + key + ".0";
                    Logger.i("localImgPath = " + localImgPath);
                    usefulImgPath = localImgPath;
                    File localImgFile = new File(localImgPath);
                    if (!localImgFile.exists()) {
                        // Not cached yet: load it in the background and show the default background meanwhile
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = currentImageUrl;
                        handler.sendMessage(message);
                        usefulImgPath = defaultBgPath;
                    }
                } else {
                    currentImageUrl = null;
                }
                // Uploads the picture or reuses it by fileId; imageCallback or checkAndSend then
                // sends the list command.
                startImage(usefulImgPath, imageCallback);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the controller; message 1 carries the URL of a product image that is not cached
     * locally yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final String url = (String) msg.obj;
                // Volley's ImageLoader fetches the image; the code relies on the loaded file
                // showing up at the path sendData computes when the same event is handled again.
                ManagerApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Logger.i("onResponse url = " + url);
                        // The current event is re-queued only if it is still the one on screen:
                        // still running, not in ad or scan mode, same URL, loop idle and nothing
                        // newer queued. Its resend then finds the cached file.
                        // The loader first answers at once without the picture: only one with it counts.
                        if (running
                                && response.getBitmap() != null
                                && !adMode
                                && !waitingWxScan
                                && currentImageUrl != null
                                && url != null
                                && currentImageUrl.equals(url)
                                && readyForNext
                                && eventQueue.isEmpty()
                                && currentEvent != null) {
                            eventQueue.add(currentEvent);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed load is only logged; the default background stays until a later
                        // event picks another image.
                        Logger.i("onErrorResponse url = " + url);
                        Logger.i("error = " + error);
                    }
                });
            }
        }
    };

    /**
     * lastEvent and lastError together let showError drop repeats for the same event.
     */
    private ClientDisplayEvent lastEvent = null;
    private String lastError;

    /**
     * pendingPath and pendingType are recorded before the upload so imageCallback can store the
     * mapping; the next sendFile replaces them.
     */
    private void sendFile(String filePath, ISendCallback callback, int type) {
        Logger.log("InnerSecondDsp", "path = " + filePath + ", type = " + type);
        pendingPath = filePath;
        pendingType = type;
        kernel.sendFile(DSKernel.getDSDPackageName(), filePath, callback);
    }

    /**
     * The cached fileId may have been removed on the display, so existence is checked first: if
     * present the command is sent against it; if absent, or if the check fails, the file is
     * uploaded again. Callbacks that arrive after running goes false do nothing.
     */
    private void checkAndSend(long fileId, String filePath, ISendCallback callback, int type) {
        kernel.checkFileExist(fileId, new ICheckFileCallback() {
            @Override
            public void onResult(boolean flag) {
                Logger.i("InnerSecondDsp checkFileExist = " + flag);
                if (running) {
                    if (flag) {
                        lastFileId = fileId;
                        sendSaleList(fileId, sendJson);
                    } else {
                        sendFile(filePath, callback, type);
                    }
                }
            }

            @Override
            public void onCheckFail() {
                Logger.i("InnerSecondDsp onCheckFail");
                if (running) {
                    sendFile(filePath, callback, type);
                }
            }
        });
    }

    /**
     * Rebuilds the display state from a cart event. Large layout: groups with a main product give
     * one row, others one row per product, and an empty cart gets a single blank row. Slot 0 shows
     * total quantity or savings, where savings is totalAmount minus the selling amount; for
     * example 23 minus 20 shows 3.00. Amount taken and change restart at 0.00. Small layout: name
     * and subtotal of the last group's main product, or the group's name and subtotal.
     */
    private void updateCart(ClientDisplayEvent clientDisplayEvent) {
        groupProducts = clientDisplayEvent.getCdGroupProducts();
        // Totals must be zero before buildRow adds to them, otherwise each cart event would pile
        // onto the previous one.
        totalAmount = totalQuantity = BigDecimal.ZERO;
        if (modelType == 2) {
            List<ListData> list = largeData.getList();
            list.clear();
            // The selling amount comes from the global selling manager, not from the event.
            SellingData sellingData = AmountConfig.sellingManager.sellingData;
            if (CollectionUtil.isNotEmpty(groupProducts)) {
                for (CDGroupProduct cdGroupProduct : groupProducts) {
                    CDProduct mainCDProduct = cdGroupProduct.getMainCDProduct();
                    if (mainCDProduct != null) {
                        ListData listData = buildRow(mainCDProduct);
                        list.add(listData);
                    } else {
                        List<CDProduct> cdProducts = cdGroupProduct.getCdProducts();
                        for (CDProduct cdProduct : cdProducts) {
                            ListData listData = buildRow(cdProduct);
                            list.add(listData);
                        }
                    }
                }
            } else {
                list.add(new ListData());
            }

            List<KVData> kvpList = largeData.getKVPList();
            if (FlagUtil.isShowQuantity()) {
                kvpList.get(0).setValue(AmountUtils.format(totalQuantity));
            } else {
                kvpList.get(0).setValue(DeviceUtil.currencySymbol + AmountUtils.format(totalAmount.subtract(sellingData.amount)));
            }
            kvpList.get(1).setValue(DeviceUtil.currencySymbol + AmountUtils.format(sellingData.amount));
            kvpList.get(2).setValue(DeviceUtil.currencySymbol + "0.00");
            kvpList.get(3).setValue(DeviceUtil.currencySymbol + "0.00");
        } else if (modelType == 1) {
            if (CollectionUtil.isNotEmpty(groupProducts)) {
                CDGroupProduct lastGroup = groupProducts.get(groupProducts.size() - 1);
                CDProduct mainCDProduct = lastGroup.getMainCDProduct();
                if (mainCDProduct != null) {
                    smallData.setTitle(mainCDProduct.getName());
                    smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(mainCDProduct.getSubtotal()));
                } else {
                    smallData.setTitle(lastGroup.getGroupName());
                    smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(lastGroup.getGroupSubtotal()));
                }
            } else {
                smallData.setTitle("");
                smallData.setContent("");
            }
        }
    }

    /**
     * Sends a QR-code layout command with an empty payload against the uploaded QR image so the
     * display shows it.
     */
    private void showQrCode(long qrFileId) {
        Logger.i("showSmallQRCode");
        String json = UPacketFactory.createJson(DataModel.QRCODE, "");
        kernel.sendCMD(DSKernel.getDSDPackageName(), json, qrFileId, new ISendCallback() {
            @Override
            public void onSendFail(int errorId, String errorInfo) {
                Logger.i("二维码显示失败, errorId=" + errorId + ", errorInfo=" + errorInfo);
                showError("二维码显示失败, errorId=" + errorId + ", errorInfo=" + errorInfo);
            }

            @Override
            public void onSendSuccess(long taskId) {
                Logger.i("二维码显示成功 taskId = " + taskId);
            }

            @Override
            public void onSendProcess(long total, long sent) {
            }
        });
    }

    /**
     * Type 0 marks an image. A path never uploaded is sent directly; a known path goes through the
     * existence check first.
     */
    private void startImage(String imagePath, ISendCallback callback) {
        Logger.i("InnerSecondDsp startImage path = " + imagePath);
        Long fileId = fileCache.getFileId(imagePath);
        Logger.i("InnerSecondDsp startImage fileId = " + fileId);
        ensureDefaultBg();
        if (fileId == null) {
            sendFile(imagePath, callback, 0);
        } else {
            checkAndSend(fileId, imagePath, callback, 0);
        }
    }

    /**
     * One sendFiles call uploads every picture together with the rotation JSON; the outcome
     * arrives in pptCallback.
     */
    private void startPictures(List<String> usablePictures, ISendFilesCallback callback) {
        Logger.i("InnerSecondDsp startPictures alternateTime = " + alternateTimeJson);
        for (String pictureName : usablePictures) {
            Logger.i("InnerSecondDsp startPictures pictureName = " + pictureName);
        }
        kernel.sendFiles(DSKernel.getDSDPackageName(), alternateTimeJson, usablePictures, callback);
    }

    /**
     * Uses imageCallback with type 2, so a finished video upload is cached and followed by the
     * list command exactly like an image.
     */
    private void startVideo(String videoPath) {
        Logger.i("InnerSecondDsp startVideo = " + videoPath);
        Long fileId = fileCache.getFileId(videoPath);
        VideoFileUtil.checkVideo(videoPath);
        ensureDefaultBg();
        if (fileId == null) {
            sendFile(videoPath, imageCallback, 2);
        } else {
            checkAndSend(fileId, videoPath, imageCallback, 2);
        }
    }

    /**
     * Stores the event's payment data in the field that later events read, then fills the large
     * summary the same way updatePayment does. For the small layout the light type picks the
     * single line shown: s1 price, s2 amount, s3 amount taken, s4 change; any other value leaves
     * the small layout unchanged.
     */
    private void updatePaymentData(ClientDisplayEvent clientDisplayEvent) {
        paymentData = clientDisplayEvent.getPaymentData();
        if (modelType == 2) {
            List<KVData> kvpList = largeData.getKVPList();
            if (!FlagUtil.isShowQuantity()) {
                kvpList.get(0).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getSaveMoney()));
            }
            kvpList.get(1).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));

            BigDecimal totalPayed = paymentData.getFirstPayAmount();
            if (paymentData.getSecondPayAmount() != null) {
                totalPayed = totalPayed.add(paymentData.getSecondPayAmount());
            }
            kvpList.get(2).setValue(DeviceUtil.currencySymbol + AmountUtils.format(totalPayed));
            kvpList.get(3).setValue(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getChangMoney()));
        } else if (modelType == 1) {
            String cardKey = paymentData.getLightType();

            if (cardKey.equals("s1")) {
                smallData.setTitle(ResUtil.getString(R.string.price));
                smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));
            } else if (cardKey.equals("s2")) {
                smallData.setTitle(ResUtil.getString(R.string.amount));
                smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));
            } else if (cardKey.equals("s3")) {
                smallData.setTitle(ResUtil.getString(R.string.lcd_real_take));
                smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getTakeMoney()));
            } else if (cardKey.equals("s4")) {
                smallData.setTitle(ResUtil.getString(R.string.change));
                smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getChangMoney()));
            }
        }
    }

    // Skips an error that was already reported for the current event
    private void showError(String error) {
        // Events are compared by identity, so the same error text is reported again once the loop
        // has moved on to a different event.
        if (lastError != null && lastError.equals(error) && lastEvent != null && lastEvent == currentEvent) {
            return;
        }
        lastError = error;
        lastEvent = currentEvent;
        super.notifyError(error);
    }

    /**
     * Only queues the event; nothing is sent until the loop thread polls it, and with no queue the
     * event is dropped.
     */
    @gc.h_2
    public void offerClientDisplayEvent(ClientDisplayEvent clientDisplayEvent) {
        Logger.i("InnerSecondDsp offerClientDisplayEvent");
        if (eventQueue != null) {
            eventQueue.offer(clientDisplayEvent);
        }
    }

    /**
     * Order matters: the flags must be set before refreshConfig rescans files, and refreshConfig
     * must set alternateTime before resetDisplay copies it into the large layout.
     */
    @Override
    public void init() {
        super.init();
        adMode = AppSettings.isSecondDspPlayAd();
        useVideo = AppSettings.isSecondDspUseVideo();
        usePicture = AppSettings.isSecondDspUsePicture();
        refreshConfig();
        resetDisplay();
        Logger.log("InnerSecondDsp", "init");
    }

    /**
     * Registers this object as the kernel's connection and receive callback; the display
     * background is sent later from onConnected, not here.
     */
    @Override
    public void start() {
        super.start();
        kernel = DSKernel.newInstance();
        kernel.init(ManagerApp.getContext(), this);
        kernel.addReceiveCallback(this);

        if (kernel == null) {
            running = false;
            videoPaths = null;
            picturePaths = null;
            reservedPaths = null;
            return;
        } else {
            // running is set before the thread starts so run does not exit on its first check.
            running = true;
            thread = new Thread(this);
            thread.start();
            Logger.log("InnerSecondDsp", "start");
            BusProvider.getInstance().j(this);
            busRegistered = true;
        }
    }

    /**
     * Wraps the payload with the current dataModel and sends it as a command tied to fileId.
     * Success sets readyForNext, the acknowledgement the loop waits for; a failure is only
     * reported, and the loop's retry path sends again.
     */
    void sendSaleList(long fileId, String json) {
        Logger.i("InnerSecondDsp sendSaleListCMD before jsonStr = " + json);

        String jsonStr = UPacketFactory.createJson(dataModel, json);
        Logger.i("InnerSecondDsp sendSaleListCMD jsonStr = " + jsonStr);

        kernel.sendCMD(DSKernel.getDSDPackageName(), jsonStr, fileId, new ISendCallback() {
            @Override
            public void onSendSuccess(long transcationId) {
                Logger.log("InnerSecondDsp", "onSendSuccess = " + transcationId);
                readyForNext = true;
            }

            @Override
            public void onSendProcess(long total, long sent) {
                Logger.log("InnerSecondDsp", "onSendProcess par1 = " + total + ", par2 = " + sent);
            }

            @Override
            public void onSendFail(int errorId, String errorInfo) {
                Logger.log("InnerSecondDsp", "onSendFail = " + errorId + ", msg = " + errorInfo);
                showError("命令发送失败, code=" + errorId + ", msg=" + errorInfo);
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * SystemClock.sleep ignores interrupts, so join returns only after run sees running false.
     * Kernel callbacks are removed before onDestroy, and instance is cleared so getInstance builds
     * a new controller.
     */
    @Override
    public void stop() {
        super.stop();
        if (busRegistered) {
            busRegistered = false;
            try {
                BusProvider.getInstance().l(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (thread != null) {
            if (!thread.isInterrupted()) {
                Logger.log("InnerSecondDsp", "thread.interrupt");
                try {
                    thread.interrupt();
                    thread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (kernel != null) {
            kernel.removeConnCallback(this);
            kernel.removeReceiveCallback(this);
            kernel.onDestroy();
            kernel = null;
        }
        instance = null;
        Logger.log("InnerSecondDsp", "stop");
    }

    /**
     * Only the connection to the peer app triggers initAd, because uploads need that side to be
     * reachable; unknown states are reported as errors.
     */
    @Override
    public void onConnected(ConnState connState) {
        switch (connState) {
            case AIDL_CONN:
                Logger.i("与本地service的连接畅通！");
                break;
            case VICE_APP_CONN:
                Logger.i("与主屏app连接畅通！");
                initAd();
                break;
            case VICE_SERVICE_CONN:
                break;
            default:
                showError(ManagerApp.app.getName() + ":" + "连接异常！");
                Logger.i("连接异常！");
                break;
        }
    }

    @Override
    public void onDisConnect() {
    }

    /**
     * Incoming data is only logged; the other receive callbacks ignore their input.
     */
    @Override
    public void onReceiveData(DSData dsData) {
        Logger.i("InnerSecondDsp onReceiveData = " + dsData);
    }

    @Override
    public void onReceiveCMD(DSData dsData) {
    }

    @Override
    public void onReceiveFile(DSFile dsFile) {
    }

    @Override
    public void onReceiveFiles(DSFiles dsFiles) {
    }

    /**
     * The bitmap returned by b is saved to a temp file with a timestamped name, then uploaded with
     * sendJson attached. On success the QR command is sent, the loop is released, and qrFileId is
     * kept so a later event can delete the image. A failed save is only printed, and the upload is
     * still attempted.
     */
    public void sendQrCode(String qrCodeData) {
        Bitmap eachBitmap = QuickQRcodeEncoder.b(qrCodeData, 248);
        String eachQrCodePath = FileUtils.tempDir +
                "dspQrcode_" + System.currentTimeMillis() + ".jpg";
        Logger.i("sendQrCodeData path = " + eachQrCodePath);
        try {
            ImageFileUtil.saveBitmap(eachBitmap, eachQrCodePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        kernel.sendFile(DSKernel.getDSDPackageName(), sendJson, eachQrCodePath, new ISendCallback() {

            @Override
            public void onSendSuccess(long fileId) {
                showQrCode(fileId);
                readyForNext = true;
                qrFileId = fileId;
                Logger.i("二维码发送成功 fileId = " + fileId);
            }

            @Override
            public void onSendProcess(long total, long sent) {
            }

            @Override
            public void onSendFail(int errorId, String errorInfo) {
                Logger.i("二维码发送失败, code=" + errorId + ", msg=" + errorInfo);
                showError("二维码发送失败, code=" + errorId + ", msg=" + errorInfo);
            }
        });
    }

    /**
     * Wraps the stored payment data in a type 2 event so updatePaymentData refreshes the layout
     * from it, then sends; the assignment inside updatePaymentData leaves paymentData unchanged.
     */
    public void sendPaymentResult() {
        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(2);
        clientDisplayEvent.setPayData(paymentData);
        updatePaymentData(clientDisplayEvent);
        sendData();
    }

    /**
     * Polls every 300 ms while running. readyForNext is cleared before each event is handled, so
     * no new event is taken until a send callback confirms the display got the last one.
     */
    @Override
    public void run() {
        while (running) {
            Logger.log("InnerSecondDsp", "thread.id = " + Thread.currentThread().getId());
            if (readyForNext) {
                idleRetries = 4;
                if (!eventQueue.isEmpty()) {
                    currentEvent = eventQueue.poll();
                    Logger.i("InnerSecondDsp clientDisplayEvents.poll = " + currentEvent);
                    readyForNext = false;
                    if (currentEvent != null) {
                        int type = currentEvent.getType();
                        Logger.i("InnerSecondDsp clientDisplayEvent.getType = " + type);
                        // Types 0 and 1 both mean a cart change, 2 new payment data, 3 reloaded ad
                        // files, 4 and 9 a reset, 5 payment done, 6 and 10 a payment result after
                        // a QR, 8 a QR payment, 13 and 14 start and end of a scan prompt.
                        switch (type) {
                            case 0:
                                updateCart(currentEvent);
                                sendData();
                                break;

                            case 1:
                                updateCart(currentEvent);
                                sendData();
                                break;

                            case 2:
                                updatePaymentData(currentEvent);
                                sendData();
                                break;

                            case 3:
                                // Only pictures are rescanned before the background is resent;
                                // initAd itself does not rescan.
                                loadPictures();
                                initAd();
                                break;

                            case 4:
                            case 9:
                                resetDisplay();
                                sendData();
                                break;

                            case 5:
                                updatePayment();
                                sendData();
                                break;

                            case 6:
                            case 10:
                                if (qrFileId != 0) {
                                    // The old QR image is removed from the display before the
                                    // result screen, waiting up to 500 ms.
                                    deleteFileAndWait(qrFileId);
                                    qrFileId = 0;
                                }
                                sendPaymentResult();
                                break;

                            case 8:
                                qrCodeData = currentEvent.getCDQrCodeData();
                                String payMethodStr = qrCodeData.getPaymethod();
                                // Keeps the middle part of a three-part dotted name and the first
                                // part otherwise: "a.b.c" becomes "b" and "a.b" becomes "a"; names
                                // without a dot stay as they are.
                                if (payMethodStr.contains(".")) {
                                    String[] payMethodStrArr = payMethodStr.split("\\.");
                                    if (payMethodStrArr.length == 3) {
                                        payMethodStr = payMethodStrArr[1];
                                    } else {
                                        payMethodStr = payMethodStrArr[0];
                                    }
                                }
                                // The large layout's QR screen uses a hand-built title and content
                                // JSON instead of the list model.
                                if (modelType == 2) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("title", payMethodStr);
                                        object.put("content", DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    sendJson = object.toString();
                                    Logger.i("InnerSecondDsp 000 sendData jsonStr = " + sendJson);
                                } else if (modelType == 1) {
                                    smallData.setTitle(payMethodStr);
                                    smallData.setContent(DeviceUtil.currencySymbol + AmountUtils.format(paymentData.getPayAmount()));
                                    sendJson = JsonUtil.getGson().toJson(smallData);
                                    Logger.i("InnerSecondDsp 111 sendData jsonStr = " + sendJson);
                                }

                                sendQrCode(qrCodeData.getQrCodeData());
                                break;

                            case 13:
                                // Set before the QR is sent so cart updates during the scan keep
                                // the current background.
                                waitingWxScan = true;
                                qrCodeData = currentEvent.getCDQrCodeData();
                                if (modelType == 2) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("title", ResUtil.getString(R.string.scan_wx_customer));
                                        object.put("content", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    sendJson = object.toString();
                                    Logger.i("InnerSecondDsp 000 sendData jsonStr = " + sendJson);
                                } else if (modelType == 1) {
                                    smallData.setTitle(ResUtil.getString(R.string.scan_wx_customer));
                                    smallData.setContent("");
                                    sendJson = JsonUtil.getGson().toJson(smallData);
                                    Logger.i("InnerSecondDsp 111 sendData jsonStr = " + sendJson);
                                }

                                sendQrCode(qrCodeData.getQrCodeData());
                                break;

                            case 14:
                                if (qrFileId != 0) {
                                    deleteFileAndWait(qrFileId);
                                    qrFileId = 0;
                                }

                                // Without payment data the display is refreshed through
                                // SaleDisplayHelper; otherwise the payment result is shown. The
                                // scan flag is cleared only after that.
                                if (paymentData == null) {
                                    SaleDisplayHelper.refreshDisplay();
                                } else {
                                    sendPaymentResult();
                                }
                                waitingWxScan = false;
                                break;

                            // Unlisted types send nothing, so readyForNext stays false and the
                            // loop falls into the resend path below until its retries run out.
                            default:
                                break;
                        }
                    }
                }
            } else {
                // No acknowledgement yet: resend a few times, then move on
                --idleRetries;
                // With the counter at 4, the next three unacknowledged passes each wait 200 ms and
                // resend; the fourth gives up, sets readyForNext and restores the counter, so a
                // send that never succeeds costs about two seconds.
                if (idleRetries > 0) {
                    SystemClock.sleep(200);
                    sendData();
                } else {
                    readyForNext = true;
                    idleRetries = 4;
                }
            }
            // Paces the loop so polling and resends do not spin.
            SystemClock.sleep(300);
        }
        Logger.log("InnerSecondDsp", "loop break!");
    }
}

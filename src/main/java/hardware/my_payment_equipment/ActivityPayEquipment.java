/*
 * Runs one payment transaction (sale, void, refund or status query) described by the Intent
 * extras, and hands a PayResult back to the caller through setResult. onCreate picks the request
 * object that matches the operation extra and registers a broadcast receiver. On a background
 * thread it then dispatches to startPay, startReverse, startRefund or startQuery. Each of those
 * either launches an external activity with startActivityForResult, answered in onActivityResult,
 * or sends a JSON Request to PaymentService, answered by a broadcast that receiverCallback
 * handles. The paths end in one of the finish methods, which pack a PayResult and close the
 * activity.
 */
package hardware.my_payment_equipment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import app.printer.setup.AmountConfig;
import app.printer.setup.PrinterHelper;
import app.settings.FileUtils;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.QueryRequest;
import cn.valririo.www.hardware.payment_equipment.RefundRequest;
import cn.valririo.www.hardware.payment_equipment.ReverseRequest;
import cn.valririo.www.hardware.printer.oject.PrintTicketFile;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ChuanBoPayResponse;
import cn.valririo.www.vo.ChuanBoProduct;
import cn.valririo.www.vo.ChuanBoReauest;
import cn.valririo.www.vo.Config;
import cn.valririo.www.vo.ICBCTransRequest;
import cn.valririo.www.vo.ICBCTransResponse;
import cn.valririo.www.vo.Request;
import cn.valririo.www.vo.Response;

import com.google.gson.reflect.TypeToken;
import com.sunmi.payment.PaymentService;

import device.SdkLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import db.PaymentRecordManager;
import log.Logger;

/**
 * Uses the inherited OPERATION_* constants, showToast and finishWithoutData. Operation value 16845
 * takes the same path as OPERATION_SALE in dispatch and success handling, but not in the
 * failure-code checks of receiverCallback.
 */
public class ActivityPayEquipment extends BaseExtPayActivity {

    /**
     * Created in registerResultReceiver and unregistered in onDestroy. It stays null when onCreate
     * returns early for missing request data.
     */
    private PayResultReceiver resultReceiver;
    /**
     * Read from the "operation" extra, defaulting to OPERATION_SALE. It selects the branch in
     * every dispatch and result handler, and most finish methods echo it back in the result
     * Intent.
     */
    private int operation;
    /**
     * onCreate fills only the request field that matches operation. The finish methods read
     * payData or queryData for the pay code, and finishReverse and finishRefund read reverseData
     * and refundData to update the stored payment.
     */
    private PayRequest payData;
    private ReverseRequest reverseData;
    private RefundRequest refundData;
    private QueryRequest queryData;
    /**
     * Records the outgoing request JSON and the returned broadcast payloads of PaymentService
     * transactions.
     */
    private SdkLogger logger;

    /**
     * These request codes tell apart, in onActivityResult, the results of the two external apps.
     * The scanner activity uses the inline code 59856 instead.
     */
    private final int jiewenRequestCode = 5566;
    private final int tpkRequestCode = 5577;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_ext_pay);

        payData = (PayRequest) getIntent().getSerializableExtra("payData");
        operation = getIntent().getIntExtra("operation", OPERATION_SALE);
        logger = SdkLogger.getInstance();
        // Each operation needs its matching request extra. If it is absent, finishWithoutData ends
        // the activity before the receiver is registered or any call is made.
        if (operation == OPERATION_SALE || operation == 16845) {
            payData = (PayRequest) getIntent().getSerializableExtra("payData");
            if (payData == null) {
                finishWithoutData();
                return;
            }
        } else if (operation == OPERATION_VOID) {
            reverseData = (ReverseRequest) getIntent().getSerializableExtra("reverseData");
            if (reverseData == null) {
                finishWithoutData();
                return;
            }
        } else if (operation == OPERATION_REFUND) {
            refundData = (RefundRequest) getIntent().getSerializableExtra("refundData");
            if (refundData == null) {
                finishWithoutData();
                return;
            }
        } else if (operation == OPERATION_QUERY) {
            queryData = (QueryRequest) getIntent().getSerializableExtra("queryData");
            if (queryData == null) {
                finishWithoutData();
                return;
            }
        }

        // Registering before any request is sent means a PaymentService broadcast already has a
        // listener when it arrives.
        registerResultReceiver();
        // Dispatch runs off the main thread after a 500 ms pause. Any exception from a start
        // method becomes a finishWithError result, so the caller still gets a failed PayResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    finishWithError("调用支付异常");
                    e.printStackTrace();
                }
                try {
                    if (operation == OPERATION_SALE || operation == 16845) {
                        startPay(payData);
                    } else if (operation == OPERATION_VOID) {
                        startReverse(reverseData);
                    } else if (operation == OPERATION_REFUND) {
                        startRefund(refundData);
                    } else if (operation == OPERATION_QUERY) {
                        startQuery(queryData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError("调用支付异常");
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("chl", "requestCode== " + requestCode + "==" + "resultCode ==" + resultCode);
        // The scanned code is forwarded to the plugin only for sales, as transType 89 with funcID
        // 1053, the scaled amount, the order id and the code. A null Intent from the scanner ends
        // with an error.
        if (requestCode == 59856) {
            if (data != null) {
                String qrcode = data.getStringExtra("code");
                Logger.debug("chl", "扫码结果 : " + qrcode);

                Bundle bundle = new Bundle();
                if (operation == OPERATION_SALE || operation == 16845) {
                    bundle.putString("transType", "89");
                    ICBCTransRequest qrCodeRequest = new ICBCTransRequest();
                    qrCodeRequest.funcID = "1053";
                    // The amount is scaled by AmountUtils.CENTS_FACTOR before formatting. All
                    // plugin and PaymentService amounts use this same scaling.
                    qrCodeRequest.transAmount = AmountUtils.formatAmount(payData.getAmount().multiply(AmountUtils.CENTS_FACTOR));
                    qrCodeRequest.billInfo = payData.getOrderId();
                    qrCodeRequest.qrCode = qrcode;
                    bundle.putString("transData", JsonUtil.getGson().toJson(qrCodeRequest));
                    launchJiewenPay(bundle);
                }
            } else {
                finishWithError("获取付款码出错");
            }
        } else if (requestCode == jiewenRequestCode) {
            if (resultCode == RESULT_OK) {
                data.getStringExtra("transType");
                String transData = data.getStringExtra("transData");
                Logger.debug("chl", "transData ===" + transData);
                ICBCTransResponse cbcTransResponse = JsonUtil.getGson().fromJson(transData, ICBCTransResponse.class);
                String rspCode = cbcTransResponse.rspCode;
                String rspMsg = cbcTransResponse.rspMsg;
                if ("00".equals(rspCode)) {
                    if (operation == OPERATION_SALE || operation == 16845) {
                        // If the plugin left a ticket file under the base directory, it is queued
                        // for printing. The file is deleted and the result delivered 4000 ms later
                        // on the app handler, so the queued job can still read the file. Without a
                        // file the result is delivered at once.
                        if (FileUtils.exists(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt")) {
                            PrinterHelper.instance.addJob(new PrintTicketFile("/jwMisPos/Ticket/prtTicket.txt"));
                            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.delete(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt");
                                    finishIcbcPay(cbcTransResponse, 0, null);
                                }
                            }, 4000);
                        } else {
                            finishIcbcPay(cbcTransResponse, 0, null);
                        }
                    } else if (operation == OPERATION_VOID) {
                        if (FileUtils.exists(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt")) {
                            PrinterHelper.instance.addJob(new PrintTicketFile("/jwMisPos/Ticket/prtTicket.txt"));
                            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.delete(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt");
                                    finishReverse();
                                }
                            }, 4000);
                        } else {
                            finishReverse();
                        }
                    } else if (operation == OPERATION_REFUND) {
                        if (FileUtils.exists(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt")) {
                            PrinterHelper.instance.addJob(new PrintTicketFile("/jwMisPos/Ticket/prtTicket.txt"));
                            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.delete(FileUtils.getBaseDir() + "/jwMisPos/Ticket/prtTicket.txt");
                                    finishRefund();
                                }
                            }, 4000);
                        } else {
                            finishRefund();
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(rspMsg)) {
                        finishWithError("支付失败");
                    } else {
                        finishWithError(rspMsg);
                    }
                }
            } else {
                finishWithError("支付失败");
            }
        } else if (requestCode == tpkRequestCode) {
            if (resultCode == RESULT_OK) {
                String resultJson = data.getStringExtra("extParam");

                Logger.info("resultJson:" + resultJson);
                if (TextUtils.isEmpty(resultJson)) {
                    finishWithError("支付失败:" + "返回结果为空");
                    return;
                }
                ChuanBoPayResponse response = JsonUtil.getGson().fromJson(resultJson, ChuanBoPayResponse.class);
                if (response != null && response.getOrderState() == 2) {//支付成功
                    finishChuanBoPay(response, 0, null);
                } else {
                    finishWithError("支付失败:" + response.getMessage());
                }
            } else {
                finishWithError("支付失败");
            }
        }
    }

    /**
     * Opens the fixed external component with the bundle and waits under tpkRequestCode. If the
     * app is missing, only a toast is shown and no finish method is called here.
     */
    public void launchTpkApp(Bundle bundle) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.shinbash.tpk", "com.shinbash.tpk.ui.MainActivity");
            intent.setComponent(componentName);
            intent.putExtras(bundle);
            startActivityForResult(intent, tpkRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("请先安装船舶支付APP");
        }
    }

    /**
     * Opens the plugin's pay activity with the transType and transData bundle. The answer arrives
     * under jiewenRequestCode. A missing plugin only produces a toast.
     */
    public void launchJiewenPay(Bundle bundle) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("cn.com.jiewen.mposcore", "cn.com.jiewen.mposcore.PayActivity");
            intent.setComponent(componentName);
            intent.putExtras(bundle);
            startActivityForResult(intent, jiewenRequestCode);
            Logger.debug("chl", "startActivityForResult PayActivity");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("请先安装支付插件!");
        }
    }

    /**
     * Chooses the sale channel from the pay method code. -313 goes to the plugin as transType 05
     * with the scaled amount and order id. -312 first opens the scanner and continues in
     * onActivityResult. -880 goes to the second app. Every other code is sent to PaymentService.
     */
    public void startPay(PayRequest payData) {
        int payApi = payData.getPayMethod().getCode();
        if (payApi == -313) {
            Bundle bundle = new Bundle();
            bundle.putString("transType", "05");
            ICBCTransRequest transRequest = new ICBCTransRequest();
            transRequest.transAmount = AmountUtils.formatAmount(payData.getAmount().multiply(AmountUtils.CENTS_FACTOR));
            transRequest.billInfo = payData.getOrderId();
            bundle.putString("transData", JsonUtil.getGson().toJson(transRequest));
            launchJiewenPay(bundle);
        } else if (payApi == -312) {
            Intent intent = new Intent(this, WaitOnlinePayScannerActivity.class);
            startActivityForResult(intent, 59856);
        } else if (payApi == -880) {

            Bundle bundle = new Bundle();

            String orderId = payData.getOrderId();
            BigDecimal amount = payData.getAmount();

            // extParam stays empty when the selling manager holds no products. It appears both in
            // the signed text and in the request, so both must carry the identical string.
            String extParam = "";
            if (CollectionUtil.isNotEmpty(AmountConfig.sellingManager.products)) {
                List<ChuanBoProduct> chuanBoProductList = new ArrayList<>();
                // Each cart line becomes one product entry holding the barcode, name, unit sell
                // price, quantity and line amount.
                for (Product product : AmountConfig.sellingManager.products) {
                    ChuanBoProduct chuanBoProduct = new ChuanBoProduct();
                    chuanBoProduct.setBarcode(product.getSdkProduct().getBarcode());
                    chuanBoProduct.setName(product.getSdkProduct().getName());
                    chuanBoProduct.setPrice(product.getSdkProduct().getSellPrice());
                    chuanBoProduct.setQty(product.getQty());
                    chuanBoProduct.setTotalAmount(product.getAmount());
                    chuanBoProductList.add(chuanBoProduct);
                }
                //将list存入extParam
                extParam = JsonUtil.getGson().toJson(chuanBoProductList, new TypeToken<List<ChuanBoProduct>>() {
                }.getType());
                Logger.info("extParam：" + extParam);
            }

            // The sign digests the fields joined in a fixed order with no separators: the two
            // constants, order id, amount, currency and extParam. The amount enters as BigDecimal
            // text. For example, order A1 with amount 12.50 and no products adds A112.50cny after
            // the constants, so changing any field, its order or its text form changes the sign.
            String signText = "YOUR_MCH_NUMBER" + "YOUR_APP_ID" + orderId + amount + "cny" + extParam;
            String sign = CryptoUtil.digest(signText);

            ChuanBoReauest chuanBoReauest = new ChuanBoReauest();
            chuanBoReauest.setMchNumber("YOUR_MCH_NUMBER");
            chuanBoReauest.setAppId("YOUR_APP_ID");
            chuanBoReauest.setMchOrderNo(orderId);
            chuanBoReauest.setAmount(AmountUtils.formatAmount(amount));
            chuanBoReauest.setCurrency("cny");
            chuanBoReauest.setExtParam(extParam);
            chuanBoReauest.setSign(sign);
            String paramJson = JsonUtil.getGson().toJson(chuanBoReauest, ChuanBoReauest.class);
            bundle.putString("extParam", paramJson);

            launchTpkApp(bundle);

        } else {
            // The PaymentService path chooses appType from the pay code. -178 gives 00 and turns
            // on ticket printing, -309 gives 51, -1277 gives 61, and anything else gives 01. Sales
            // use transType 00, queries A2, and refunds and voids 09.
            Request request = new Request();
            boolean config = false;
            if (payApi == -178) {
                request.appType = "00";
                config = true;
            } else if (payApi == -309) {
                request.appType = "51";
            } else if (payApi == -1277) {
                request.appType = "61";
            } else {
                request.appType = "01";
            }
            request.orderId = payData.getOrderId();
            request.transType = "00";
            // longValue drops any fraction of the scaled amount, so 1234.5 becomes 1234. This
            // differs from startRefund, which rounds half up.
            request.amount = payData.getAmount().multiply(AmountUtils.CENTS_FACTOR).longValue();
            Logger.debug("chl", "！！！！startPay amount=" + request.amount);
            request.appId = getPackageName();
            request.config = buildConfig(config);

            String json = JsonUtil.getGson().toJson(request);
            // The transaction result arrives later as a broadcast handled by receiverCallback.
            // paymentCallback handles only the outcome of the call itself.
            PaymentService.getInstance().callPayment(json, paymentCallback);
            logger.logPaymentStart(json);
        }
    }

    /**
     * Asks PaymentService for the status of an earlier order by id. The reply's state field is
     * interpreted in receiverCallback.
     */
    public void startQuery(QueryRequest queryData) {
        Request request = new Request();
        request.orderId = queryData.getOrderId();
        request.transType = "A2";
        request.appId = getPackageName();

        String json = JsonUtil.getGson().toJson(request);

        PaymentService.getInstance().callPayment(json, paymentCallback);
        logger.logQueryRequest(json);
    }

    public void startRefund(RefundRequest refundData) {
        // The pay code comes only from the first original payment, so the payments list must not
        // be empty. The stored response JSON of the original transaction supplies the reference
        // number, date and terminal id that the plugin branches send.
        int payApi = refundData.getPayments().get(0).getPayCode();
        Bundle bundle = new Bundle();
        ICBCTransResponse cbcTransResponse = JsonUtil.getGson().fromJson(refundData.getResponseJson(), ICBCTransResponse.class);
        // A card refund goes to the plugin as transType 04, with the scaled refund amount and the
        // original transaction's identifiers.
        if (payApi == -313) {
            bundle.putString("transType", "04");

            ICBCTransRequest refundRequest = new ICBCTransRequest();
            BigDecimal amount = refundData.getAmount().multiply(AmountUtils.CENTS_FACTOR);
            refundRequest.transAmount = AmountUtils.formatAmount(amount);
            refundRequest.referNo = cbcTransResponse.referNo;
            refundRequest.transDate = cbcTransResponse.transDate;
            refundRequest.terminalId = cbcTransResponse.terminalId;
            bundle.putString("transData", JsonUtil.getGson().toJson(refundRequest));
            launchJiewenPay(bundle);
        } else if (payApi == -312) {
            // A scanned-code refund sends transType 89 with funcID 1054. It adds the original
            // order number and the last four characters of the original cardNo, so a cardNo ending
            // in 5678 sends 5678. It sends 0000 when no cardNo was recorded.
            bundle.putString("transType", "89");

            ICBCTransRequest qrCodeRefundRequest = new ICBCTransRequest();
            qrCodeRefundRequest.funcID = "1054";
            BigDecimal amount = refundData.getAmount().multiply(AmountUtils.CENTS_FACTOR);
            qrCodeRefundRequest.transAmount = AmountUtils.formatAmount(amount);
            qrCodeRefundRequest.referNo = cbcTransResponse.referNo;
            qrCodeRefundRequest.transDate = cbcTransResponse.transDate;
            qrCodeRefundRequest.terminalId = cbcTransResponse.terminalId;
            if (!TextUtils.isEmpty(cbcTransResponse.cardNo)) {
                int size = cbcTransResponse.cardNo.length();
                qrCodeRefundRequest.orgCardNo = cbcTransResponse.cardNo.substring(size - 4, size);
            } else {
                qrCodeRefundRequest.orgCardNo = "0000";
            }
            qrCodeRefundRequest.orderNo = cbcTransResponse.orderNo;

            bundle.putString("transData", JsonUtil.getGson().toJson(qrCodeRefundRequest));
            launchJiewenPay(bundle);
        } else {
            Request request = new Request();
            boolean config = false;
            if (payApi == -178) {
                request.appType = "00";
                config = true;
            } else if (payApi == -309) {
                request.appType = "51";
            } else {
                request.appType = "01";
            }
            request.transType = "09";

            // amounts between 0 and 1 cent are rounded up to 1 cent
            BigDecimal value = refundData.getAmount().multiply(AmountUtils.CENTS_FACTOR);
            if (value.compareTo(BigDecimal.ZERO) > 0 && value.compareTo(BigDecimal.ONE) < 0) {
                value = BigDecimal.ONE;
            }
            // After the one-unit minimum, the scaled value is rounded half up to a whole unit. So
            // 1234.5 becomes 1235, 1234.4 becomes 1234, and zero stays 0.
            request.amount = value.setScale(0, RoundingMode.HALF_UP).longValue();
            Logger.debug("chl", "startRefund amount=" + request.amount);
            request.appId = getPackageName();
            // Unlike the void request, the refund also carries businessId from the refund data.
            request.oriOrderId = refundData.getOrderId();
            request.businessId = refundData.getBusinessId();
            request.config = buildConfig(config);

            String json = JsonUtil.getGson().toJson(request);
            PaymentService.getInstance().callPayment(json, paymentCallback);
            logger.logRefundRequest(json);
        }
    }

    public void startReverse(ReverseRequest reverseData) {
        // Mirrors startRefund with the same plugin and scanner branches. The -313 plugin request
        // here carries no amount, only the original reference number, date and terminal id. The
        // payments list must not be empty.
        List<SdkThirdPartyPayment> payPayments = reverseData.getPayments();
        int payApi = payPayments.get(0).getPayCode();
        Bundle bundle = new Bundle();
        ICBCTransResponse cbcTransResponse = JsonUtil.getGson().fromJson(reverseData.getResponseJson(), ICBCTransResponse.class);
        if (payApi == -313) {
            bundle.putString("transType", "04");
            ICBCTransRequest refundRequest = new ICBCTransRequest();
            refundRequest.referNo = cbcTransResponse.referNo;
            refundRequest.transDate = cbcTransResponse.transDate;
            refundRequest.terminalId = cbcTransResponse.terminalId;
            bundle.putString("transData", JsonUtil.getGson().toJson(refundRequest));
            launchJiewenPay(bundle);
        } else if (payApi == -312) {
            bundle.putString("transType", "89");

            ICBCTransRequest qrCodeRefundRequest = new ICBCTransRequest();
            qrCodeRefundRequest.funcID = "1054";
            BigDecimal amount = reverseData.getAmount().multiply(AmountUtils.CENTS_FACTOR);
            qrCodeRefundRequest.transAmount = AmountUtils.formatAmount(amount);
            qrCodeRefundRequest.referNo = cbcTransResponse.referNo;
            qrCodeRefundRequest.transDate = cbcTransResponse.transDate;
            qrCodeRefundRequest.terminalId = cbcTransResponse.terminalId;
            if (!TextUtils.isEmpty(cbcTransResponse.cardNo)) {
                int size = cbcTransResponse.cardNo.length();
                qrCodeRefundRequest.orgCardNo = cbcTransResponse.cardNo.substring(size - 4, size);
            } else {
                qrCodeRefundRequest.orgCardNo = "0000";
            }
            qrCodeRefundRequest.orderNo = cbcTransResponse.orderNo;

            bundle.putString("transData", JsonUtil.getGson().toJson(qrCodeRefundRequest));
            launchJiewenPay(bundle);
        } else {
            Request request = new Request();
            boolean config = false;
            if (payApi == -178) {
                request.appType = "00";
                config = true;
            } else if (payApi == -309) {
                request.appType = "51";
            } else {
                request.appType = "01";
            }
            request.transType = "09";
            // The void amount is truncated by longValue and has no one-unit minimum, unlike
            // startRefund.
            request.amount = reverseData.getAmount().multiply(AmountUtils.CENTS_FACTOR).longValue();
            request.appId = getPackageName();
            request.oriOrderId = reverseData.getOrderId();
            request.config = buildConfig(config);

            String json = JsonUtil.getGson().toJson(request);

            PaymentService.getInstance().callPayment(json, paymentCallback);
            logger.logReverseRequest(json);
        }
    }

    /**
     * callSuccess does nothing because the transaction result comes through the broadcast
     * receiver. callFail reinitialises PaymentService with the application before finishing with
     * an error, so a later call uses a newly initialised service.
     */
    private PaymentService.PaymentCallback paymentCallback = new PaymentService.PaymentCallback() {
        @Override
        public void callSuccess() {
        }

        @Override
        public void callFail() {
            PaymentService.getInstance().init(ManagerApp.getInstance());
            finishWithError("交易失败请重试");
            logger.logImportant("SDK交易失败，PaymentService callFail");
        }
    };

    /**
     * Listens for the payment result broadcast action and forwards its payload to
     * receiverCallback. onDestroy unregisters it.
     */
    private void registerResultReceiver() {
        resultReceiver = new PayResultReceiver(receiverCallback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sunmi.payment.action.result");
        registerReceiver(resultReceiver, filter);
    }

    /**
     * Every PaymentService request shows progress and result screens and uses voice broadcast.
     * Only the ticket flag varies, and it is true just for pay code -178.
     */
    private Config buildConfig(boolean isPrintTicket) {
        Config config = new Config();
        config.setProcessDisplay(true);
        config.setResultDisplay(true);
        config.setPrintTicket(isPrintTicket);
        config.setVoiceBroadcast(true);
        return config;
    }

    /**
     * Parses the broadcast payload into a Response. An empty payload ends with an error text
     * specific to the operation. For queries, state 3 finishes as a paid result with status 0,
     * state 1 as status 1 with the message, and any other state returns the message with
     * RESULT_OK. For all other operations, resultCode T00 means success.
     */
    private PayResultReceiver.ResultCallback receiverCallback = new PayResultReceiver.ResultCallback() {
        @Override
        public void callback(String result) {
            Logger.debug("chl", "result ==", result);

            logger.logPaymentReturn(result);
            if (TextUtils.isEmpty(result)) {
                if (operation == OPERATION_SALE || operation == 16845) {
                    finishWithError("支付失败：返回结果为空");
                } else if (operation == OPERATION_VOID) {
                    finishWithError("撤销失败：返回结果为空");
                } else if (operation == OPERATION_REFUND) {
                    finishWithError("退货失败：返回结果为空");
                } else if (operation == OPERATION_QUERY) {
                    finishWithError("查询失败：返回结果为空");
                }
                return;
            }
            Response response = JsonUtil.getGson().fromJson(result, Response.class);

            if (operation == OPERATION_QUERY) {
                String state = response.state;
                if (state.equals("3")) {
                    finishPay(response, 0, null);
                } else if (state.equals("1")) {
                    finishPay(response, 1, response.resultMsg);
                } else {
                    finishWithMessage(response.resultMsg);
                }
            } else if ("T00".equals(response.resultCode)) {
                if (operation == OPERATION_SALE || operation == 16845) {
                    finishPay(response, 0, null);
                } else if (operation == OPERATION_VOID) {
                    finishReverse();
                } else if (operation == OPERATION_REFUND) {
                    finishRefund();
                }
            } else {
                // The listed codes return a payment result with status 1 and the message, so the
                // caller still gets the order id and misId. D05 is reported as a successful sale.
                // Both checks test OPERATION_SALE alone, so operation 16845 with these codes, like
                // other operations and codes, ends in finishWithError.
                String msg = response.resultMsg;
                String resultCode = response.resultCode;
                if ("D01".equals(resultCode)
                        || "D07".equals(resultCode)
                        || "F01".equals(resultCode)
                        || "F02".equals(resultCode)
                        || "Q02".equals(resultCode)
                        || "Q04".equals(resultCode)
                        || "Q07".equals(resultCode)
                        || "Q11".equals(resultCode)
                        || "S01".equals(resultCode)
                        || "S02".equals(resultCode)
                        || "S03".equals(resultCode)) {
                    if (operation == OPERATION_SALE) {
                        finishPay(response, 1, msg);
                    } else {
                        finishWithError(msg);
                    }
                } else if ("D05".equals(resultCode)) {
                    if (operation == OPERATION_SALE) {
                        finishPay(response, 0, null);
                    } else {
                        finishWithError(msg);
                    }
                } else {
                    finishWithError(msg);
                }
            }
        }
    };

    /**
     * Failure result with status -1, the message and the operation, returned with RESULT_CANCELED.
     */
    private void finishWithError(String msg) {
        PayResult result = new PayResult();
        result.setStatus(-1);
        result.setErrorMsg(msg);
        Intent intent = new Intent();
        intent.putExtra("payResultData", result);
        intent.putExtra("operation", operation);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Same payload as finishWithError but returned with RESULT_OK. It is used when a query reports
     * a state other than 3 or 1.
     */
    private void finishWithMessage(String msg) {
        PayResult result = new PayResult();
        result.setStatus(-1);
        result.setErrorMsg(msg);
        Intent intent = new Intent();
        intent.putExtra("payResultData", result);
        intent.putExtra("operation", operation);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a single-payment result from a PaymentService Response. The pay code comes from
     * payData, or from the first queried payment when payData is null. The order id becomes payUid
     * and misId becomes sn. The payment status here is always 0; the outcome travels in status and
     * errMsg.
     */
    private void finishPay(Response response, int status, String errMsg) {
        Intent data = new Intent();
        PayResult result = new PayResult();
        result.setStatus(status);
        result.setErrorMsg(errMsg);

        List<SdkThirdPartyPayment> payPayments = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        if (payData != null) {
            payment.setPayCode(payData.getPayMethod().getCode());
        } else if (queryData != null) {
            payment.setPayCode(queryData.getPayments().get(0).getPayCode());
        }
        payment.setPayUid(response.orderId);
        payment.setStatus(0);
        payment.setSn(response.misId);
        payPayments.add(payment);
        result.setPayments(payPayments);

        data.putExtra("payResultData", result);
        data.putExtra("operation", operation);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Plugin success result. The reference number serves as both payUid and sn. The whole response
     * is kept as JSON in reserve1, so its transaction details stay with the payment record.
     */
    private void finishIcbcPay(ICBCTransResponse response, int status, String errMsg) {
        Intent data = new Intent();
        PayResult result = new PayResult();
        result.setStatus(status);
        result.setErrorMsg(errMsg);

        List<SdkThirdPartyPayment> payPayments = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        if (payData != null) {
            payment.setPayCode(payData.getPayMethod().getCode());
        } else if (queryData != null) {
            payment.setPayCode(queryData.getPayments().get(0).getPayCode());
        }
        payment.setPayUid(response.referNo);
        payment.setStatus(0);
        payment.setSn(response.referNo);
        payment.setReserve1(JsonUtil.getGson().toJson(response));
        payPayments.add(payment);
        result.setPayments(payPayments);

        data.putExtra("payResultData", result);
        data.putExtra("operation", operation);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Result from the second app: its pay order id becomes payUid and the merchant order number
     * becomes sn. The pay code is chosen as in finishPay.
     */
    private void finishChuanBoPay(ChuanBoPayResponse response, int status, String errMsg) {
        Intent data = new Intent();
        PayResult result = new PayResult();
        result.setStatus(status);
        result.setErrorMsg(errMsg);

        List<SdkThirdPartyPayment> payPayments = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        if (payData != null) {
            payment.setPayCode(payData.getPayMethod().getCode());
        } else if (queryData != null) {
            payment.setPayCode(queryData.getPayments().get(0).getPayCode());
        }
        payment.setPayUid(response.getPayOrderId());
        payment.setStatus(0);
        payment.setSn(response.getMchOrderNo());
        payPayments.add(payment);
        result.setPayments(payPayments);

        data.putExtra("payResultData", result);
        data.putExtra("operation", operation);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Marks the first original payment with status 1 and saves it through PaymentRecordManager,
     * then returns status 0. Only void branches call this, and onCreate guarantees reverseData
     * there. Unlike most finish methods, it adds no operation extra.
     */
    private void finishReverse() {
        PaymentRecordManager recordManager = PaymentRecordManager.getInstance();
        List<SdkThirdPartyPayment> payments = reverseData.getPayments();
        SdkThirdPartyPayment payment = payments.get(0);
        payment.setStatus(1);
        recordManager.update(payment);

        Intent data = new Intent();
        PayResult result = new PayResult();
        result.setStatus(0);
        data.putExtra("payResultData", result);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Same as finishReverse but for the first payment of refundData, which onCreate guarantees for
     * the refund branches that call this. It also adds no operation extra.
     */
    private void finishRefund() {
        Logger.debug("chl", "refundSuccess==============");
        PaymentRecordManager recordManager = PaymentRecordManager.getInstance();
        SdkThirdPartyPayment payment = refundData.getPayments().get(0);
        payment.setStatus(1);
        recordManager.update(payment);

        Intent data = new Intent();
        PayResult result = new PayResult();
        result.setStatus(0);

        data.putExtra("payResultData", result);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }
}

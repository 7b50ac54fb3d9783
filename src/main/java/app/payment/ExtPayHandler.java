/*
 * Drives a POSLink payment terminal on behalf of a payment activity, covering sale, void, refund,
 * batch settlement and receipt printing. init builds the PosLink object and rewrites the
 * setting.ini connection file, setPayState stores the operation code and request objects in the
 * inherited fields, and resumeOperation then dispatches to the matching flow. Each terminal call
 * runs as a TaskRunner task that blocks on ProcessTrans or builds print data in doInBackground,
 * then turns the outcome into a PayResult under the "payResultData" extra and finishes the
 * activity. The one exception is a cancel request, which only asks the terminal to cancel.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayRequest;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.ReceiptRequest;
import cn.valririo.www.hardware.payment_equipment.RefundRequest;
import cn.valririo.www.hardware.payment_equipment.ReverseRequest;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.TaskRunner;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.entity.EmvTag;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.ProcessResult;

import app.payment.poslink.CommSettingFile;
import app.payment.poslink.PaymentRequestFiller;
import app.payment.poslink.PosLinkFactory;
import app.payment.poslink.PosLinkSetup;
import app.payment.poslink.SignatureSaver;
import app.payment.poslink.TransTypes;

import resource.ResUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.settings.AppSettings;

import device.SdkLogger;

import selling.Marker;

import db.PaymentRecordManager;
import s.TicketItemManager;
import s.TicketManager;


import log.Logger;

/**
 * Payment handler that talks to the terminal through a single PosLink instance shared by all of
 * its flows.
 */
public class ExtPayHandler extends BasePaymentHandler {
    /**
     * Null until init runs initPosLink; finishPayment checks for null before cancelling, and every
     * flow reuses this one object for both request and response.
     */
    protected PosLink posLink;

    /**
     * Reports a failed terminal transaction by picking the best available message and finishing
     * with a cancelled result.
     */
    private void handleTransResult(ProcessTransResult processTransResult, PaymentResponse paymentResponse) {
        // Stays empty when the transport succeeded but no response object exists, so the caller
        // then gets an empty error message.
        String errorMessage = "";

        // A transport-level failure takes priority: its message is used even if a response object
        // is present.
        if (processTransResult.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            errorMessage = processTransResult.Msg;
        } else if (paymentResponse != null) {
            Logger.debug("!!! ===", JsonUtil.getGson().toJson(paymentResponse));
            errorMessage = paymentResponse.ResultTxt;
        }

        // Always finishes the activity, because finishWithError passes cancelTransaction as false.
        finishWithError(errorMessage);
    }

    /**
     * Builds the terminal request for sale, void or refund, choosing the kind from the operation
     * field rather than from the caller, and reloads the connection settings first.
     */
    private PaymentRequest buildPaymentRequest(BigDecimal amount, String orderNo) {
        // The data folder is set before the settings are read because the settings path is built
        // from it.
        posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
        // Reads the setting.ini that initPosLink wrote, so connection changes saved there apply to
        // this transaction.
        posLink.SetCommSetting(CommSettingFile.read(posLink.appDataFolder + "/setting.ini"));

        PaymentRequest request = new PaymentRequest();
        // The terminal takes the amount in the smallest currency unit: 12.34 is multiplied to
        // 1234.00 before AmountUtils rounds and formats it.
        String transAmt = AmountUtils.formatAmount(AmountUtils.roundAmount(amount.multiply(new BigDecimal(100))));

        // Any other operation code leaves the request unfilled, and the empty request is still
        // returned.
        switch (operation) {
            case BaseExtPayActivity.OPERATION_SALE:
            // The numeric code 16845 is treated exactly like a sale here, in resumeOperation, and
            // in the success dispatch.
            case 16845:
                PaymentRequestFiller.getInstance().fillSaleRequest(request, transAmt);
                break;
            case BaseExtPayActivity.OPERATION_VOID:
                PaymentRequestFiller.getInstance().fillReverseRequest(request, transAmt);
                break;
            case BaseExtPayActivity.OPERATION_REFUND:
                PaymentRequestFiller.getInstance().fillRefundRequest(request, transAmt);
                break;
        }

        return request;
    }

    /**
     * Converts the approved amount back to currency units for the "pay_type" extra, tagged with
     * this handler's pay method code.
     */
    private SdkTicketPayment createTicketPayment(PaymentResponse response) {
        SdkTicketPayment ticketPayment = new SdkTicketPayment();
        // ApprovedAmount comes back from the terminal as a string in the smallest unit, for
        // example "1234".
        BigDecimal amount = AmountUtils.parseAmount(response.ApprovedAmount);

        // If parsing yields null, the payment keeps no amount instead of failing.
        if (amount != null) {
            // Dividing by 100 with scale 2 and HALF_UP turns "1234" into 12.34.
            ticketPayment.setAmount(amount.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
        }

        ticketPayment.setPayMethodCode(getPayMethodCode());
        return ticketPayment;
    }

    /**
     * Creates the PosLink object and persists a TCP connection profile that the later flows read
     * back from setting.ini.
     */
    private void initPosLink() {
        posLink = PosLinkFactory.create(activity);
        // The existing file is read first, so fields not overridden below keep their saved values.
        String iniPath = ManagerApp.getInstance().getFilesDir().getAbsolutePath() + "/setting.ini";
        CommSetting commSetting = CommSettingFile.read(iniPath);

        // Transport is forced to TCP with a 60000 timeout. The serial port and baud rate values
        // are still written, but the destination IP and port from app settings are what a TCP link
        // uses.
        commSetting.setType("TCP");
        commSetting.setTimeOut("60000");
        commSetting.setSerialPort("COM1");
        commSetting.setBaudRate("9600");
        commSetting.setDestIP(AppSettings.getPoslinkConnectionAddress());
        commSetting.setDestPort(AppSettings.getPoslinkConnectionPort());
        commSetting.setMacAddr("");

        // Applies the assembled settings before proxy mode is switched on.
        PosLinkSetup.configure(activity, commSetting, "UNKNOWN");
        // Set after configure but before the write, so the saved file carries the proxy flag.
        commSetting.setEnableProxy(true);
        // Writes the file back so buildPaymentRequest, runBatchSettle and the receipt printer all
        // read this profile.
        CommSettingFile.write(iniPath, commSetting);
    }

    /**
     * Completes a successful refund by marking the stored payment record and returning a success
     * result without payment details.
     */
    private void finishRefundResult(PaymentResponse response) {
        PaymentRecordManager recordManager = PaymentRecordManager.getInstance();
        // Only the first payment of the refund request is updated, and it must be an
        // SdkThirdPartyPayment or the cast throws.
        SdkThirdPartyPayment payment = (SdkThirdPartyPayment) refundRequest.getPayments().get(0);
        // Status 1 is written to the record here, while a new sale payment is created with status
        // 0.
        payment.setStatus(1);
        recordManager.saveOrUpdate(payment);

        Intent intent = new Intent();
        PayResult result = new PayResult();
        result.setStatus(0);
        intent.putExtra("payResultData", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Same completion as a refund, but it updates the first payment of the void request.
     */
    private void finishVoidResult(PaymentResponse response) {
        PaymentRecordManager recordManager = PaymentRecordManager.getInstance();
        SdkThirdPartyPayment payment = (SdkThirdPartyPayment) reverseRequest.getPayments().get(0);
        payment.setStatus(1);
        recordManager.saveOrUpdate(payment);

        Intent intent = new Intent();
        PayResult result = new PayResult();
        result.setStatus(0);
        intent.putExtra("payResultData", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Stores the activity and view finder before initPosLink, which needs the activity to create
     * the PosLink object.
     */
    @Override
    public void init(BaseExtPayActivity activity, ViewFinder viewFinder) {
        this.activity = activity;
        this.viewFinder = viewFinder;
        initPosLink();
    }

    /**
     * Records which operation to run and its request objects; it only updates the status text and
     * leaves the actual work to resumeOperation.
     */
    @Override
    public void setPayState(int operation, PayRequest payRequest, ReverseRequest reverseRequest,
                            RefundRequest refundRequest, ReceiptRequest receiptRequest) {
        this.operation = operation;
        this.payRequest = payRequest;
        this.reverseRequest = reverseRequest;
        this.refundRequest = refundRequest;
        this.receiptRequest = receiptRequest;

        // Only batch settlement and receipt printing change the message text; payment operations
        // leave the view as it is.
        if (operation == BaseExtPayActivity.OPERATION_BATCH_SETTLE) {
            ((TextView) viewFinder.findView(R.id.msg_tv)).setText(
                    ResUtil.getString(R.string.waiting_for_checking_out));
        } else if (receiptRequest != null && operation == BaseExtPayActivity.OPERATION_RECEIPT_PRINT) {
            ((TextView) viewFinder.findView(R.id.msg_tv)).setText(
                    ResUtil.getString(R.string.waiting_for_receipt_print));
        }
    }

    /**
     * Either cancels the running terminal transaction or finishes the activity with a failure
     * result, never both.
     */
    @Override
    public void finishPayment(String errorMsg, boolean cancelTransaction) {
        // When cancelling, the activity is not finished here. The blocked ProcessTrans call is
        // expected to return, and its result then flows through processPayment's onSuccess.
        if (cancelTransaction && posLink != null) {
            posLink.CancelTrans();
            return;
        }

        // Failure is reported as status -1 with the message and RESULT_CANCELED.
        Intent intent = new Intent();
        PayResult payResult = new PayResult();
        payResult.setStatus(-1);
        payResult.setErrorMsg(errorMsg);
        intent.putExtra("payResultData", payResult);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /**
     * Starts the flow chosen by setPayState. Any non-null payment request takes precedence, so
     * batch settlement and printing run only when all three payment requests are null.
     */
    @Override
    public void resumeOperation() {
        // If a payment request is set but the operation is neither sale, void nor refund, nothing
        // starts.
        if (payRequest != null || reverseRequest != null || refundRequest != null) {
            switch (operation) {
                case BaseExtPayActivity.OPERATION_SALE:
                case 16845:
                    startSale(payRequest);
                    break;
                case BaseExtPayActivity.OPERATION_VOID:
                    startVoid(reverseRequest);
                    break;
                case BaseExtPayActivity.OPERATION_REFUND:
                    startRefund(refundRequest);
                    break;
            }
        } else if (operation == BaseExtPayActivity.OPERATION_BATCH_SETTLE) {
            // Batch settlement needs no request object; it is chosen purely by the operation code.
            runBatchSettle();
        } else if (receiptRequest != null && operation == BaseExtPayActivity.OPERATION_RECEIPT_PRINT) {
            printReceipt();
        }
    }

    /**
     * Turns a successful sale response, passed as JSON, into a PayResult with one payment record
     * plus a "pay_type" ticket payment, then finishes the activity.
     */
    public void handleOnlineResponse(String responseJson) {
        // processPayment passes the Gson serialization of the terminal response, so this parse
        // restores the same fields.
        PaymentResponse paymentResponse = JsonUtil.parse(responseJson, PaymentResponse.class);

        // A JSON string that does not parse returns without finishing the activity or setting a
        // result.
        if (paymentResponse == null) return;

        // A signature image is saved only when both the signature data and the signature file name
        // are non-empty.
        if (paymentResponse.SignData.length() != 0 && paymentResponse.SigFileName.length() != 0) {
            String sigPath = FileUtil.getAppDir() + File.separator + "Sig";

            if (FileUtil.ensureDir(FileUtil.getDir(sigPath))) {
                // The image is named after the transaction's GlobalUid, the same value stored as
                // the payment's pay UID below.
                String fileName = sigPath + File.separator + paymentResponse.PaymentTransInfo.GlobalUid + ".png";

                try {
                    SignatureSaver.save(paymentResponse.SignData, "png", fileName);
                } catch (Exception e) {
                    // saving the signature image is best effort
                }
            }
        }

        Intent intent = new Intent();
        PayResult payResult = new PayResult();
        payResult.setStatus(0);
        // A sale always yields exactly one payment entry.
        List<SdkThirdPartyPayment> payments = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();

        payment.setPayCode(getPayMethodCode());
        payment.setPayUid(paymentResponse.PaymentTransInfo.GlobalUid);
        // Copies card, reference, EMV and authorization fields into a small object that is stored
        // as JSON in reserve1 of the payment record.
        EBISUPaymentResponse ebisuResponse = new EBISUPaymentResponse();
        ebisuResponse.BogusAccountNum = paymentResponse.BogusAccountNum;
        ebisuResponse.RefNum = paymentResponse.RefNum;
        ebisuResponse.CardType = paymentResponse.CardType;
        EmvTag emvTag = paymentResponse.PaymentEmvTag;
        ebisuResponse.Aid = emvTag.Aid;
        ebisuResponse.Tc = emvTag.Tc;
        ebisuResponse.TransID = paymentResponse.AddlRspData.TransID;
        ebisuResponse.AuthCode = paymentResponse.AuthCode;
        ebisuResponse.Sn = paymentResponse.PaymentTransInfo.SN;
        payment.setReserve1(JsonUtil.getGson().toJson(ebisuResponse));
        // reserve2 repeats the account number so it can be read without parsing reserve1.
        payment.setReserve2(paymentResponse.BogusAccountNum);

        payment.setStatus(0);
        payments.add(payment);
        payResult.setPayments(payments);
        intent.putExtra("payResultData", payResult);
        // The ticket-level payment carries the approved amount in currency units, computed by
        // createTicketPayment.
        intent.putExtra("pay_type", createTicketPayment(paymentResponse));

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Runs one sale, void or refund on the terminal in the background and routes the result by
     * operation. The orderNo argument is only passed through to buildPaymentRequest.
     */
    private void processPayment(BigDecimal amount, String orderNo) {
        TaskRunner.run(new TaskRunner.Task<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                // The request is stored on the shared posLink before ProcessTrans, which reads it
                // from there.
                posLink.PaymentRequest = buildPaymentRequest(amount, orderNo);
                ProcessTransResult result = null;

                try {
                    // A 500 ms pause precedes each terminal call. If interrupted, the interrupt
                    // flag is restored and null is returned instead of a result.
                    Thread.sleep(500L);
                    result = posLink.ProcessTrans();
                    // Clears any status listener once the blocking call has returned.
                    posLink.setReportStatusListener(null);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                return result;
            }

            @Override
            public void onSuccess(ProcessTransResult processTransResult) {
                // posLink.PaymentResponse is read after ProcessTrans has completed, so it holds
                // this transaction's reply.
                Logger.debug("!!! ===", JsonUtil.getGson().toJson(processTransResult));
                PaymentResponse paymentResponse = posLink.PaymentResponse;

                // Success needs all three conditions: transport OK, a response present, and result
                // code "000000". Anything else goes to handleTransResult.
                if (processTransResult.Code == ProcessTransResult.ProcessTransResultCode.OK &&
                        paymentResponse != null && TextUtils.equals(paymentResponse.ResultCode, "000000")) {
                    Logger.debug("!!! ===", JsonUtil.getGson().toJson(paymentResponse));
                    SdkLogger.getInstance().logPaymentReturn(JsonUtil.getGson().toJson(paymentResponse));

                    switch (operation) {
                        case BaseExtPayActivity.OPERATION_SALE:
                        case 16845:
                            // A sale is passed on as JSON, while void and refund use the response
                            // only to trigger their completion path.
                            handleOnlineResponse(JsonUtil.getGson().toJson(paymentResponse));
                            break;
                        case BaseExtPayActivity.OPERATION_VOID:
                            finishVoidResult(paymentResponse);
                            break;
                        case BaseExtPayActivity.OPERATION_REFUND:
                            finishRefundResult(paymentResponse);
                            break;
                    }
                } else {
                    handleTransResult(processTransResult, paymentResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Any exception thrown in the background task is reported only as "Fail".
                finishWithError("Fail");
            }
        });
    }

    /**
     * Builds a receipt for the ticket in receiptRequest in the background, then prints it through
     * POSLinkPrinter using the saved connection settings.
     */
    private void printReceipt() {
        TaskRunner.run(new TaskRunner.Task<POSLinkPrinter.PrintDataFormatter>() {
            @Override
            public POSLinkPrinter.PrintDataFormatter doInBackground() throws Throwable {
                // First collects tickets whose sellTicketUid matches the requested uid.
                List<Ticket> tickets = TicketManager.getInstance().queryTickets("sellTicketUid=?",
                        new String[]{receiptRequest.getTicketUid()});
                // Tickets with the requested uid itself are inserted at the front, so index 0 is
                // the requested ticket whenever it exists.
                tickets.addAll(0, TicketManager.getInstance().queryTickets("uid=?",
                        new String[]{receiptRequest.getTicketUid()}));

                // Maps each ticket uid to its items, although only the first ticket's items are
                // printed below.
                HashMap<Long, List<SdkTicketItem>> productMap = new HashMap<>(2);

                for (Ticket ticket : tickets) {
                    long uid = ticket.getSdkTicket().getUid();
                    List<SdkTicketItem> items = TicketItemManager.getInstance().queryItems(
                            "ticketUid=?", new String[]{String.valueOf(uid)});
                    productMap.put(uid, items);
                }

                POSLinkPrinter.PrintDataFormatter formatter = new POSLinkPrinter.PrintDataFormatter();
                formatter.addHeader()
                         .addCenterAlign()
                         .addBigFont()
                         .addContent("Menu")
                         .addLineSeparator()
                         .addContent("Name")
                         .addCenterAlign()
                         .addContent("Number")
                         .addRightAlign()
                         .addContent("Price")
                         .addLineSeparator();

                // Item lines, the quantity total and the amount total all come from the first
                // ticket in the list.
                List<SdkTicketItem> items = productMap.get(tickets.get(0).getSdkTicket().getUid());
                BigDecimal totalQuantity = BigDecimal.ZERO;
                // Becomes true if any item is weighed, which switches the total quantity to weight
                // formatting.
                boolean isWeighted = false;

                for (SdkTicketItem item : items) {
                    SdkProduct product = item.getSdkProduct();
                    String name = item.getName();

                    if (product != null) {
                        name = Marker.getProductName(product);
                    }

                    // The raw quantities are summed whether they are counts or weights, for
                    // example 2 pieces plus 0.5 weight gives 2.5.
                    totalQuantity = totalQuantity.add(item.getQuantity());
                    String number = AmountUtils.formatNumberOrDefault(item.getQuantity(), "0");

                    // Weight formatting applies only when weighing is enabled globally and the
                    // item's product is marked as weighted; items without a product always print
                    // as counts.
                    if (Marker.isWeighingEnabled() && product != null && product.isWeighting()) {
                        number = AmountUtils.formatWeight(item.getQuantity());
                        isWeighted = true;
                    }

                    // The price column shows the item's line total, not its unit price.
                    String price = AmountUtils.formatMoney(item.getTotalAmount());

                    formatter.addSmallFont()
                             .addContent(name)
                             .addSmallFont()
                             .addCenterAlign()
                             .addContent("X " + number)
                             .addSmallFont()
                             .addRightAlign()
                             .addContent("$" + price)
                             .addLineSeparator();
                }

                String totalQuantityStr = AmountUtils.formatNumberOrDefault(totalQuantity, "0");

                if (isWeighted) {
                    totalQuantityStr = AmountUtils.formatWeight(totalQuantity);
                }

                // The date and total amount come from the same first ticket whose items were
                // printed.
                SdkTicket sdkTicket = tickets.get(0).getSdkTicket();
                String totalAmount = AmountUtils.formatMoney(sdkTicket.getTotalAmount());
                formatter.addContent("Total")
                         .addCenterAlign()
                         .addContent(totalQuantityStr)
                         .addRightAlign()
                         .addContent("$" + totalAmount)
                         .addLineSeparator()
                         .addLineSeparator()
                         .addLeftAlign()
                         .addContent("Date")
                         .addRightAlign()
                         .addContent(sdkTicket.getDatetime())
                         .addLineSeparator()
                         .addLeftAlign()
                         .addContent("SN")
                         .addRightAlign()
                         .addContent(receiptRequest.getTicketUid())
                         .addLineSeparator();

                // The phone label stays empty when the request has no customer phone.
                String phoneInfo = "";

                if (!TextUtils.isEmpty(receiptRequest.getCustomerPhone())) {
                    phoneInfo = ResUtil.getString(R.string.payment_account) + "****" + receiptRequest.getCustomerPhone();
                }

                // Removes the ", phone" suffix from the remark so the phone is not printed twice;
                // for example, "No ice, 555" with phone "555" becomes "No ice".
                String phoneSuffix = ", " + receiptRequest.getCustomerPhone();
                String remark = receiptRequest.getRemark().replace(phoneSuffix, "");

                formatter.addLeftAlign()
                         .addContent("Remark")
                         .addRightAlign()
                         .addContent(remark + "  " + phoneInfo)
                         .addLineSeparator()
                         .addDisclaimer()
                         .addTrailer();

                return formatter;
            }

            @Override
            public void onSuccess(POSLinkPrinter.PrintDataFormatter formatter) {
                // Printing runs after the background task has returned the built formatter.
                POSLinkPrinter printer = POSLinkPrinter.getInstance(activity);
                printer.setGray(4);
                // Uses the library's recommended width for this device model and falls back to 576
                // when the model is not listed.
                Integer printWidth = POSLinkPrinter.RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(Build.MODEL);

                if (printWidth == null) {
                    printWidth = 576;
                }

                printer.setPrintWidth(printWidth);
                printer.setTypeFace(Typeface.DEFAULT);
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                // The printer uses the same setting.ini connection profile as the payment flows.
                CommSetting commSetting = CommSettingFile.read(posLink.appDataFolder + "/setting.ini");

                printer.print(formatter.build(), -1, commSetting, new POSLinkPrinter.PrintListener() {
                    @Override
                    public void onError(ProcessResult processResult) {
                        // A print failure shows the terminal's message first, then finishes with
                        // the generic "Fail" error.
                        activity.showMessage(processResult.getMessage());
                        finishWithError("Fail");
                    }

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent();
                        PayResult payResult = new PayResult();
                        payResult.setStatus(0);
                        intent.putExtra("payResultData", payResult);
                        // The success result also echoes the operation code under "operation",
                        // which the payment flows do not add.
                        intent.putExtra("operation", operation);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Shorthand that always finishes the activity with a failure result and never cancels a
     * transaction.
     */
    public void finishWithError(String errorMsg) {
        finishPayment(errorMsg, false);
    }

    /**
     * startSale, startRefund and startVoid all share processPayment; the request kind built
     * depends on the operation field, not on which start method is called.
     */
    public void startSale(PayRequest request) {
        processPayment(request.getAmount(), request.getOrderNo());
    }

    public void startRefund(RefundRequest request) {
        processPayment(request.getAmount(), request.getOrderNo());
    }

    public void startVoid(ReverseRequest request) {
        processPayment(request.getAmount(), request.getOrderNo());
    }

    /**
     * Sends a batch settlement to the terminal in the background and finishes with a success or
     * failure result.
     */
    public void runBatchSettle() {
        TaskRunner.run(new TaskRunner.Task<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                // The connection settings are reloaded from setting.ini before each settlement,
                // the same way buildPaymentRequest does.
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                posLink.SetCommSetting(CommSettingFile.read(posLink.appDataFolder + "/setting.ini"));

                BatchRequest request = new BatchRequest();
                // The transaction type is the first entry of TransTypes.transTypes, parsed by the
                // request.
                request.TransType = request.ParseTransType(TransTypes.transTypes[0]);
                posLink.BatchRequest = request;
                ProcessTransResult result = null;

                // Uses the same 500 ms pause and interrupt handling as processPayment, returning
                // null if interrupted.
                try {
                    Thread.sleep(500L);
                    result = posLink.ProcessTrans();
                    posLink.setReportStatusListener(null);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                return result;
            }

            @Override
            public void onSuccess(ProcessTransResult processTransResult) {
                Logger.debug("!!! ===", JsonUtil.getGson().toJson(processTransResult));
                BatchResponse response = posLink.BatchResponse;

                // The success rule matches payments: transport OK, a batch response present, and
                // result code "000000".
                if (processTransResult.Code == ProcessTransResult.ProcessTransResultCode.OK && response != null
                        && TextUtils.equals(response.ResultCode, "000000")) {
                    Logger.debug("!!! ===", JsonUtil.getGson().toJson(response));
                    SdkLogger.getInstance().logPaymentReturn(JsonUtil.getGson().toJson(response));
                    Intent intent = new Intent();
                    PayResult payResult = new PayResult();
                    payResult.setStatus(0);
                    intent.putExtra("payResultData", payResult);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // The message is chosen as in handleTransResult: the transport message first,
                    // then the response text, otherwise empty.
                    String errorMsg = "";

                    if (processTransResult.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                        errorMsg = processTransResult.Msg;
                    } else if (response != null) {
                        Logger.debug("!!! ===", JsonUtil.getGson().toJson(response));
                        errorMsg = response.ResultTxt;
                    }

                    // Builds the same failure result as finishPayment, inline, with status -1 and
                    // RESULT_CANCELED.
                    Intent intent = new Intent();
                    PayResult payResult = new PayResult();
                    payResult.setStatus(-1);
                    payResult.setErrorMsg(errorMsg);
                    intent.putExtra("payResultData", payResult);
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Background exceptions during settlement are reported only as "Fail".
                finishWithError("Fail");
            }
        });
    }
}

/*
 * Device ChannelPlugin that supplies payment service startup, a USB printer entry, the payment
 * method list, serial-port and printer defaults, and service-expiry warnings. The expiry flow
 * spans several calls. registerVipListener sends a query whose callback, handleVipQuery, stores
 * the result in vipUserQuery and resets settings when the service is missing or expired. A later
 * checkVipExpiry call then shows at most one dialog for that stored result and clears it.
 * initSerialPort and initPrinter both branch on the lowercased Build.MODEL prefix or suffix and
 * write into static AppConfig and AmountConfig fields.
 */
package paychannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.FlagUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.VipUserQuery;

import com.sunmi.payment.PaymentService;
import com.tencent.bugly.crashreport.CrashReport;

import database.TableHelper;

import app.display.SecondDisplayController;

import feature.FeatureSwitch;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import plugin.ChannelPlugin;

import request.VipApi;

import resource.ResUtil;

import screen.DisplayService;

import app.settings.AppSettings;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;

public class SunmiChannelPlugin extends ChannelPlugin {

    /**
     * 设备 Vip 服务到期信息
     */
    private VipUserQuery vipUserQuery = null;

    @Override
    public void initPaymentService() {
        // Runs the base setup first, then initializes the PaymentService singleton with the
        // application context and logs the value init returns.
        super.initPaymentService();
        Logger.log("chl", "init res == " + PaymentService.getInstance().init(ManagerApp.getInstance()));
    }

    /**
     * 注册用于查询 Vip 服务信息
     */
    @Override
    public void registerVipListener() {
        // With the switch off, no query is sent, vipUserQuery stays null, and checkVipExpiry never
        // shows anything.
        if (FeatureSwitch.isEnabled()) {
            VipApi.getInstance().queryVipUser(p -> handleVipQuery(p));
        }
    }

    /**
     * 返回需要的 USB 设备信息
     */
    @Override
    public SdkUsbInfo[] getUsbDevices() {
        // Returns a one-element array, so this printer descriptor is the only USB device offered.
        return new SdkUsbInfo[]{
                new SdkUsbInfo(8401, 28689, "SUNMI Printer", 0, 1, 0, "SUNMI", "SUNMI Printer")
        };
    }

    /**
     * 获取支持的支付方式
     *
     * @return SdkCustomerPayMethod 列表
     */
    @Override
    public List<SdkCustomerPayMethod> getPayMethods() {
        // The next four methods are added only when FlagUtil finds the checked payment package
        // installed. The two methods after them are added in every case, so the list holds either
        // 6 or 2 entries, and 2 is only the starting capacity.
        List<SdkCustomerPayMethod> list = new ArrayList<>(2);
        if (FlagUtil.isAppInstalled(ManagerApp.getInstance(), new String[]{"com.sunmi.payment"})) {
            SdkCustomerPayMethod payPalm = new SdkCustomerPayMethod();
            String name = ResUtil.getString(R.string.sunmi_scan_pay);
            payPalm.setName(name);
            payPalm.setDisplayNameId(R.string.sunmi_scan_pay);
            payPalm.setApiName(name);
            // Each method carries a fixed negative code and enable value 5. apiName receives the
            // same resolved string as name.
            payPalm.setCode(-177);
            payPalm.setEnable(5);
            list.add(payPalm);

            SdkCustomerPayMethod payBank = new SdkCustomerPayMethod();
            name = ResUtil.getString(R.string.sunmi_card_pay);
            payBank.setName(name);
            payBank.setDisplayNameId(R.string.sunmi_card_pay);
            payBank.setApiName(name);
            payBank.setCode(-178);
            payBank.setEnable(5);
            list.add(payBank);

            SdkCustomerPayMethod payFacial = new SdkCustomerPayMethod();
            String nameFacial = ResUtil.getString(R.string.sunmi_face_pay);
            payFacial.setName(nameFacial);
            payFacial.setDisplayNameId(R.string.sunmi_face_pay);
            payFacial.setApiName(nameFacial);
            payFacial.setCode(-309);
            payFacial.setEnable(5);
            list.add(payFacial);

            SdkCustomerPayMethod payPrepaidCard = new SdkCustomerPayMethod();
            String namePrepaidCard = ResUtil.getString(R.string.sunmi_prepaid_card_pay);
            payPrepaidCard.setName(namePrepaidCard);
            payPrepaidCard.setDisplayNameId(R.string.sunmi_prepaid_card_pay);
            payPrepaidCard.setApiName(namePrepaidCard);
            payPrepaidCard.setCode(-1277);
            payPrepaidCard.setEnable(5);
            list.add(payPrepaidCard);
        }

        // 工行支付
        SdkCustomerPayMethod payScan = new SdkCustomerPayMethod();
        String name = ResUtil.getString(R.string.icbc_scan_pay);
        payScan.setName(name);
        payScan.setApiName(name);
        payScan.setCode(-312);
        payScan.setEnable(5);
        list.add(payScan);

        SdkCustomerPayMethod payCard = new SdkCustomerPayMethod();
        String cardName = ResUtil.getString(R.string.icbc_card_pay);
        payCard.setName(cardName);
        payCard.setApiName(cardName);
        payCard.setCode(-313);
        payCard.setEnable(5);
        list.add(payCard);

        return list;
    }

    /**
     * 序列号前 4 位
     *
     * @return 设备序列号的前 4 位，序列号不足 4 位时返回 null
     */
    @Override
    public String getSerialNumber() {
        // For a serial ABCD1234 this returns ABCD; an empty or three-character serial falls
        // through to null.
        String serialNumber = getDeviceSerial();
        if (!TextUtils.isEmpty(serialNumber) && (serialNumber.length() >= 4)) {
            return serialNumber.substring(0, 4);
        }

        return null;
    }

    /**
     * 设备 Vip 服务到期检测
     *
     * @param activity 当前正在显示的 Activity
     */
    @Override
    public void checkVipExpiry(Activity activity) {
        // Does nothing until handleVipQuery has stored a successful result. The activity must be a
        // BaseActivity, since every dialog is shown through that cast.
        if (vipUserQuery != null) {
            // Three cases on haveConfig and expired. Value 0 shows a single-button warning, and 1
            // with expired 1 shows another. 1 with expired 0 may show a reminder, and any other
            // combination does nothing and keeps the result.
            if (vipUserQuery.getHaveConfig() == 0) {
                showWarning(activity, "您还未开通支付通道服务，请联系客服处理");
                vipUserQuery = null;
            } else if (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 1) {
                showWarning(activity, "您的支付通道服务已过期，请联系客服处理");
                vipUserQuery = null;
            } else if (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 0) {
                final String endDatetime = vipUserQuery.getEndDatetime();
                // The reminder is considered only when TimeUtil puts the end date within 30 days.
                // Otherwise vipUserQuery is kept and checked again on the next call.
                if (TimeUtil.isWithinDays(30, endDatetime)) {
                    // 支付通道到期警告。同一到期时间选择不再提示后不再显示
                    String sunmiEndDatetime = AppSettings.getVip5100EndDatetime();
                    if (TextUtils.isEmpty(sunmiEndDatetime)) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance("您的支付通道服务即将在 " + endDatetime + " 到期，请联系客服处理");
                        dialogFragment.setSecondButtonText("不再提示");
                        dialogFragment.show((BaseActivity) activity);
                        // The listener is attached after show. Only the second button acts, saving
                        // endDatetime so later checks with this same date stay silent.
                        dialogFragment.setResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void onFirstButtonClick() {

                            }

                            @Override
                            public void onSecondButtonClick() {
                                AppSettings.setVip5100EndDatetime(endDatetime);
                            }

                            @Override
                            public void onResult(@Nullable Intent data) {

                            }
                        });
                        // Cleared only because a dialog was shown. When the saved date equals
                        // endDatetime, the result is kept, but no later call shows anything for
                        // it.
                        vipUserQuery = null;
                    } else if (!sunmiEndDatetime.equals(endDatetime)) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance("您的支付通道服务即将在 " + endDatetime + " 到期，请联系客服处理");
                        dialogFragment.setSecondButtonText("不再提示");
                        dialogFragment.show((BaseActivity) activity);
                        dialogFragment.setResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void onFirstButtonClick() {

                            }

                            @Override
                            public void onSecondButtonClick() {
                                AppSettings.setVip5100EndDatetime(endDatetime);
                            }

                            @Override
                            public void onResult(@Nullable Intent data) {

                            }
                        });
                        vipUserQuery = null;
                    }
                }
            }
        }
    }


    /**
     * 按设备型号设置默认串口
     */
    @Override
    public boolean initSerialPort() {
        // Every model not starting with t1 gets AmountConfig.deviceParam 210; t1 models leave it
        // unchanged.
        String modelLowerCase = Build.MODEL.toLowerCase();
        if (!modelLowerCase.startsWith("t1")) {
            AmountConfig.deviceParam = 210;
        }

        // Prefix checks come before suffix checks, so t1 and t2 models are settled by prefix
        // whatever they end with. A model D2_d lowercases to d2_d, which does not end with d2, so
        // it reaches the /dev/ttyS3 branch. A model matching none of the branches keeps its
        // earlier defaultScalePort.
        if (modelLowerCase.startsWith("t1")) {
            AppConfig.defaultScalePort = "/dev/ttyHSL1";
        } else if (modelLowerCase.startsWith("t2")) {
            AppConfig.defaultScalePort = "/dev/ttyHSL3";
        } else if (modelLowerCase.endsWith("n1") || modelLowerCase.endsWith("d1s")
                || modelLowerCase.endsWith("d2")) {
            AppConfig.defaultScalePort = "/dev/ttyS1";
        } else if (modelLowerCase.endsWith("n1_d") || modelLowerCase.endsWith("d1s_d")
                || modelLowerCase.endsWith("d2_d")) {
            AppConfig.defaultScalePort = "/dev/ttyS3";
        }

        Logger.i("DEFAULT_SCALE_PORT = " + AppConfig.defaultScalePort);
        // The port saved in AppSettings becomes the active scalePort whatever default was chosen
        // above, and the method always returns true.
        AppConfig.scalePort = AppSettings.getSerialScalePort();
        return true;
    }

    /**
     * 按设备型号初始化副屏或小票配置
     */
    @Override
    public void initPrinter() {
        String modelLowerCase = Build.MODEL.toLowerCase();
        // Only t1 models get the second display. createTable runs here so the secondDspFileMapping
        // table exists for later getFileId and saveMapping calls.
        if (modelLowerCase.startsWith("t1")) {
            // t1 第 2 屏需要初始化
            SecondDspFileCache.getInstance().createTable();

            DisplayService display = AmountConfig.secondDisplay;
            // An already installed display is stopped and cleared before the
            // SecondDisplayController singleton replaces it, so a repeated initPrinter stops the
            // previous one first.
            if (display != null) {
                display.stop();
                AmountConfig.secondDisplay.clear();
            }
            AmountConfig.secondDisplay = SecondDisplayController.getInstance();
        } else if (modelLowerCase.endsWith("d2_p")) {
            // d2_p models use the 58mm ticket template, set both in memory and in persisted
            // settings.
            String name = "58mm";
            AppConfig.ticketTempInfo = name;
            AppSettings.setTicketTempInfo(name);
        }

        // Runs for every model after either branch, tagging crash reports with the device serial
        // under the key sn.
        CrashReport.putUserData(ManagerApp.getInstance(), "sn", getDeviceSerial());
    }


    /**
     * 弹出警告消息框
     *
     * @param activity 当前 Activity
     * @param warning  警告信息
     */
    private void showWarning(Activity activity, String warning) {
        // Single-button dialog with no result listener attached, so closing it triggers nothing
        // here.
        WarningDialogFragment fragment = WarningDialogFragment.newInstance(warning);
        fragment.setSingleButton(true);
        fragment.show((BaseActivity) activity);
    }

    /**
     * 处理设备 Vip 服务信息
     *
     * @param p 设备到期信息
     */
    private void handleVipQuery(ApiRespondData p) {
        // A failed response leaves vipUserQuery unchanged, so an earlier result that has not been
        // consumed still applies.
        if (p.isSuccess()) {
            vipUserQuery = ((VipUserQuery) p.getResult());
            // When haveConfig is 0, or 1 with expired 1, TableHelper is updated with 5 and
            // AmountConfig is reset here. This happens at once, before checkVipExpiry shows any
            // warning.
            if (vipUserQuery.getHaveConfig() == 0 || (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 1)) {
                TableHelper.getInstance().update(5);
                AmountConfig.reset();
            }
        }
    }

    @Override
    public String getChannelType() {
        return "1";//商米
    }
}

/*
 * Base for each sales channel's device support, run as a Lifecycle part. start records the running
 * channel in the static instance, then starts the payment service, the serial port and the printer
 * in that order. Last, it appends the channel's pay methods to the shared AmountConfig list.
 * Subclasses supply the hardware and channel details, and only initPaymentService and stop have
 * empty defaults.
 */
package plugin;

import android.app.Activity;
import android.os.Build;

import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import device.Lifecycle;

/**
 * What the device's sales channel brings: its payment service, pay methods, device defaults
 * (serial ports, printer and display), USB devices and the check of its payment-channel service.
 * The app starts the channel with its other parts (device.Lifecycle); instance is the one started.
 */
public abstract class ChannelPlugin implements Lifecycle {
    public static ChannelPlugin instance;

    /** Sets the channel up when the app starts: payment service, device defaults, its pay methods. */
    @Override
    public void start() {
        // Set first, so code reached from the init calls below can already find this channel
        // through instance.
        instance = this;
        initPaymentService();
        initSerialPort();
        initPrinter();
        AmountConfig.payMethods.addAll(getPayMethods());
    }

    @Override
    public void stop() {
    }

    /** Channels without a payment service of their own have nothing to start. */
    public void initPaymentService() {
    }

    /** Asks the cloud for the payment-channel service after sign-in; checkVipExpiry tells the result. */
    public abstract void registerVipListener();

    public abstract SdkUsbInfo[] getUsbDevices();

    public abstract List<SdkCustomerPayMethod> getPayMethods();

    public abstract String getSerialNumber();

    /** Warns on the screen shown when the payment-channel service is not opened, expired or ending. */
    public abstract void checkVipExpiry(Activity activity);

    public abstract boolean initSerialPort();

    public abstract void initPrinter();

    public abstract String getChannelType();

    protected String getDeviceSerial() {
        return Build.SERIAL;
    }
}

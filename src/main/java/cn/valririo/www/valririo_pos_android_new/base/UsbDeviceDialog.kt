/*
 * Asks whether a newly attached USB device should be added as a printer. show stores the device
 * and the action in fields and shows the dialog under the tag "usb_device". onCreateDialog reads
 * those fields to build an AlertDialog. Its positive button passes the device and an SdkUsbInfo
 * built from the vendor id, product id and device name.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.app.AlertDialog
import android.app.Dialog
import android.hardware.usb.UsbDevice
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * Offers a newly attached USB device as a printer; adding it hands the device and its info to the
 * action.
 */
class UsbDeviceDialog : BaseDialogFragment() {
    companion object {
        fun show(activity: FragmentActivity, device: UsbDevice, action: (UsbDevice?, SdkUsbInfo?) -> Unit) {
            val dialog = UsbDeviceDialog()
            dialog.device = device
            dialog.action = action
            dialog.show(activity.supportFragmentManager, "usb_device")
        }
    }

    /**
     * These fields are set only by show and are not kept in arguments. A dialog recreated by the
     * system has both as null, so it shows no name and its add button calls nothing.
     */
    private var device: UsbDevice? = null
    private var action: ((UsbDevice?, SdkUsbInfo?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val usb = device
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.usb_printer_found)
            .setMessage(usb?.deviceName)
            .setPositiveButton(R.string.add_printer) { _, _ ->
                action?.invoke(usb, usb?.let { SdkUsbInfo(it.vendorId, it.productId, it.deviceName) })
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}

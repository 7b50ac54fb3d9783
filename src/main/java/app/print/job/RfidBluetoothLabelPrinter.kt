/*
 * Sends label jobs to a Bluetooth RFID label printer through the shared PrinterConnectionManager.
 * print() connects if needed, renders the job's first string to a bitmap and hands it to the
 * manager. It then blocks on lock until a write or connection callback calls wakeUpPrinter() or 15
 * s pass. finishPrint() turns the shared status and timeoutMillis into a PrintEvent on the event
 * bus.
 */
package app.print.job

import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.os.SystemClock
import bluetooth.PrinterConnectionManager
import callback.ConnectCallback
import cn.valririo.www.hardware.printer.oject.BaseReceiptPrinter
import cn.valririo.www.hardware.printer.oject.LabelJob
import cn.valririo.www.otto.PrintEvent
import device.DeviceContext
import java.io.OutputStream
import app.printer.setup.PrinterHelper

/**
 * RFID 蓝牙标签机 — 将标签内容渲染为位图，通过蓝牙连接发送到 RFID 标签机。
 */
class RfidBluetoothLabelPrinter(
    private val macAddress: String,
    printerIndex: Long,
    type: Int
) : AbstractTscPrinter() {

    private val lock = Object()
    /**
     * True only from sending a picture until print() stops waiting on lock, so wakeUpPrinter() does
     * nothing unless a print is waiting.
     */
    private var waitingForWrite = false
    /**
     * Stays -1 until the first callback or job; each job on a live link first sets it to 0. It is 0
     * when connected or a write succeeded, 2 when cancelled, and 3 on any failure.
     */
    private var status = -1
    /**
     * Copied from each job, then passed both to printImage and to the success event.
     */
    private var extraData = ""
    /** 写入回调到达后置 0，用于判断本次打印是否完成 */
    private var timeoutMillis = 10_000L

    override fun getName(): String = "RFID蓝牙标签机"

    init {
        PrinterConnectionManager.getInstance().setPrinterConfig(PrinterHelper.config)
        printerType = 4
        this.printerIndex = printerIndex
        labelHeight = LabelDefaults.heightDots()
    }

    // ---- connection -----------------------------------------------------------

    override fun connect(): Boolean {
        super.connect()
        connectBluetooth()
        return true
    }

    override fun isInitialized(): Boolean {
        DeviceContext.logger.info(
            "PrintLabelByRFIDBluetooth isInitedOK = " + (status == 0)
        )
        // The result comes from the manager's connection state and this printer's stream, not from
        // status, which is only logged here.
        return PrinterConnectionManager.getInstance().isConnected && super.isInitialized()
    }

    override fun createOutputStream(): OutputStream {
        // Bytes written through the base class go nowhere; the printer receives output only as the
        // bitmap passed to printImage.
        return DiscardOutputStream()
    }

    override fun reset() {}

    private fun connectBluetooth() {
        // Does nothing when already connected, or when the MAC address matches no device, leaving
        // status unchanged.
        if (PrinterConnectionManager.getInstance().isConnected) return
        val device = PrinterConnectionManager.getInstance().findDevice(macAddress)
        if (device != null) {
            PrinterConnectionManager.getInstance().connect(device, object : ConnectCallback {
                override fun onConnected(device: BluetoothDevice?) {
                    status = 0
                    SystemClock.sleep(100L)
                    if (!PrinterConnectionManager.getInstance().isConnected) {
                        status = 3
                        throw PrinterDevice.PrinterException("打印机错误")
                    }
                    // Each callback ends with wakeUpPrinter(), which only has an effect while
                    // print() is waiting for a write.
                    registerWriteListener()
                    wakeUpPrinter()
                }

                override fun onConnectFail(e: Throwable?) {
                    status = 3
                    notifyStatus(4)
                    DeviceContext.logger.warn(
                        "PrintLabelByRFIDBluetooth onConnectFail: $e"
                    )
                    wakeUpPrinter()
                }

                override fun onCancel() {
                    status = 2
                    notifyStatus(3)
                    PrinterConnectionManager.getInstance().cancelConnect()
                    wakeUpPrinter()
                }
            })
        }
    }

    // ---- callbacks -------------------------------------------------------------

    private fun wakeUpPrinter() {
        if (waitingForWrite) {
            synchronized(lock) {
                // Zeroing timeoutMillis inside the lock tells print() that an answer came. This
                // works whether print() is already waiting or reaches the wait after the answer
                // arrived.
                timeoutMillis = 0L
                lock.notify()
            }
        }
    }

    private fun registerWriteListener() {
        // A successful write sets status 0 and a failed one sets 3; either way the waiting print()
        // is released.
        PrinterConnectionManager.getInstance().setWriteListener { data, uuid, success ->
            if (success) {
                DeviceContext.logger.info("PrintLabelByRFIDBluetooth onWriteSuccess")
                status = 0
                wakeUpPrinter()
            } else {
                DeviceContext.logger.warn("PrintLabelByRFIDBluetooth onWriteFailure")
                status = 3
                wakeUpPrinter()
            }
        }
    }

    // ---- printing ---------------------------------------------------------------

    override fun print(printJob: BaseReceiptPrinter): Boolean {
        printUtil = LinePrinterUtil(this)
        reportStep(printJob, 1)

        // When not connected, one connect attempt gets 300 ms. If that fails, the job is reported
        // with step 4 and false is returned.
        if (!isInitialized()) {
            connect()
            SystemClock.sleep(300L)
            if (!isInitialized()) {
                DeviceContext.logger.warn("AbstractTscPrinter isInitedOK = false")
                notifyStatus(4)
                reportStep(printJob, 4)
                return false
            }
        }
        // A job on a live link starts clean, so an earlier job's failure or timeout, or a link that
        // another printer object connected, does not decide this job's outcome.
        status = 0
        timeoutMillis = 0L
        registerWriteListener()

        printJob.prepare()
        val strings = printJob.toPrintStrings(this)
        // An empty job counts as printed and returns true before any status check or event.
        if (strings.isNullOrEmpty()) return true

        extraData = printJob.extraData
        // status is 0 here unless a callback changed it after the reset above. For example, a
        // cancel (2) or a failure (3) makes this throw.
        if (getPrinterStatus() != 0) {
            throw PrinterDevice.PrinterException("打印机错误")
        }

        // The height is width / 40 * 24 rounded to nearest. For example, width 41 gives 24.6 + 0.5
        // = 25.1, so 25. The cast requires the job to be a LabelJob.
        labelHeight = ((printJob as LabelJob).width / 40.0f * 24.0f + 0.5).toInt()
        reportStep(printJob, 2)

        val content = strings[0]
        // A first string of "finish" skips rendering and sending, so timeoutMillis stays 0 and the
        // job can still be reported as a success.
        if (content != "finish") {
            val bitmap = try {
                AbstractTscPrinter.renderText(
                    content, printJob.width, printJob.height, 1.58f, true
                )
            } catch (e: Exception) {
                status = 3
                null
            }
            if (bitmap != null) {
                waitingForWrite = true
                timeoutMillis = 15_000L
                PrinterConnectionManager.getInstance().printImage(bitmap, extraData)
                // Waits up to 15 s, unless a callback already answered. If no callback wakes it,
                // timeoutMillis stays at 15 000 and the job is reported as failed.
                synchronized(lock) {
                    if (timeoutMillis != 0L) lock.wait(15_000L)
                }
                waitingForWrite = false
            }
        }

        val result = finishPrint()
        writeLines(strings, 0, true)
        return result
    }

    // ---- completion -------------------------------------------------------------

    override fun finishPrint(): Boolean {
        // Without a connection, no event is posted and false is returned. With one, the result is
        // the connection state read again after reporting.
        if (PrinterConnectionManager.getInstance().isConnected) {
            DeviceContext.logger.info(
                "PrintLabelByRFIDBluetooth completePrint, printerStatus = $status"
            )
            reportPrintEvent()
            return PrinterConnectionManager.getInstance().isConnected
        }
        return false
    }

    private fun reportPrintEvent() {
        val existing = printEvent
        // A new event is posted unless the last one has the same job uid and status 3. So a job
        // already reported as a success is not reported twice, while a failure may be reported
        // again.
        val shouldReport = existing == null ||
            existing.uid != currentJob.uid ||
            existing.status != 3

        if (shouldReport) {
            val event = PrintEvent()
            event.uid = currentJob.uid
            event.clazz = currentJob.javaClass
            event.qty = currentJob.cnt
            // Status 3 needs both status 0 and timeoutMillis back at 0. A wait that ran out leaves
            // 15 000, which gives status 4 even when status is 0.
            if (status == 0 && timeoutMillis == 0L) {
                event.status = 3
                event.extra = extraData
            } else {
                event.status = 4
            }
            printEvent = event
            DeviceContext.eventBus.post(event)
        }
    }

    // ---- disconnect -------------------------------------------------------------

    override fun close() {
        // Waking first releases any print() still waiting before the link is closed.
        wakeUpPrinter()
        if (PrinterConnectionManager.getInstance().isConnected) {
            PrinterConnectionManager.getInstance().disconnect()
            DeviceContext.logger.warn("PrintLabelByRFIDBluetooth closePrinter")
            // The 5 s pause after disconnecting happens only off the main thread, so it never
            // blocks the main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SystemClock.sleep(5000L)
            }
        }
    }

    // ---- helpers ----------------------------------------------------------------

    override fun getPrinterStatus(): Int = status

    inner class DiscardOutputStream : OutputStream() {
        override fun write(b: ByteArray) {}
        override fun write(b: Int) {}
    }
}

/*
 * Makes the shift handover slip: create captures the signed-in cashier's name and the current
 * time, and toPrintStrings lays them out under a heading and a divider.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import app.printer.setup.AmountConfig;
import cn.valririo.www.util.TimeUtil;

/**
 * The shift slip: the cashier on duty and when the shift was printed.
 */
public class ShiftPrinter extends BaseReceiptPrinter {
    private final String cashierName;
    private final String time;

    private ShiftPrinter(String cashierName, String time) {
        this.cashierName = cashierName;
        this.time = time;
    }

    /**
     * The slip for the cashier signed in now.
     */
    public static ShiftPrinter create() {
        // With no signed-in cashier the name is empty rather than failing.
        String name = AmountConfig.cashierData.loginCashier == null ? "" : AmountConfig.cashierData.loginCashier.getName();
        // The time is taken when the job is made, not when it prints, so a queued slip keeps its
        // creation time.
        return new ShiftPrinter(name, TimeUtil.getDateTimeStr());
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);
        List<String> lines = new ArrayList<>(printUtil.title("交班"));
        lines.add(printUtil.divider());
        lines.addAll(printUtil.twoColumns("收银员", cashierName));
        lines.addAll(printUtil.twoColumns("时间", time));
        return lines;
    }
}

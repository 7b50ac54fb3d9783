/*
 * Supplies the label height to use when a job sets none.
 */
package app.print.job;

import app.printer.setup.PrinterHelper;

/**
 * Label sizes when a job gives none.
 */
public class LabelDefaults {

    /**
     * The configured label height in dots (8 per mm), 30 mm when none is set.
     */
    public static int heightDots() {
        // A zero or negative height counts as unset: 0 gives 240 dots and 40 gives 320.
        return (PrinterHelper.labelHeight > 0 ? PrinterHelper.labelHeight : 30) * 8;
    }
}

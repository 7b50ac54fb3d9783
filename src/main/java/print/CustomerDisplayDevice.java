package print;

import app.print.job.PrinterDevice;

/**
 * A kind of printer device the job lists are chosen for.
 */
public abstract class CustomerDisplayDevice extends PrinterDevice {
}

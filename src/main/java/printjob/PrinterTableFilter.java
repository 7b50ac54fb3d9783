/*
 * Decides for each printer whether a table sale prints, by matching table names against
 * PrinterHelper.tableList. That list is shared and static and may be null.
 */
package printjob;

import java.util.List;

import app.print.job.PrinterDevice;
import app.printer.setup.PrinterHelper;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * Whether a table sale prints on a printer: a sale without tables prints everywhere; a sale with
 * tables prints when one of them is among the store's tables (PrinterHelper.tableList).
 */
public class PrinterTableFilter {

    public static boolean shouldPrint(PrinterDevice printer, List<SdkRestaurantTable> tables, int templateType) {
        // A null list of known tables also lets everything print.
        if (tables == null || tables.isEmpty() || PrinterHelper.tableList == null) {
            return true;
        }
        for (SdkRestaurantTable table : tables) {
            for (Object known : PrinterHelper.tableList) {
                // Entries of other types are skipped, and a table without a name never matches.
                if (known instanceof SdkRestaurantTable && table.getName() != null
                        && table.getName().equals(((SdkRestaurantTable) known).getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Static LED entry points. Each one only reads MarkerHolder.marker into a local variable, and
 * offerLedData also logs its three arguments through Logger.
 */
package led;

import java.math.BigDecimal;

import app.printer.setup.MarkerHolder;
import selling.Marker;
import log.Logger;

public class LedUtil {
    public static void clearLed() {
        Marker marker = MarkerHolder.marker;
    }

    public static void offerLedData(String argsType, String argsNum, String light) {
        Logger.info("offerLedData argsType = " + argsType + ", argsNum = " + argsNum + ", light = " + light);
        Marker marker = MarkerHolder.marker;
    }

    public static void offerPriceData(BigDecimal price, BigDecimal totalAmount) {
        Marker marker = MarkerHolder.marker;
    }

    public static void offerTextData(String content, String tag) {
        Marker marker = MarkerHolder.marker;
    }
}

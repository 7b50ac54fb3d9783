/*
 * Checks two PrintUtils helpers. The first is the daily print sequence, kept in AppSettings as
 * "<time>-<seq>", which counts from 1 to 100 and then restarts. The second is the stable sort that
 * groups products and ticket items by their category's order. RecordingPrinter.json builds the
 * inputs from relaxed JSON.
 */
package app.print.job;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;

@RunWith(RobolectricTestRunner.class)
public class PrintUtilsTest {

    @Test
    public void daySeqCountsToOneHundredThenRestarts() {
        // Starts at 1 when no sequence is stored yet.
        assertEquals(1, PrintUtils.nextPrintDaySeq());
        assertEquals(2, PrintUtils.nextPrintDaySeq());
        // The stored value holds the last number after the dash.
        assertEquals(2, Integer.parseInt(AppSettings.getPrintDayNo().split("-")[1]));

        long now = System.currentTimeMillis();
        // With the current time and 99, the next call gives 100 and the one after that wraps to 1.
        AppSettings.setPrintDayNo(now + "-99");
        assertEquals(100, PrintUtils.nextPrintDaySeq());
        assertEquals(1, PrintUtils.nextPrintDaySeq());
        // Older than a day, or not "<time>-<seq>": back to 1.
        AppSettings.setPrintDayNo((now - 25L * 3600 * 1000) + "-5");
        assertEquals(1, PrintUtils.nextPrintDaySeq());
        AppSettings.setPrintDayNo("garbled");
        assertEquals(1, PrintUtils.nextPrintDaySeq());
    }

    private static SdkProduct product(String name, long categoryUid, int order) {
        // Each product carries its category's uid, name and order.
        return json("{name:'" + name + "',sellPrice:1,sdkCategory:{uid:" + categoryUid + ",name:'c" + categoryUid
                + "',categoryOrder:" + order + "}}", SdkProduct.class);
    }

    @Test
    public void sortsGroupByCategoryOrderKeepingInputOrder() {
        // Categories 2 and 3 share order 1: first seen (3) comes first; 1 (order 5) goes last.
        List<SdkProduct> input = Arrays.asList(product("a", 1, 5), product("b", 3, 1), product("c", 2, 1),
                product("d", 1, 5), product("e", 3, 1));
        List<Product> products = new ArrayList<>();
        List<SdkTicketItem> items = new ArrayList<>();
        for (SdkProduct p : input) {
            products.add(new Product(p, BigDecimal.ONE));
            // Each ticket item embeds the same product, serialized with RecordingPrinter's Gson.
            items.add(json("{sdkProduct:" + RecordingPrinter.GSON.toJson(p) + ",name:'" + p.getName() + "'}",
                    SdkTicketItem.class));
        }
        StringBuilder sorted = new StringBuilder();
        for (Product p : PrintUtils.sortProductsByCategory(products)) {
            sorted.append(p.getSdkProduct().getName());
        }
        // Both sorts must give the same order: b and e from category 3, then c from category 2,
        // then a and d from category 1, each group keeping its input order.
        assertEquals("becad", sorted.toString());
        sorted.setLength(0);
        for (SdkTicketItem item : PrintUtils.sortTicketItemsByCategory(items)) {
            sorted.append(item.getName());
        }
        assertEquals("becad", sorted.toString());
    }
}

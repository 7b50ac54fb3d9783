/*
 * Prints the four takeaway reminder jobs on RecordingPrinters and checks their lines. Each job
 * takes an order built from JSON; all except manual accept also take a JSON string with the change
 * details. The order source picks the platform label printed before the day sequence number, and a
 * source that is not recognised is printed as given.
 */
package app.print.job;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

@RunWith(RobolectricTestRunner.class)
public class WaimaiJobsTest {
    /**
     * 32 dashes, the divider at 32 columns.
     */
    private static final String DIVIDER = "--------------------------------";

    /**
     * The dates use Gson's default text format, and the jobs print them as yyyy-MM-dd HH:mm:ss.
     */
    private final ProductOrderAndItems eleme = json("{orderNo:'WD1001',orderSource:'eleme',daySeq:'12',"
            + "comment:'不要辣',datetime:'Jan 2, 2025 11:05:00 AM',deliveryTime:'Jan 2, 2025 12:30:00 PM'}",
            ProductOrderAndItems.class);
    private final ProductOrderAndItems other = json("{orderNo:'WD1002',orderSource:'抖音外卖',daySeq:'7'}",
            ProductOrderAndItems.class);

    @Test
    public void remindersCarryTheOrderAndInfo() {
        RecordingPrinter printer = new RecordingPrinter(32);
        List<String> comment = printer.lines(new CommentChangeJob(eleme, "{oldMemo:'少辣',modifyTime:'x'}"));
        assertEquals("外卖订单备注修改", comment.get(0));
        assertEquals("饿了么外卖：12", comment.get(2));
        assertEquals(DIVIDER, comment.get(4));
        assertEquals("修改备注：不要辣", comment.get(5));
        assertEquals("原备注：少辣", comment.get(7));
        assertEquals("网单号：WD1001", comment.get(9));
        assertEquals("下单时间：2025-01-02 11:05:00", comment.get(10));

        // 33 columns wrap on 58 mm paper and fit on 80 mm.
        assertEquals("0", printer.lines(new CookingReminderJob(eleme, "{}")).get(6));
        List<String> cooking = new RecordingPrinter(48).lines(new CookingReminderJob(eleme,
                "{startCookingTime:'12:00',knightArriveTime:'12:20'}"));
        assertEquals("预计送达时间：2025-01-02 12:30:00", cooking.get(5));
        assertEquals("建议备餐时间：12:00", cooking.get(8));
        assertEquals("骑手预计到店时间：12:20", cooking.get(9));

        List<String> delivery = printer.lines(new DeliveryTimeChangeJob(other,
                "{historyEstimateDeliveryTime:'2025-01-02 12:00'}"));
        assertEquals("抖音外卖：7", delivery.get(2));
        assertEquals("原送达时间：2025-01-02 12:00", delivery.get(8));
        // The print time comes from the current clock, so only its prefix is checked.
        assertTrue(delivery.get(9).startsWith("打印时间：20"));

        // Manual accept takes the order alone, with no details string.
        List<String> accept = printer.lines(new WaimaiManualAcceptJob(json("{orderSource:'meituan',daySeq:'3'}",
                ProductOrderAndItems.class)));
        assertEquals("美团外卖：3", accept.get(2));
        assertTrue(accept.get(4).startsWith("低收入外卖订单，按外卖平台要求需手动接单"));
    }
}

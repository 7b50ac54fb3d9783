/*
 * Checks the product sale report as printed text. A Gson-built DTO supplies the print settings,
 * header, category and product rows and summary, and a RecordingPrinter renders the job at 48 and
 * then 32 columns. The store and the cashier are set on AmountConfig first, because the header
 * lines read them. One pass prints separate product and category tables; the other groups each
 * product under its category.
 */
package app.print.job;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.mo.ProductSaleStatisticsDTO;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

@RunWith(RobolectricTestRunner.class)
public class ProductSaleReportPrinterTest {

    /**
     * Builds the same report with only the grouping flag changed. Every category and product row
     * shares one set of figures, so each row prints 3 and 27 in the two chosen columns,
     * totalProductNum and totalAmount.
     */
    private static ProductSaleStatisticsDTO dto(boolean grouped) {
        String row = "totalProductNum:'3',totalProductNumPercent:'60%',totalOriginalPrice:'30',totalAmount:'27',"
                + "amountPercent:'55%',tasteTotalAmount:'2'";
        return json("{printSet:{groupGategory:" + grouped + ",fields:['totalProductNum','totalAmount']},"
                + "printData:{header:{beginDateTime:'2025/01/02 08:00:00',endDateTime:'2025/01/02 22:00:00',sortName:'按销量'},"
                + "categoryList:[{categoryName:'热菜'," + row + "},{categoryName:'饮品'," + row + "}],"
                + "productList:[{name:'宫保鸡丁',barcode:'1001',categoryName:'热菜'," + row + "},"
                + "{name:'可乐',barcode:'2001',categoryName:'饮品'," + row + "}],"
                + "summary:{totalProductNum:'6',totalOriginalPrice:'60',totalAmount:'54',tasteTotalAmount:'4',"
                + "discountAmount:'5',rounding:'1'}}}", ProductSaleStatisticsDTO.class);
    }

    @Test
    public void reportHasHeaderChosenColumnsAndSummary() {
        // These AmountConfig settings are static, so they stay set for later tests in the same
        // run. The store line at index 1 and the cashier line at index 5 come from them.
        AmountConfig.sdkUser.set(json("{company:'味道小馆'}", SdkUser.class));
        AmountConfig.cashierData.loginCashier = json("{name:'王芳',jobNumber:'007'}", SdkCashier.class);
        List<String> flat = new RecordingPrinter(48).lines(new ProductSaleReportPrinter(dto(false)));
        assertEquals("门店：味道小馆", flat.get(1));
        // The header's slash-separated date is printed with dashes.
        assertEquals("统计开始时间：2025-01-02 08:00:00", flat.get(2));
        assertEquals("打印员工：王芳(007)", flat.get(5));
        // The name and two chosen columns: 24 + 24 columns for products, 28 + 20 for categories.
        assertEquals("名称              总销量                  总实收", flat.get(8));
        assertEquals("宫保鸡丁               3                      27", flat.get(9));
        assertEquals("分类名称              总销量              总实收", flat.get(12));
        assertEquals("热菜                       3                  27", flat.get(13));
        // The summary joins totalAmount 54 with tasteTotalAmount 4 on one line.
        assertTrue(flat.contains("菜品总实收：54(含口味：4)"));

        // At 32 columns the table splits 16 + 16: the name and the quantity end at column 16, and
        // the amount ends at 32. When grouped, a starred category row comes before the products of
        // that category.
        List<String> grouped = new RecordingPrinter(32).lines(new ProductSaleReportPrinter(dto(true)));
        assertEquals("名称      总销量          总实收", grouped.get(8));
        assertEquals("*热菜          3              27", grouped.get(9));
        assertEquals("宫保鸡丁       3              27", grouped.get(10));
        assertEquals("*饮品          3              27", grouped.get(11));
        assertEquals("可乐           3              27", grouped.get(12));
    }
}

package cn.valririo.www.hardware.printer.oject;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import app.print.job.RecordingPrinter;
import app.printer.setup.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkLabelTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import dao.ProductDataSource;

@RunWith(RobolectricTestRunner.class)
public class ReceiptLabelJobTemplateTest {
    private static final Ticket TICKET = json("{markNO:'A08',sendWord:'生日快乐',sdkTicket:{sn:'T001'}}", Ticket.class);

    private static List<String> print(ReceiptLabelJobTemplate job) {
        RecordingPrinter printer = new RecordingPrinter(32);
        job.prepare();
        return job.toPrintStrings(printer);
    }

    @Test
    public void cartLabelsOnePerUnitEachEndingInFinish() {
        AppConfig.labelTemplate = json("{template:'#B{#{牌号} #{商品名称}}\\r\\n\\r\\n#{数量}x#{售价} #{寄语}\\n#{页码}'}",
                SdkLabelTemplate.class);
        List<Product> products = json("[{qty:2,price:12,sdkProduct:{name:'奶茶',barcode:'6901',attribute1:'Y'}},"
                + "{qty:1,price:3,sdkProduct:{name:'矿泉水',attribute1:'n'}},"
                + "{qty:0.5,price:40,sdkProduct:{name:'蛋糕',attribute1:'y',weighting:true}}]",
                new TypeToken<List<Product>>() { }.getType());
        List<String> lines = print(new ReceiptLabelJobTemplate(TICKET, products, 1));
        String big = "\u001d!\u0011";
        String end = "\u001d!\u0000";
        // Two copies of the milk tea, one weighed cake (its real quantity), the water is no label;
        // pages count the labels.
        assertEquals(Arrays.asList(big + "A08 奶茶" + end, "2x12.00 生日快乐", "1/3", "finish",
                big + "A08 奶茶" + end, "2x12.00 生日快乐", "2/3", "finish",
                big + "A08 蛋糕" + end, "0.5x40.00 生日快乐", "3/3", "finish"), lines);

        AppConfig.labelSingleCopy = true;
        assertEquals(8, print(new ReceiptLabelJobTemplate(TICKET, products, 1)).size());
        AppConfig.labelSingleCopy = false;

        // two milk-tea lines of two, the water and the weighed cake last: pages count the five labels
        List<String> pages = print(new ReceiptLabelJobTemplate(TICKET,
                Arrays.asList(products.get(0), products.get(0), products.get(1), products.get(2)), 1));
        assertEquals("5/5", pages.get(pages.size() - 2));
    }

    @Test
    public void webOrderLabelsFromStoredProductsOrTheLine() {
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                json("{uid:7,name:'柠檬茶',barcode:'6907',sellPrice:9,stock:0}", SdkProduct.class)}, 0, false);
        AppConfig.labelTemplate = json("{template:'#{订单来源}#{流水号} #{商品名称}\\n#{口味}\\n#{数量} #{条码}'}",
                SdkLabelTemplate.class);
        ProductOrderAndItems order = json("{subOrderSource:'meituan',daySeq:'15',orderItems:[]}", ProductOrderAndItems.class);
        List<Item> items = json("[{productName:'柠檬茶',productBarcode:'6907',productQuantity:1,attributes:['少冰','半糖'],comment:'打包'},"
                + "{productName:'招牌奶盖',productBarcode:'8001',productQuantity:1.5}]", new TypeToken<List<Item>>() { }.getType());
        // A stored product prints only with attribute1 "y"; a line without a stored product only when allowed.
        ReceiptLabelJobTemplate job = new ReceiptLabelJobTemplate(TICKET, items, order, 2);
        assertEquals(0, print(job).size());
        assertEquals("ReceiptLabelJobTemplate{products=2, ticket=T001, index=2}", job.toString());
        AppConfig.labelPrintMissingProduct = true;
        assertEquals(Arrays.asList("美团15 招牌奶盖", "1 8001", "finish"), print(new ReceiptLabelJobTemplate(TICKET, items, order, 2)));
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                json("{uid:7,name:'柠檬茶',barcode:'6907',sellPrice:9,stock:0,attribute1:'y'}", SdkProduct.class)}, 0, false);
        // Fractional quantities print "1"; the taste is the line's comment, then its attributes.
        assertEquals(Arrays.asList("美团15 柠檬茶", "打包，少冰，半糖", "1 6907", "finish", "美团15 招牌奶盖", "1 8001", "finish"),
                print(new ReceiptLabelJobTemplate(TICKET, items, order, 2)));
        AppConfig.labelPrintMissingProduct = false;
    }
}

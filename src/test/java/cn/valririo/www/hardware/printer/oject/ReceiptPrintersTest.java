package cn.valririo.www.hardware.printer.oject;

import static app.print.job.RecordingPrinter.json;
import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.print.job.RecordingPrinter;
import app.printer.setup.AmountConfig;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StockCost;
import dao.ProductDataSource;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintersTest {

    private static final String BIG = "\u001d!\u0011";
    private static final String END = "\u001d!\u0000";

    @Before
    public void signIn() {
        AmountConfig.sdkUser.set(json("{company:'味道小馆'}", SdkUser.class));
        AmountConfig.cashierData.loginCashier = json("{name:'王芳',jobNumber:'007',authIds:[1369619075620456481]}",
                SdkCashier.class);
        AmountConfig.cashierData.loginDatetime = "2025-01-02 08:00:00";
        AmountConfig.productUnits.put(1L, json("{uid:1,name:'杯'}", SyncProductUnit.class));
        AmountConfig.productUnits.put(2L, json("{uid:2,name:'克'}", SyncProductUnit.class));
    }

    private static <T> List<T> list(String json, Class<T> type) {
        return json(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    @Test
    public void kitchenReturnMarksEveryDish() {
        List<String> lines = new RecordingPrinter(32).lines(new KitchenReturnPrinter(
                list("[{productName:'宫保鸡丁',quantity:1},{productName:'米饭',quantity:2.00}]", PendingOrderItem.class),
                json("{restaurantAreaName:'大厅',name:'A3'}", SdkRestaurantTable.class), 4));
        assertEquals(Arrays.asList(BIG + "     退菜单" + END, "桌台：大厅A3", "人数：4", "",
                "商品名称                    数量", "--------------------------------",
                "【退】宫保鸡丁                 1", "【退】米饭                     2", "", ""), lines);
    }

    @Test
    public void depositSlipsByType() {
        SdkCustomer customer = json("{name:'李雷',number:'M0001'}", SdkCustomer.class);
        List<String> deposit = new RecordingPrinter(32).lines(new DepositPrinter(json("{remark:'冷藏',items:["
                + "{productName:'红酒',depositQuantity:2},{productName:'进口干红葡萄酒精装礼盒',depositQuantity:1}]}",
                SdkProductDeposit.class), customer, 1));
        assertEquals("             寄存单", deposit.get(0));
        assertEquals("收银员：王芳-007", deposit.get(1));
        assertEquals("会员：李雷-M0001", deposit.get(2));
        assertEquals("寄存商品                    数量", deposit.get(5));
        assertEquals("红酒                           2", deposit.get(6));
        // Names over 20 columns take their own line, the quantity goes right below.
        assertEquals("进口干红葡萄酒精装礼盒", deposit.get(7));
        assertEquals("                               1", deposit.get(8));
        assertEquals("备注: 冷藏", deposit.get(9));

        Product wine = new Product(json("{name:'红酒',sellPrice:98}", SdkProduct.class), new BigDecimal("3"));
        List<String> take = new RecordingPrinter(48).lines(new DepositPrinter(wine, "", null, 2, new BigDecimal("5")));
        assertEquals("                   寄存取货单", take.get(0));
        assertEquals("会员：", take.get(2));
        assertEquals("红酒                                         3/5", take.get(6));
        assertEquals("", take.get(7));
    }

    @Test
    public void produceReceiptListsItemsMaterialsAndTotals() {
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{new SdkProduct(11, "牛奶", "M1", 0, BigDecimal.ONE)}, 0, false);
        List<ProduceProductVo> made = list("[{productUid:5,productUnitUid:1,produceQty:4,product:{name:'奶茶',sellPrice:2.50,"
                + "sdkCategory:{uid:1,name:'饮品'}}},{productUid:6,produceQty:1,product:{name:'柠檬水',sellPrice:6,"
                + "sdkCategory:{uid:1,name:'饮品'}}}]", ProduceProductVo.class);
        HashMap<Long, ArrayList<StockCost>> costs = new HashMap<>();
        costs.put(5L, new ArrayList<>(list("[{productUid:11,productUnitUid:2,productUnitQuantity:200},{productUid:99}]",
                StockCost.class)));
        HashMap<Long, String> remarks = new HashMap<>();
        remarks.put(6L, "少糖");
        ProduceReceiptPrinter job = new ProduceReceiptPrinter(json("{name:'小周'}", SdkProducer.class), made, costs, remarks);
        List<String> lines = new RecordingPrinter(32).lines(job);
        assertEquals(Arrays.asList(BIG + "    生产制作" + END, "制作门店：味道小馆", "制作人员：小周"), lines.subList(0, 3));
        assertEquals(Arrays.asList("商品名称     数量     分类  单价", "奶茶        4杯       饮品  2.50",
                " -牛奶     200克       饮品  2.50", "柠檬水        1       饮品     6", "备注：少糖",
                "--------------------------------", "制作数量总计：5", "种类总数：2", "金额小计：16.00"), lines.subList(7, 16));
        // a reprint of the same receipt shows the same totals
        assertEquals(lines.subList(13, 16), new RecordingPrinter(32).lines(job).subList(13, 16));

        List<String> wide = new RecordingPrinter(48).lines(new ProduceReceiptPrinter(null, made, null, null));
        assertEquals("制作时间：", wide.get(2).substring(0, 5));
        assertEquals("奶茶                     4杯         饮品   2.50", wide.get(7));
    }

    @Test
    public void requestSlipHasColumnsAttributesAndTotals() {
        ProductRequestPrintModel request = json("{datetime:'2025-01-02 09:00:00',quantity:5,totalAmount:31.5,remark:'周末用',"
                + "items:[{productName:'可乐',quantity:3,productUnitName:'瓶',price:2.5,color:'红',size:'L',specification:'330ml'},"
                + "{productName:'雪碧',quantity:2,color:'n'}]}", ProductRequestPrintModel.class);
        List<String> lines = new RecordingPrinter(32).lines(new RequestPrintJob(request));
        assertEquals(Arrays.asList("            味道小馆", "             要货单", "收银员：王芳-007", "时间: 2025-01-02 09:00:00",
                "--------------------------------", "商品名称        数量    进价金额", "可乐             3瓶         7.5",
                "\t\t330ml/红/L", "雪碧               2         ***", "--------------------------------", "备注：周末用",
                "共2种商品，数量5，金额31.50"), lines.subList(0, 12));
    }

    @Test
    public void saleTableGroupsByCategoryWithTotals() {
        List<SdkSaleProduct> sales = list("[{categoryName:'饮品',productName:'可乐',qty:3,amount:9},"
                + "{categoryName:'饮品',productName:'雪碧',qty:1,amount:3},{categoryName:'热菜',productName:'宫保鸡丁',qty:2,amount:56}]",
                SdkSaleProduct.class);
        List<String> lines = new RecordingPrinter(32).lines(new SaleProductTablePrinter(sales, "交班前打印"));
        assertEquals("开始：2025-01-02 08:00:00", lines.get(3));
        assertEquals(Arrays.asList("商品名称     数量           金额", "--------------------------------", "饮品(销售额：12)",
                "  可乐          3              9", "  雪碧          1              3", "热菜(销售额：56)",
                "  宫保鸡丁      2             56", "--------------------------------", "交班前打印"), lines.subList(6, 15));
    }

    @Test
    public void stockCheckByModeAndPermission() {
        List<Product> counted = list("[{qty:10,oldStock:12,productUnitName:'瓶',sdkProduct:{name:'可乐',barcode:'6901',"
                + "attribute1:'红',attribute2:'y'}},{qty:5,oldStock:5,flag:-993684,sdkProduct:{name:'雪碧',barcode:'6902'}},"
                + "{qty:3,oldStock:2,adjustType:1,sdkProduct:{name:'牛奶',barcode:'6903'},batchStockItems:[{productBatchNo:"
                + "'B00012345',oldStock:2,takingStock:3,takingStockUnitUid:1,adjustType:1}]}]", Product.class);
        StockCheckPrinter check = new StockCheckPrinter(counted, false);
        check.setRemarks("月底盘点");
        List<String> lines = new RecordingPrinter(48).lines(check);
        assertEquals(Arrays.asList("                    味道小馆", BIG + "        盘点数据" + END), lines.subList(0, 2));
        assertEquals(Arrays.asList("商品名称                   库存         盘点数量", "可乐(红)",
                "6901                           12           10瓶", "雪碧", "6902                            5       恢复库存",
                "牛奶(批)", "6903                            2              3", "  012345                        2            3杯",
                "------------------------------------------------", "盘点商品：3项                      差异商品：2项"),
                lines.subList(5, 15));
        assertEquals("整单备注：月底盘点", lines.get(16));
        assertEquals(BIG + "      盘点数据结束" + END, lines.get(18));

        check.setCheckMode(1);
        lines = new RecordingPrinter(32).lines(check);
        assertEquals("商品名称  调整前库存  调整后数量", lines.get(5));
        assertEquals("6903                 2   3(补盘)", lines.get(11));
        assertEquals("  012345             2 3杯(补盘)", lines.get(12));

        // Without the stock permission the stock before the count is masked.
        AmountConfig.cashierData.loginCashier = json("{name:'赵六',jobNumber:'009'}", SdkCashier.class);
        lines = new RecordingPrinter(32).lines(new StockCheckPrinter(counted, true));
        assertEquals(BIG + "  库存清零数据" + END, lines.get(1));
        assertEquals("商品名称        库存    清零数量", lines.get(5));
        assertEquals("6901" + "                " + "**      10瓶", lines.get(7));
        assertEquals("清零商品：3项      差异商品：2项", lines.get(14));
    }
}

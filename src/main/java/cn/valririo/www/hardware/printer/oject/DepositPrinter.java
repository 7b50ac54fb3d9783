/*
 * Builds the lines of a deposit slip: a header with title, cashier, customer, current time and
 * divider, followed by a name/quantity table and an optional remark. One constructor prints a
 * single product with a running total; the other prints every item of a stored deposit record and
 * takes that record's remark. The type code drives both the column heading and how each quantity
 * is shown. toPrintStrings must bind the printer before the builders run, because they use its
 * line end and width.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.print.job.LinePrinterUtil;
import app.print.job.PrinterDevice;
import app.printer.setup.AmountConfig;
import res.StringRes;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.NumberFormatUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DepositPrinter extends BaseReceiptPrinter {

    private Product product;
    private int type;
    private BigDecimal depositTotal = BigDecimal.ZERO;
    private SdkCustomer customer;
    private SdkCashier cashier;
    private String remark;

    /**
     * Print-width limit for a product name that still shares a line with its quantity.
     */
    private int lineWidthLimit = 20;
    private SdkProductDeposit deposit;

    public DepositPrinter(Product depositProduct, String remark, SdkCustomer sdkCustomer, int type, BigDecimal depositTotal) {
        this.product = depositProduct;
        this.customer = sdkCustomer;
        this.type = type;
        this.depositTotal = depositTotal;
        // Requires the configured cashier data to be non-null.
        cashier = AmountConfig.cashierData.getLoginCashier();
        this.remark = remark;
    }

    /**
     * depositTotal keeps its ZERO default here, so type 2 prints each quantity over zero.
     */
    public DepositPrinter(SdkProductDeposit deposit, SdkCustomer sdkCustomer, int type) {
        this.deposit = deposit;
        this.type = type;
        customer = sdkCustomer;
        cashier = AmountConfig.cashierData.getLoginCashier();
        remark = deposit.getRemark();
    }

    private void addItemLine(ArrayList<String> list, String productName, BigDecimal quantity) {
        String qtyStr = "";

        // Types 1 and 3 print the quantity alone, type 2 prints the quantity over the deposit
        // total (for example 2/5), and any other type prints an empty quantity.
        if (type == 1) {
            qtyStr = AmountUtils.formatNumber(quantity);
        } else if (type == 2) {
            qtyStr = AmountUtils.formatNumber(quantity) + "/" + AmountUtils.formatNumber(depositTotal);
        } else if (type == 3) {
            qtyStr = AmountUtils.formatNumber(quantity);
        }

        int productNameLen = AttributeUtil.getPrintWidth(NumberFormatUtil.normalize(productName), printer);
        // A name wider than 20 units takes its own line, with the quantity right-aligned on the
        // next; a width of 24 gives two lines, while a width of 12 gives one left/right line.
        if (productNameLen > lineWidthLimit) {
            list.add(productName + printer.lineEnd);
            list.addAll(printUtil.rightAlign(qtyStr));
        } else {
            list.addAll(printUtil.leftRight(productName, qtyStr));
        }
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> list = new ArrayList<>(2);
        String nameStr = getResourceString(StringRes.deposit_print_product_name);

        String qtyStr = "";
        if (type == 1) {
            qtyStr = getResourceString(StringRes.qty);
        } else if (type == 2) {
            qtyStr = getResourceString(StringRes.deposit_print_add_surplus);
        } else if (type == 3) {
            qtyStr = getResourceString(StringRes.customer_detail_deposit_take);
        }

        list.addAll(printUtil.leftRight(nameStr, qtyStr));
        // A single product wins over a deposit record; with neither, only the heading row and the
        // remark print.
        if (product != null) {
            addItemLine(list, product.getSdkProduct().getName(), product.getQty());
        } else if (deposit != null) {
            for (SdkProductDepositItem item : deposit.getItems()) {
                addItemLine(list, item.getProductName(), item.getDepositQuantity());
            }
        }

        if (!TextUtils.isEmpty(remark)) {
            String remarkStr = getResourceString(StringRes.remark) + ": " + remark + printer.lineEnd;
            list.add(remarkStr);
        }

        return list;
    }

    public ArrayList<String> buildCashierHeader() {
        ArrayList<String> list = new ArrayList<>();

        // Type 1 uses the deposit title; every other type uses the take title.
        if (type == 1) {
            list.addAll(printUtil.title(getResourceString(StringRes.deposit_print_title)));
        } else {
            list.addAll(printUtil.title(getResourceString(StringRes.deposit_take_print_title)));
        }

        // The cashier must be non-null here.
        String cashierStr = getResourceString(StringRes.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.lineEnd;
        list.add(cashierStr);

        String customerStr = "";
        // A null customer leaves the customer label with an empty value.
        if (customer != null) {
            customerStr = customer.getName() + "-" + customer.getNumber();
        }
        customerStr = getResourceString(StringRes.customer_str) + customerStr + printer.lineEnd;
        list.add(customerStr);

        String timeStr = getResourceString(StringRes.time_str) + ": " + TimeUtil.getDateTimeStr() + printer.lineEnd;
        list.add(timeStr);

        list.add(printUtil.divider());

        return list;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new LinePrinterUtil(printer);

        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(buildCashierHeader());
        lines.addAll(buildItemLines());

        return lines;
    }
}

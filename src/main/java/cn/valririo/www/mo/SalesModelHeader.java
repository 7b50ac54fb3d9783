/*
 * Pairs a column code with whether the till shows it. The codes are the values HeaderItemType
 * gives, 1 to 13 in declaration order. The constructor stores a plain int, so it keeps a code
 * outside that range as is.
 */
package cn.valririo.www.mo;

/**
 * A column of the sales-model list and whether the till shows it.
 */
public class SalesModelHeader {

    public enum HeaderItemType {
        条码(1), 单价(2), 折扣(3), 现价(4), 库存(5), 小计(6), 序列号(7), 批次(8), 货号(9), 自定义1(10), 自定义2(11),
        自定义3(12), 溯源码(13);

        private final int code;

        HeaderItemType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private int headerItemCode;
    private boolean select;

    public SalesModelHeader(int headerItemCode, boolean select) {
        this.headerItemCode = headerItemCode;
        this.select = select;
    }

    public int getHeaderItemCode() {
        return headerItemCode;
    }

    public boolean isSelect() {
        return select;
    }
}

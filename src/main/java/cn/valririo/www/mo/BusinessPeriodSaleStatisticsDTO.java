/*
 * Holds the report with getters only. Every field starts out empty, so a report that was never
 * filled reads as blank text with an empty row list rather than null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The meal-period sales report as the cloud page gives it for printing: the period and one row
 * per meal period; the figures come as text, formatted by the cloud.
 */
public class BusinessPeriodSaleStatisticsDTO implements Serializable {
    private String beginDateTime = "";
    private String endDateTime = "";
    private List<Row> rows = new ArrayList<>();

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * One meal period's line. Its figures are strings, so they print as given and are never added
     * up here.
     */
    public static class Row implements Serializable {
        private String periodName = "";
        private String ticketCount = "";
        private String totalAmount = "";

        public String getPeriodName() {
            return periodName;
        }

        public String getTicketCount() {
            return ticketCount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}

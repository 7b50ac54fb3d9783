/*
 * Three getters and no setters. Amount and balance start null, not zero, so callers check for null
 * before doing arithmetic with them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * What a prepaid (times) card paid on a ticket: the card's name, the amount used and what is left.
 */
public class PrepaidCardCost implements Serializable {
    private String name;
    private BigDecimal amount;
    private BigDecimal balance;

    public String getName() {
        return name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }
}

/*
 * A fixed list of batch operation names, indexed from 0 to 2 in the order shown.
 */
package app.payment.poslink;

/**
 * The terminal's batch transaction names; the first closes the batch (settlement).
 */
public class TransTypes {
    public static final String[] transTypes = {"BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR"};
}

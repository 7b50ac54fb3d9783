package com.pax.poslink;

/**
 * Stand-in for the card-terminal SDK's (PosLink) payment request. Amount is in minor units.
 */
public class PaymentRequest {
    public int TenderType;
    public int TransType;
    public String Amount = "";
    public String ECRRefNum = "";
    public String OrigRefNum = "";

    /** The codes of the tender and transaction names the terminal knows. */
    public int ParseTenderType(String name) {
        return "DEBIT".equals(name) ? 2 : 1;
    }

    public int ParseTransType(String name) {
        switch (name) {
            case "RETURN":
                return 2;
            case "VOID":
                return 16;
            default:
                return 1;
        }
    }
}

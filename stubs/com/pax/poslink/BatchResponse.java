package com.pax.poslink;

/**
 * Stand-in for the card-terminal SDK's (PosLink) batch response.
 */
public class BatchResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    /** The approved sales settled, and their total in minor units. */
    public String CreditCount = "";
    public String CreditAmount = "";
}

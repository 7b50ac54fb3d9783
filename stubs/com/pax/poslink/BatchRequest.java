package com.pax.poslink;

/**
 * Stand-in for the card-terminal SDK's (PosLink) batch request (settlement).
 */
public class BatchRequest {
    public int TransType;

    public int ParseTransType(String name) {
        return "BATCHCLOSE".equals(name) ? 1 : 0;
    }
}

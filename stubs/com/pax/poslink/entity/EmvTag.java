package com.pax.poslink.entity;

/**
 * Stand-in for the card-terminal SDK's (PosLink) EMV tags of a chip payment.
 */
public class EmvTag {
    public String Aid = "";
    public String Tc = "";
}

package com.pax.poslink;

/**
 * Stand-in for the card-terminal SDK's (PosLink) transport result: OK when the terminal answered.
 */
public class ProcessTransResult {
    public enum ProcessTransResultCode {OK, ERROR, TimeOut}

    public ProcessTransResultCode Code = ProcessTransResultCode.OK;
    public String Msg = "";
}

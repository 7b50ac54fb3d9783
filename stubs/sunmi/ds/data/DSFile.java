package sunmi.ds.data;

/**
 * Stand-in for the dual-screen SDK's DSFile: what the display sends back (the stand-in display sends
 * nothing back).
 */
public class DSFile {
}

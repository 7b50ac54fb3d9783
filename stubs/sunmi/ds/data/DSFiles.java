package sunmi.ds.data;

/**
 * Stand-in for the dual-screen SDK's DSFiles: what the display sends back (the stand-in display sends
 * nothing back).
 */
public class DSFiles {
}

package debug;

/**
 * Debug builds talk to the test shop.
 */
public class DebugConfig {
    public static final boolean DEBUG_SWITCH = false;
}

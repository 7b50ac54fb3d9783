/*
 * isEnabled always returns true; no configuration is read.
 */
package feature;

/**
 * Features this build turns on: the payment-channel service query is on.
 */
public class FeatureSwitch {

    public static boolean isEnabled() {
        return true;
    }
}

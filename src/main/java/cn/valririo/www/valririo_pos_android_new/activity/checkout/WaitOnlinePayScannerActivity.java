package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;

/**
 * Scans the customer's payment code; its result carries the code as "code".
 */
public class WaitOnlinePayScannerActivity extends Activity {
}

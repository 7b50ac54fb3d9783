package cn.valririo.www.valririo_pos_android_new.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's screens extend this.
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Opens the restaurant's order-taking screen. After the base activity's onCreate it sets the
 * activity_chinese_food_take_order layout as its content, and it adds nothing of its own beyond
 * that.
 */
package cn.valririo.www.valririo_pos_android_new.activity.chineseFood.takeOrder

import android.os.Bundle
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R

/**
 * The restaurant's order-taking screen: dishes are added by tap or by a key-wedge scanner.
 */
class ChineseFoodTakeOrderActivity : BaseMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_take_order)
    }
}

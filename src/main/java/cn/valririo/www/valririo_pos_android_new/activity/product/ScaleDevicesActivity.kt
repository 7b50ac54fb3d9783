package cn.valririo.www.valririo_pos_android_new.activity.product

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity

/**
 * A screen the sell screen opens; plain for now.
 */
class ScaleDevicesActivity : BaseActivity()

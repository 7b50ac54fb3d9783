package cn.valririo.www.valririo_pos_android_new.activity.main

/**
 * The sell page opened from a product search.
 */
class MainSearchFragment : SellFragment()

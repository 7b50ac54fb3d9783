package cn.valririo.www.valririo_pos_android_new.activity.aiCloud

import androidx.fragment.app.Fragment

/**
 * A page the sell screen opens; plain for now.
 */
class AiQuickDetectFragment : Fragment()

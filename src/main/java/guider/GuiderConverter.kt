/*
 * Converts between the two guider types, copying uid, name and job number field by field.
 */
package guider

import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkGuider

/**
 * Guiders as the screens pick them (SdkGuider) and as orders store them (SdkSaleGuider).
 */
object GuiderConverter {

    fun toSdkGuider(saleGuider: SdkSaleGuider?): SdkGuider? {
        if (saleGuider == null) return null
        // The name goes in through the constructor; uid and job number are set afterwards.
        val guider = SdkGuider(saleGuider.guiderName)
        guider.uid = saleGuider.guiderUid
        guider.jobNumber = saleGuider.guiderJobNumber
        return guider
    }

    fun toSdkSaleGuiders(guiders: List<SdkGuider>): List<SdkSaleGuider> {
        // Keeps list order; an empty list gives an empty list.
        return guiders.map {
            SdkSaleGuider().apply {
                guiderUid = it.uid
                guiderName = it.name
                guiderJobNumber = it.jobNumber
            }
        }
    }
}

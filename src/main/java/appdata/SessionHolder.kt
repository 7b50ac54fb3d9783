/*
 * The getter reads AmountConfig.sellingManager afresh on each access, so a replaced sale shows at
 * once.
 */
package appdata

import app.printer.setup.AmountConfig

/**
 * The sale being rung up, under the name the pay screen reads: session is AmountConfig.sellingManager.
 */
object SessionHolder {
    val session get() = AmountConfig.sellingManager
}

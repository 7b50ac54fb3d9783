/*
 * Singleton whose isEnabled reads AppConfig.labelStore on every call, so a changed setting applies
 * at once.
 */
package feature

import app.printer.setup.AppConfig

/**
 * Label stores list products by the parent of the chosen category.
 */
class LabelFlag {
    companion object {
        val instance = LabelFlag()
    }

    fun isEnabled(): Boolean = AppConfig.labelStore
}

/*
 * Reads and writes the signed-in account directly through AccountSession.account, so both names
 * always see the same value.
 */
package session

import app.printer.setup.AccountSession
import cn.valririo.www.mo.DemoAccount

/**
 * The signed-in account under the name Kotlin screens read; it is AccountSession.account.
 */
object AppSession {
    var loginAccount: DemoAccount
        get() = AccountSession.account
        set(value) {
            AccountSession.account = value
        }
}

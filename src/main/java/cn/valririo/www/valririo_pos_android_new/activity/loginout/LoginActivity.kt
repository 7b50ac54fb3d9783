/*
 * Loads the demo accounts from a raw JSON resource, lets the cashier pick one in
 * DemoAccountSelectorFragment and signs in through SignInService. A successful sign-in fills the
 * shared AccountSession, AmountConfig and AppConfig state. It then starts the printers, the
 * listeners and the ticket upload before opening the main screen, so the state writes must stay
 * ahead of those start calls. The selector opens by itself only on a fresh start, not after
 * recreation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import plugin.ChannelPlugin
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.printer.setup.AccountSession
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import app.printer.setup.PrinterBootstrap
import app.printer.setup.PrinterHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.DemoAccount
import cn.valririo.www.valririo_pos_android_new.activity.main.SelfMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.TimeUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import device.LifecycleManager
import kotlinx.android.synthetic.main.activity_login.*
import s.TicketManager
import signin.SignInService

/**
 * The sign-in screen. It offers the demo accounts; a pick signs in, keeps the account, its store
 * and cashiers in the session, applies the store's settings, sets up the printers and opens the
 * sell screen.
 */
class LoginActivity : BaseActivity() {

    companion object {
        fun loadDemoAccounts(context: Context): ArrayList<DemoAccount> {
            // Parses the whole file into a list; the selector's returned position indexes into
            // this order.
            val json = context.resources.openRawResource(R.raw.demo_accounts).bufferedReader().use { it.readText() }
            return Gson().fromJson(json, object : TypeToken<ArrayList<DemoAccount>>() {}.type)
        }
    }

    private lateinit var demoAccounts: ArrayList<DemoAccount>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        demoAccounts = loadDemoAccounts(this)
        demo_account_btn.setOnClickListener { showDemoAccounts() }
        if (savedInstanceState == null) {
            showDemoAccounts()
        }
    }

    private fun showDemoAccounts() {
        val fragment = DemoAccountSelectorFragment.newInstance(demoAccounts)
        fragment.resultListener = object : BaseDialogFragment.DialogResultListener {
            override fun onResult(data: Intent?) {
                // The chosen index arrives as extra position and falls back to 0 when that extra
                // is absent; a null result Intent throws at the !!.
                signIn(demoAccounts[data!!.getIntExtra("position", 0)])
            }
        }
        fragment.show(supportFragmentManager, "demo_accounts")
    }

    private fun signIn(account: DemoAccount) {
        // A failed sign-in returns before any session state is written.
        if (!SignInService.signIn(this, account.account, account.password)) {
            ManagerApp.getInstance().showToast(R.string.login_failed)
            return
        }
        AccountSession.account = account
        AmountConfig.cashierData.loginDatetime = TimeUtil.getDateTime()
        AmountConfig.loginUser = account
        AmountConfig.cashierData.cashiers = account.cashiers
        // The first cashier becomes the logged-in one, so an account with an empty cashiers list
        // throws here.
        AmountConfig.cashierData.loginCashier = account.cashiers[0]
        AmountConfig.sdkUser.set(account.user)
        AccountSession.cashierName = account.cashiers[0].name
        AmountConfig.loggedIn = true
        // the store's settings: the bar, the store type and its pay methods before the channel's (enable 5)
        AppConfig.mainMenuIds = account.menuIds
        AppConfig.storeType = account.storeType
        // Methods with enable 5 are kept and the account's methods are put in front of them:
        // existing [cash(1), card(5)] with account methods [A, B] becomes [A, B, card].
        AmountConfig.payMethods.removeIf { it.enable != 5 }
        AmountConfig.payMethods.addAll(0, account.payMethods)
        PrinterBootstrap.refreshUsbDevices()
        PrinterBootstrap.initConfig()
        ChannelPlugin.instance?.registerVipListener()
        LifecycleManager.getInstance().start()
        // tickets kept before this sign-in that the cloud has not taken yet
        TicketManager.getInstance().uploadTickets()
        login_account_tv.text = account.account
        // The self-service flavor flag chooses between SelfMainActivity and MainActivityNew.
        startActivity(Intent(this, if (PrinterHelper.isSelfServiceFlavor) SelfMainActivity::class.java else MainActivityNew::class.java))
    }
}

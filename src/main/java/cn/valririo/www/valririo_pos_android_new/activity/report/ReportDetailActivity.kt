/*
 * Hosts a report page in a Tencent X5 WebView and lets that page call back into Android.
 * setupWebView configures the view and adds two JavaScript objects, commUtil and JSToAndroid.
 * After every page load it injects ValriRioStore.Report print functions that forward a JSON model
 * and a callback name to JSToAndroid. Bridge methods are not called on the UI thread, so each
 * posts its work through TaskRunner.runOnUiThread. Print handlers parse the JSON into a DTO, queue
 * a job on PrinterHelper and call the named JavaScript callback with true or false, and every exit
 * path goes through closeSafely.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ProductSaleStatisticsDTO
import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RegisiterEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportDetailBinding
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.TaskRunner
import cn.valririo.www.view.loadUrlAppendGoToCloud
import cn.valririo.www.view.removeUnsafeInterfaces
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import log.Logger
import app.print.job.BusinessPeriodSaleStatisticsEvent
import app.print.job.ProductSaleReportPrinter
import app.print.job.PromotionGroupStatisticsEvent
import app.printer.setup.PrinterHelper

/**
 * 报表详情页面
 *
 * 使用 WebView 加载统计报表页面
 */
class ReportDetailActivity : BaseActivity() {


    /**
     * Inflated in onCreate, and used by every method and by both inner bridge classes.
     */
    private lateinit var binding: ActivityReportDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReportDetailBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // A missing extra becomes an empty string, so an absent URL and an empty URL both close
        // the page before the toolbar or the WebView is set up.
        val url = intent.getStringExtra("url") ?: ""
        if (TextUtils.isEmpty(url)) {
            closeSafely()
            // Returning here keeps setupWebView from ever running without a URL.
            return
        }

        initToolbar()
        setupWebView(url)
    }

    /**
     * 初始化工具栏
     */
    private fun initToolbar() {
        // May be null if the caller omitted the extra, and it is passed to setPageName unchanged.
        val title = intent.getStringExtra("title")
        binding.titleBar.setPageName(title)

        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener { view ->
            onBackClick(view)
        }
    }

    /**
     * 返回按钮点击处理
     */
    private fun onBackClick(view: View) {
        closeSafely()
    }

    /**
     * 设置 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String) {
        binding.webview.removeUnsafeInterfaces()

        binding.webview.settings.apply {
            defaultZoom = WebSettings.ZoomDensity.MEDIUM
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        // A wide viewport with overview mode and the smallest initial scale lets the page lay out
        // at its own width and open zoomed out to fit. The built-in controls then allow zooming
        // in.
        binding.webview.setInitialScale(1)

        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden, and any lower value shows it again, so each new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    binding.progressBar.progress = 100
                    binding.progressBar.visibility = View.GONE
                } else {
                    binding.progressBar.progress = newProgress
                    binding.progressBar.visibility = View.VISIBLE
                }
            }
        }

        binding.webview.webViewClient = object : WebViewClient() {
            // Runs after every page load, so the hooks are re-injected on each navigation. The ||
            // {} parts keep any ValriRioStore.Report object the page already defined and replace
            // only the three print functions. A named callback is passed as cb.name, otherwise cb
            // itself. The Android side later calls it by that text as a global function.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 注入 ValriRioStore 钩子，将 print 回调转发给 Android
                binding.webview.evaluateJavascript(
                    "(function(){" +
                            "  window.ValriRioStore = window.ValriRioStore || {};" +
                            "  window.ValriRioStore.Report = window.ValriRioStore.Report || {};" +
                            "  window.ValriRioStore.Report.BusinessPeriodSaleStatisticsPrint = " +
                            "      function(model, cb) {" +
                            "          window.JSToAndroid.printBusinessPeriodSaleStatistics(JSON.stringify(model), cb.name || cb);" +
                            "      };" +
                            "  window.ValriRioStore.Report.ProductSaleStatisticsPrint = " +
                            "      function(model, cb) {" +
                            "          window.JSToAndroid.printProductSaleStatistics(JSON.stringify(model), cb.name || cb);" +
                            "      };" +
                            "  window.ValriRioStore.Report.PromotionGroupStatisticsReportPrint = " +
                            "      function(model, cb) {" +
                            "          window.JSToAndroid.printPromotionGroupStatisticsReport(JSON.stringify(model), cb.name || cb);" +
                            "      };" +
                            "})();",
                    null
                )
            }
        }

        // Both objects are added before the URL is loaded, so the first page can already reach
        // commUtil and the JSToAndroid object that the injected script calls.
        binding.webview.addJavascriptInterface(CommUtilBridge(), "commUtil")
        binding.webview.addJavascriptInterface(JsBridge(), "JSToAndroid")

        // Posted to the UI thread after all clients and interfaces are set, so the first page load
        // already runs with them.
        TaskRunner.runOnUiThread { loadUrlWithCloud(url) }
    }

    private fun loadUrlWithCloud(url: String) {
        binding.webview.loadUrlAppendGoToCloud(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history, and only when there is none does the activity
            // handle the key.
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 安全关闭页面，先销毁WebView再返回
     */
    private fun closeSafely() {
        // Posted so that releaseWebView runs on the UI thread even when closeSafely is reached
        // from a bridge thread.
        TaskRunner.runOnUiThread { releaseWebView() }
    }

    /**
     * 释放WebView资源
     */
    private fun releaseWebView() {
        // The load is stopped and the client cleared before destroy, so no onPageFinished
        // injection runs against a destroyed view, and onBackPressed then leaves the screen.
        binding.webview.stopLoading()
        binding.webview.webViewClient = null
        binding.webview.destroy()
        onBackPressed()
    }

    override fun onDestroy() {
        // Also runs when the system finishes the activity without going through closeSafely.
        binding.webview.destroy()
        super.onDestroy()
    }

    /**
     * JavaScript 桥接类 - 通用工具
     */
    inner class CommUtilBridge {
        @JavascriptInterface
        fun registSuccess(account: String) {
            Logger.info("chl", "regist account = $account")
            TaskRunner.runOnUiThread { notifyRegisterEvent(account) }
        }

        private fun notifyRegisterEvent(account: String) {
            showToast(R.string.register_success)
            val evt = RegisiterEvent()
            evt.account = account
            BusProvider.getInstance().i(evt)
            closeSafely()
        }

        @JavascriptInterface
        fun sendUserInfo(resultStr: String) {
            Logger.info("chl", "regist sendUserInfo")
            ManagerApp.getInstance().showAppToast(R.string.register_success)

            if (!TextUtils.isEmpty(resultStr)) {
                val valririoAccount = JsonUtil.getGson().fromJson(resultStr, ValririoAccount::class.java)
                if (valririoAccount != null) {
                    val evt = RegisiterEvent()
                    evt.account = valririoAccount.account
                    evt.password = valririoAccount.password
                    BusProvider.getInstance().i(evt)
                }
            }

            this@ReportDetailActivity.closeSafely()
        }

        @JavascriptInterface
        fun close() {
            this@ReportDetailActivity.closeSafely()
        }

        @JavascriptInterface
        fun closeWindow(resultStr: String?) {
            this@ReportDetailActivity.closeSafely()
        }

        @JavascriptInterface
        fun serviceRenewalSuccess() {
            this@ReportDetailActivity.closeSafely()
        }
    }

    /**
     * JavaScript 桥接类 - 打印功能
     */
    inner class JsBridge {
        @JavascriptInterface
        fun printBusinessPeriodSaleStatistics(jsonModel: String, jsCallbackName: String) {
            Logger.debug("!!!", "收到打印数据：$jsonModel")
            TaskRunner.runOnUiThread { handleBusinessPeriodPrint(jsonModel, jsCallbackName) }
        }

        /**
         * success is true only when the JSON parses to a non-null DTO, and the callback is invoked
         * either way. For example, a callback named onPrinted gets onPrinted(true) after the job
         * is queued, or onPrinted(false) with nothing queued.
         */
        private fun handleBusinessPeriodPrint(jsonModel: String, jsCallbackName: String) {
            val result = JsonUtil.parse(jsonModel, BusinessPeriodSaleStatisticsDTO::class.java)
            val success = result != null
            if (result != null) {
                val evt = BusinessPeriodSaleStatisticsEvent(result)
                PrinterHelper.instance.addJob(evt)
            }
            binding.webview.evaluateJavascript(
                "$jsCallbackName($success)",
                null
            )
        }

        @JavascriptInterface
        fun printProductSaleStatistics(jsonModel: String, jsCallbackName: String) {
            Logger.debug("!!!", "收到打印数据：$jsonModel")
            TaskRunner.runOnUiThread { handleProductSalePrint(jsonModel, jsCallbackName) }
        }

        /**
         * Same flow as handleBusinessPeriodPrint, except that the queued job is a
         * ProductSaleReportPrinter built from a ProductSaleStatisticsDTO.
         */
        private fun handleProductSalePrint(jsonModel: String, jsCallbackName: String) {
            val result = JsonUtil.parse(jsonModel, ProductSaleStatisticsDTO::class.java)
            val success = result != null
            if (result != null) {
                val evt = ProductSaleReportPrinter(result)
                PrinterHelper.instance.addJob(evt)
            }
            binding.webview.evaluateJavascript(
                "$jsCallbackName($success)",
                null
            )
        }

        @JavascriptInterface
        fun printPromotionGroupStatisticsReport(jsonModel: String, jsCallbackName: String) {
            Logger.debug("!!!", "收到打印数据：$jsonModel")
            TaskRunner.runOnUiThread { handlePromotionGroupPrint(jsonModel, jsCallbackName) }
        }

        /**
         * Same flow again, parsing a PromotionGroupStatisticsReportDTO and queuing a
         * PromotionGroupStatisticsEvent.
         */
        private fun handlePromotionGroupPrint(jsonModel: String, jsCallbackName: String) {
            val result = JsonUtil.parse(jsonModel, PromotionGroupStatisticsReportDTO::class.java)
            val success = result != null
            if (result != null) {
                val evt = PromotionGroupStatisticsEvent(result)
                PrinterHelper.instance.addJob(evt)
            }
            binding.webview.evaluateJavascript(
                "$jsCallbackName($success)",
                null
            )
        }
    }
}

/*
 * Checks for an app update when the activity is created, then drives the download and install
 * prompts. onCreate calls checkUpdate, which sends a signed account query. A usable, newer and
 * unexpired answer goes straight to showUpdateDialog; every other outcome falls back to
 * UpgradeManager, whose versionCallback also feeds showUpdateDialog. showUpdateDialog builds the
 * ApkDownloader, whose listener updates progress and, on completion, either installs at once or
 * routes through showInstallPrompt, deferred to onResume when the activity is not in front. The
 * fields isForceUpdate, apkReady and resumeInstall carry state between these steps.
 */
package cn.valririo.www.valririo_pos_android_new.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import api.UrlBuilder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.SignUtils
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.util.UpgradeManager
import cn.valririo.www.vo.SdkUpgrade
import cn.valririo.www.vo.SdkVersion
import download.ApkDownloader
import log.Logger
import network.ApiCallback
import network.ApiClient
import resource.ResUtil
import session.AppSession

open class UpgradeCheckActivity : BaseActivity() {

    /**
     * Holds whether the last offered update was forced; showInstallPrompt reads it to pick the
     * message and lock the dialog.
     */
    private var isForceUpdate = false
    /**
     * Progress dialog that only startDownload creates; other classes can read it but not replace
     * it.
     */
    var updateDialog: UpdateDialogFragment? = null
        private set

    private fun checkUpdate() {
        Log.i("jcs---->", "checkUpdate start")
        val params = HashMap<String, String>(3)
        params["account"] = AppSession.loginAccount.account
        params["clientType"] = "ANDROID_PAD_" + "sunmi".uppercase()
        // The signature is computed over the JSON of exactly these params, keyed with the login
        // password, so any new parameter must be added before this line.
        val json = JsonUtil.getGson().toJson(params)
        val sign = SignUtils.sign(json, AppSession.loginAccount.password)
        ApiClient.request(
            UrlBuilder.buildUrl(UrlBuilder.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion"),
            this, params, SdkUpgrade::class.java, null, sign,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    Log.i("jcs---->", response.raw)
                    if (response.isSuccess) {
                        val res = response.result as SdkUpgrade?
                        if (res != null && !TextUtils.isEmpty(res.url) && !TextUtils.isEmpty(res.edition) && !TextUtils.isEmpty(res.expiredDateTime)) {
                            // Both conditions must hold: the server edition must be newer than the
                            // installed version code, and expiredDateTime must still sort after
                            // the current time. The time check is a plain string comparison, so
                            // both strings must share a format that sorts lexically.
                            if (SystemUtil.isNewerVersion(res.edition, SystemUtil.getVerCode()) && res.expiredDateTime.compareTo(SystemUtil.getTimeNow()) > 0) {
                                // A quiet value of 1 marks a forced update; the empty title makes
                                // showUpdateDialog use the default title.
                                showUpdateDialog(res.quiet != null && res.quiet == 1, res.url, res.edition, "", res.news ?: "")
                            } else {
                                Logger.i("已经是最新版本了")
                                // Every path that does not offer an update falls back to the
                                // UpgradeManager check, which reports through versionCallback.
                                UpgradeManager.UpgradeManagerHolder.getInstance().checkUpdate(activity, true, false, versionCallback)
                            }
                        } else {
                            Logger.i("云端未配置该账号UserUpdateVersion或该更新已过期")
                            UpgradeManager.UpgradeManagerHolder.getInstance().checkUpdate(activity, true, false, versionCallback)
                        }
                    } else {
                        showToast(response.allErrorMessage)
                        UpgradeManager.UpgradeManagerHolder.getInstance().checkUpdate(activity, true, false, versionCallback)
                    }
                }

                override fun error(response: ApiRespondData<*>) {
                    showToast(response.allErrorMessage)
                    UpgradeManager.UpgradeManagerHolder.getInstance().checkUpdate(activity, true, false, versionCallback)
                }
            }
        )
    }

    /**
     * Receives the fallback check's result; a missing title or news becomes empty so
     * showUpdateDialog substitutes its defaults.
     */
    val versionCallback: UpgradeManager.UpgradeListener =
        object : UpgradeManager.UpgradeListener {
            override fun onNewVersion(sdkVersion: SdkVersion) {
                showUpdateDialog(
                    sdkVersion.quiet == 1,
                    sdkVersion.url,
                    sdkVersion.number,
                    sdkVersion.title ?: "",
                    sdkVersion.news ?: ""
                )
            }
        }

    /**
     * Replaced on each showUpdateDialog call; the field keeps only the latest instance, which
     * onDestroy releases.
     */
    private var apkDownloader: ApkDownloader? = null

    // Set when a forced update started downloading on its own over Wi-Fi
    private var apkReady = false
    /**
     * Set when installation has to wait until the activity is resumed; onResume consumes it.
     */
    private var resumeInstall = false

    private fun showUpdateDialog(isForceUpdate: Boolean, url: String, newVersion: String, title: String?, content: String?) {
        var content = content
        var title = title
        apkDownloader = ApkDownloader(this)

        apkDownloader!!.setDownloadListener(object : ApkDownloader.DownloadListener {
            override fun onProgress(currentByte: Int, totalByte: Int) {
                // The Long multiplication keeps large byte counts from overflowing Int, e.g. 512
                // of 2048 bytes gives 25.
                val progress = currentByte * 100L / totalByte
                Logger.i("下载进度>>>>>$progress%")
                if (updateDialog != null) {
                    updateDialog!!.setProgress(progress.toInt())
                }
            }

            override fun success() {
                if (updateDialog != null) {
                    updateDialog!!.dismissAllowingStateLoss()
                }
                // If apkReady is false, the user started the download from a dialog, so install
                // begins at once. If true, the forced Wi-Fi download ran unattended, so the user
                // is asked first, or later in onResume if the activity is not resumed.
                if (!apkReady) {
                    Logger.i("onApkDownloadCompleteEvent installApk")
                    apkDownloader!!.installApk()
                } else if (isResumed) {
                    Logger.i("onApkDownloadCompleteEvent showInstallApkDialog")
                    showInstallPrompt()
                } else {
                    Logger.i("onApkDownloadCompleteEvent resume2InstallApk")
                    resumeInstall = true
                }
            }
        })

        // On Wi-Fi, a forced update downloads silently with no progress dialog, because
        // startDownload is bypassed. Without Wi-Fi, it warns and waits for the user to confirm.
        if (isForceUpdate) {
            this.isForceUpdate = true
            if (SystemUtil.isWifiConnected(activity)) {
                apkReady = true
                apkDownloader!!.download(url, newVersion, SystemUtil.getAppName() + newVersion, SystemUtil.getAppName())
            } else {
                if (TextUtils.isEmpty(title)) title = getString(R.string.title_new_vsesion)
                val warningFragment = WarningDialogFragment.newInstance(title, getString(R.string.tips_no_wifi_update))
                warningFragment.setConfirmText(getString(R.string.update_now))
                warningFragment.show(activity)
                // Only onResult acts; cancelling or dismissing leaves nothing downloaded, and
                // apkReady stays false.
                warningFragment.setOnResultListener(object : BaseDialogFragment.DialogResultListener {
                    override fun onResult(data: Intent?) {
                        startDownload(url, newVersion)
                    }

                    override fun onCancel() {}
                    override fun onDismiss() {}
                })
            }
        } else {
            this.isForceUpdate = false
            // Default content names the app when the server sent no notes.
            if (TextUtils.isEmpty(content)) content = getString(R.string.app_upgrade, SystemUtil.getAppName())
            if (TextUtils.isEmpty(title)) title = getString(R.string.title_new_vsesion)
            val warningFragment = WarningDialogFragment.newInstance(title, content)
            warningFragment.setConfirmText(getString(R.string.update_now))
            warningFragment.show(activity)
            warningFragment.setOnResultListener(object : BaseDialogFragment.DialogResultListener {
                override fun onResult(data: Intent?) {
                    startDownload(url, newVersion)
                }

                override fun onCancel() {}
                override fun onDismiss() {}
            })
        }
    }

    /**
     * 显示apk安装dialog.
     */
    private fun showInstallPrompt() {
        val installApkDialogFragment = WarningDialogFragment.newInstance(
            getString(R.string.hint_apk_install_now),
            ResUtil.getString(if (isForceUpdate) R.string.force_install_app_hint else R.string.message_install_app_hint)
        )
        // In force mode, cancelling is disabled, so confirming the install is the only way out of
        // the dialog.
        if (isForceUpdate) {
            installApkDialogFragment.setForceMode(true)
            installApkDialogFragment.setCancelEnabled(false)
        }
        installApkDialogFragment.show(activity)
        installApkDialogFragment.setOnResultListener(object : BaseDialogFragment.DialogResultListener {
            override fun onResult(data: Intent?) {
                apkDownloader!!.installApk()
                // Set after launching the installer, so that when the activity resumes, onResume
                // shows this prompt again.
                resumeInstall = true
            }

            override fun onCancel() {}
            override fun onDismiss() {}
        })
    }

    private fun startDownload(url: String, newVersion: String) {
        apkDownloader!!.download(url, newVersion, SystemUtil.getAppName() + newVersion, SystemUtil.getAppName())
        // Any earlier progress dialog is closed first, so only one is tracked and updated by
        // onProgress.
        if (null != updateDialog) updateDialog!!.dismissAllowingStateLoss()
        updateDialog = UpdateDialogFragment.newInstance()
        if (updateDialog != null) updateDialog!!.show(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs on every creation of the activity, including recreation.
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (apkDownloader != null) {
            apkDownloader!!.release()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.i("onResume resume2InstallApk = $resumeInstall")
        if (resumeInstall) {
            // Cleared before prompting, so one deferred completion produces one prompt per resume.
            resumeInstall = false
            showInstallPrompt()
        }
    }
}

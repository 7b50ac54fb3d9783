/*
 * Asks the cloud for the latest release of this client type and passes it to a listener only when
 * it is newer than the installed version code. The single instance comes from
 * UpgradeManagerHolder.getInstance. checkUpdate sends the request through ApiClient with the
 * activity as context, and only the success callback chooses between the listener and the
 * up-to-date toast.
 */
package cn.valririo.www.util

import android.app.Activity
import api.UrlBuilder
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkVersion
import network.ApiCallback
import network.ApiClient

/**
 * The app's general update check: asks the cloud for the latest release and tells the listener
 * when it is newer than the installed version.
 */
class UpgradeManager private constructor() {

    interface UpgradeListener {
        fun onNewVersion(sdkVersion: SdkVersion)
    }

    object UpgradeManagerHolder {
        private val instance = UpgradeManager()

        @JvmStatic
        fun getInstance(): UpgradeManager = instance
    }

    /**
     * auto marks a check the app made by itself; with showToast the user hears when the app is
     * already up to date.
     */
    fun checkUpdate(activity: Activity, auto: Boolean, showToast: Boolean, listener: UpgradeListener) {
        val params = hashMapOf("clientType" to "ANDROID_PAD_SUNMI", "version" to SystemUtil.getVerCode())
        ApiClient.request(
            UrlBuilder.buildUrl(UrlBuilder.baseUrl, "pos/v1/version/queryLatestVersion"),
            activity, params, SdkVersion::class.java, null, null,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    // A release counts only when the call succeeded, a result came back, its url
                    // is non-empty, and its number (empty when missing) compares newer than the
                    // installed code. Anything else falls to the toast branch, which stays silent
                    // without showToast.
                    val version = response.result as SdkVersion?
                    if (response.isSuccess && version != null && !version.url.isNullOrEmpty()
                        && SystemUtil.isNewerVersion(version.number.orEmpty(), SystemUtil.getVerCode())
                    ) {
                        listener.onNewVersion(version)
                    } else if (showToast) {
                        ToastUtil.show(activity, "已经是最新版本", false)
                    }
                }

                override fun error(response: ApiRespondData<*>) {}
            })
    }
}

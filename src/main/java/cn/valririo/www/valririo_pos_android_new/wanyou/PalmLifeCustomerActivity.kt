/*
 * Reads a member code typed in by a barcode scanner, decrypts it with the AES key and IV from
 * HfCryptoConfig, and pulls out the member id and expiry time to show the member. Key events build
 * up scanBuffer until Enter calls startDecode. The processing flag blocks a second decode, and
 * every decode outcome clears both the buffer and the flag. The choose button then either uploads
 * the current sale for that member or confirms the member, and both paths finish with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.wanyou

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import crypto.CryptoManager
import cn.valririo.www.mo.palmLife.PalmLifeCustomer
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.util.JsonUtil
import palmlife.HfCryptoConfig
import palmlife.PalmLifeOrderService
import app.printer.setup.AmountConfig
import views.ViewIds
import log.Logger

/**
 * The caller may pass a member already chosen and the earlier upload response as the extras
 * "outCustomer" and "outData". With a member present, the screen opens in a cancel-selection mode.
 */
class PalmLifeCustomerActivity : BaseActivity(), View.OnClickListener {
    /**
     * scanBuffer holds the characters scanned so far. processing is true from the moment decoding
     * starts until it succeeds or fails.
     */
    private var customer: PalmLifeCustomer? = null; private var uploadResponse: PalmLifeUploadOrderResponse? = null; private var processing = false; private var scanBuffer = ""
    /**
     * A member passed in hides fun_rl and disables the keyword field. Because fun_rl is hidden,
     * onClick later takes the confirmCustomer branch instead of the upload branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContentView(R.layout.activity_palmlife_customer); customer = intent.getSerializableExtra("outCustomer") as PalmLifeCustomer?; uploadResponse = intent.getSerializableExtra("outData") as PalmLifeUploadOrderResponse?; afterContentViewSet(); refreshCustomerView(); if (customer != null) { findViewById<RelativeLayout>(ViewIds.fun_rl).visibility = android.view.View.GONE; findViewById<Button>(ViewIds.choose_btn).isEnabled = true; findViewById<Button>(ViewIds.choose_btn).setText(R.string.cancel_selection); findViewById<TextView>(ViewIds.keyword_tv).isEnabled = false } else { findViewById<Button>(ViewIds.choose_btn).isEnabled = false; findViewById<Button>(ViewIds.choose_btn).setText(R.string.customer_detail_select); findViewById<TextView>(ViewIds.keyword_tv).isEnabled = true }; findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.close_tv).setOnClickListener(this); findViewById<Button>(ViewIds.choose_btn).setOnClickListener(this) }
    // A barcode scanner types the code as key events; Enter ends the code and starts decoding.
    // Keys that type no character (shift, Enter) add nothing to the code.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean { if (event.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(event.unicodeChar)) { scanBuffer += event.unicodeChar.toChar() }; if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER && !processing) startDecode(); return super.dispatchKeyEvent(event) }
    /**
     * The decode is queued with post, so the progress bar shows first and the decrypt runs later
     * on the UI thread. Keys pressed during processing are still added to scanBuffer. Example:
     * "a=1&memberId=42&expireTimeStamp=500" gives id "42", and 500 ms is already past, so the
     * expired message shows.
     */
    private fun startDecode() { processing = true; findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.VISIBLE; val hfAesKey = HfCryptoConfig.aesKey(); val hfAesIv = HfCryptoConfig.aesIv(); Logger.i("trace--->scanBarcode==${scanBuffer}"); findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.close_tv).post {
            // The decrypted code reads "...memberId=<id>&expireTimeStamp=<millis>"
            val decrypt=CryptoManager.instance().decrypt("utf-8", scanBuffer, hfAesKey, hfAesIv); if (decrypt==null){ showDecodeError();return@post }; Logger.i("xxxxxx--->decrypt==="+decrypt);var startIndex = decrypt.indexOf("memberId=");if (startIndex==-1){ showDecodeError();return@post };val endIndex = decrypt.indexOf("&expireTimeStamp=");if (endIndex==-1){ showDecodeError();return@post };val id = decrypt.substring(startIndex+"memberId=".length,endIndex); startIndex = decrypt.indexOf("&expireTimeStamp=");val expireTimeStampStr = decrypt.substring(startIndex+"&expireTimeStamp=".length);try { val expireTimeStamp = expireTimeStampStr.toLong(); if (expireTimeStamp>System.currentTimeMillis()){Logger.i("id===="+id+",expireTimeStamp=="+expireTimeStampStr); customer=PalmLifeCustomer(); customer?.memberId=id; customer?.expireTimeStamp=expireTimeStamp; scanBuffer = ""; processing = false; findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.INVISIBLE; refreshCustomerView()}else{showMessage(getString(R.string.palm_life_code_expire)); findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.GONE; scanBuffer = ""; processing = false} }catch (e:Exception){ Logger.i("trace---->exception==="+e.message);showDecodeError() } }
    }
    /**
     * This is called on a null decrypt, on either marker missing, or on an expiry that is not a
     * number. It resets the state so the next Enter can decode again.
     */
    private fun showDecodeError() { showMessage("会员码解析失败，请重试"); findViewById<ProgressBar>(ViewIds.progressBar).visibility = android.view.View.GONE; scanBuffer = ""; processing = false }
    /**
     * The choose button is enabled only while a member is held, which keeps onClick's non-null
     * assertions on customer backed up.
     */
    private fun refreshCustomerView() { if (customer != null) { findViewById<LinearLayout>(ViewIds.customer_ll).visibility = android.view.View.VISIBLE; findViewById<TextView>(ViewIds.num_tv).text = customer!!.memberId; findViewById<Button>(ViewIds.choose_btn).isEnabled = true } else { findViewById<LinearLayout>(ViewIds.customer_ll).visibility = android.view.View.GONE; findViewById<TextView>(ViewIds.num_tv).text = ""; findViewById<Button>(ViewIds.choose_btn).isEnabled = false } }
    /**
     * When fun_rl is visible, the order is uploaded with the current sale's salingPlus, and the
     * caller gets back the member and the parsed response. Otherwise confirmCustomer is sent with
     * 0. Both failure callbacks still return RESULT_OK, but with an empty Intent and no member.
     */
    override fun onClick(v: View?) { when (v?.id) { R.id.close_tv -> close(); R.id.choose_btn -> { if (customer == null) { showMessage("请扫码会员码"); return }; if (findViewById<RelativeLayout>(ViewIds.fun_rl).visibility == android.view.View.VISIBLE) { showLoading(); PalmLifeOrderService.uploadOrder(customer!!, AmountConfig.sellingMrg.sellingData.salingPlus, object : PalmLifeOrderService.OrderCallback { override fun onSuccess(json: String) { hideLoading();Logger.i("json===="+json);val uploadOrderResponse: PalmLifeUploadOrderResponse? = JsonUtil.gson().fromJson(json,PalmLifeUploadOrderResponse::class.java);val message = Intent(); message.putExtra("outCustomer", customer); message.putExtra("outData", uploadOrderResponse); setResult(android.app.Activity.RESULT_OK, message); finish() }; override fun error(errMessage: String?) { hideLoading();Logger.i("errorMessage===="+errMessage); if (errMessage.isNullOrEmpty()) showMessage("请求异常，请重试") else showMessage(errMessage); val message = Intent(); setResult(android.app.Activity.RESULT_OK, message); finish() } }) } else { showLoading(); PalmLifeOrderService.confirmCustomer(customer!!, 0, object : PalmLifeOrderService.OrderCallback { override fun onSuccess(json: String) { hideLoading(); val message = Intent(); setResult(android.app.Activity.RESULT_OK, message); finish() }; override fun error(errMessage: String?) { hideLoading(); val message = Intent(); setResult(android.app.Activity.RESULT_OK, message); finish() } }) } } } }
}

/*
 * Shows a list of report entries, and each tap first fetches a fresh token from the oauth-token
 * endpoint before opening ReportDetailActivity with the report title and a URL built from that
 * token and the report path. Control runs from a click listener to loadReport to ApiClient, then
 * to handleReportResponse or handleReportError. Both of those hide the loading indicator that
 * loadReport showed. The only state kept is the view binding, which must be inflated in onCreate
 * before any listener is bound.
 */
package cn.valririo.www.valririo_pos_android_new.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import network.ApiClient
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityReportBinding
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import com.android.volley.VolleyError
import java.net.URLEncoder

/**
 * 统计报表列表页面
 *
 * 提供以下统计报表入口：
 * - 实时营业概览
 * - 餐时段营业统计
 * - 菜品销售统计
 * - 套餐销售统计
 * - 沽清操作明细
 * - 权益卡使用明细
 */
class ReportActivity : BaseActivity() {

    /**
     * Assigned in onCreate and read by bindClickListeners, so listeners can only be attached after
     * inflation.
     */
    private lateinit var binding: ActivityReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Inflated without a parent, so its root is set directly as the whole content view.
        binding = ActivityReportBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // 返回按钮
        binding.titleBar.findViewById<View>(R.id.back_tv).setOnClickListener { view ->
            onBackClick(view)
        }

        // 实时营业概览
        binding.realTimeSummaryItem.setOnClickListener { view ->
            onRealTimeSummaryClick(view)
        }

        // 餐时段营业统计
        binding.periodSaleItem.setOnClickListener { view ->
            onPeriodSaleClick(view)
        }

        // 菜品销售统计
        binding.productSaleItem.setOnClickListener { view ->
            onProductSaleClick(view)
        }

        // 套餐销售统计
        binding.promotionGroupItem.setOnClickListener { view ->
            onPromotionGroupClick(view)
        }

        // 沽清操作明细
        binding.stockLogItem.setOnClickListener { view ->
            onCleanLogClick(view)
        }

        // 权益卡使用明细
        binding.privilegeCardItem.setOnClickListener { view ->
            onPrivilegeCardClick(view)
        }
    }

    /**
     * 返回按钮点击处理
     */
    private fun onBackClick(view: View) {
        goBack()
    }

    /**
     * 实时营业概览点击处理
     */
    private fun onRealTimeSummaryClick(view: View) {
        // Each handler passes a fixed display title and a server-relative path, and loadReport
        // does the rest. Four paths sit under /ClientFrame/Report, while the last two use other
        // prefixes.
        loadReport("实时营业概览", "/ClientFrame/Report/RealTimeBusinessSummary")
    }

    /**
     * 餐时段营业统计点击处理
     */
    private fun onPeriodSaleClick(view: View) {
        loadReport("餐时段营业统计", "/ClientFrame/Report/BusinessPeriodSaleStatistics")
    }

    /**
     * 菜品销售统计点击处理
     */
    private fun onProductSaleClick(view: View) {
        loadReport("菜品销售统计", "/ClientFrame/Report/ZhengCanProductSale")
    }

    /**
     * 套餐销售统计点击处理
     */
    private fun onPromotionGroupClick(view: View) {
        loadReport("套餐销售统计", "/ClientFrame/Report/PromotionGroupStatistics")
    }

    /**
     * 沽清操作明细点击处理
     */
    private fun onCleanLogClick(view: View) {
        loadReport("沽清操作明细", "/ReportV2/EstimateProductStockLog")
    }

    /**
     * 权益卡使用明细点击处理
     */
    private fun onPrivilegeCardClick(view: View) {
        loadReport("权益卡使用明细", "/CustomerPrivilegeCard/CustomerPrivilegeCardUsageLog")
    }


    /**
     * 加载报表页面
     *
     * @param title 页面标题
     * @param path 报表页面路径
     */
    private fun loadReport(title: String, path: String) {
        // The indicator stays up until one of the two callbacks runs, and both callbacks call
        // hideLoading first.
        showLoading()
        // No token is cached here, so every tap issues a new request, even for the same report.
        ApiClient.request(apiBaseUrl + "oauth-token")
            .onSuccess { data -> handleReportResponse(path, title, data) }
            .onError { volleyError -> handleReportError(volleyError) }
    }

    /**
     * 处理令牌请求的响应，成功时打开报表详情页
     */
    private fun handleReportResponse(path: String, title: String, data: ApiRespondData<*>) {
        hideLoading()
        if (data.isSuccess) {
            // The result of a successful response is cast straight to String and used as the
            // token.
            val token = data.result as String
            // Only the path is URL-encoded, and the two flags are appended after it unencoded. For
            // example, /ReportV2/EstimateProductStockLog becomes
            // %2FReportV2%2FEstimateProductStockLog&isGoToCloud=false&forClientFrame=true before
            // buildUrl joins it with the token.
            val url = ApiClient.buildUrl(token, URLEncoder.encode(path) + "&isGoToCloud=false&forClientFrame=true")
            val intent = Intent(this, ReportDetailActivity::class.java)
            // The extra keys title and url must match what ReportDetailActivity reads in onCreate
            // and initToolbar.
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            startActivity(intent)
        } else {
            // A non-success response and a network error end the same way, with one toast and no
            // navigation.
            showToast(R.string.fail_loaded)
        }
    }

    /**
     * 处理报表获取失败
     */
    private fun handleReportError(volleyError: VolleyError?) {
        hideLoading()
        showToast(R.string.fail_loaded)
    }

}

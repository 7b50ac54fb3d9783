/*
 * Lets the user pick several product categories, drilling down through the category tree, and
 * passes the chosen category uids on to the label-print product picker. A background thread first
 * counts products per category, recursively, into two maps. Only after that does it build the list
 * adapter on the UI thread, so any action that needs the adapter assumes loading has finished.
 * Navigation state lives in parentUid and categoryOptions: at top level parentUid is 0, and inside
 * a category the list shows that category at index 0 followed by its children. Selections build up
 * in categorySelected across levels, and the footer count and the all-categories icon are
 * recomputed from the maps after each change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import db.CategoryManager
import dao.ProductDataSource
import db.SqlUtil
import kotlinx.android.synthetic.main.activity_multi_ctg_select.*
import log.Logger
import resource.ResUtil
import app.printer.setup.AmountConfig.sellingMrg

class PopCategoryMultiSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Direct product count of each category that has subcategories, leaving out products in its
     * descendants; countProductsOf fills it so that a selected parent is not counted twice.
     */
    private lateinit var parentCategoryCntMap: HashMap<Long, Long>
    /**
     * Product count of each category including all its descendants, plus the whole-catalog total
     * under the placeholder uid -999 when that total is stored.
     */
    private lateinit var categoryCntMap: HashMap<Long, Long>
    private lateinit var categoryOptions: MutableList<SdkCategoryOption>
    /**
     * Uid of the category currently opened; 0 means the top-level list is shown.
     */
    private var parentUid: Long = 0
    private lateinit var ctgAdapter: CategoryAdapter
    private lateinit var allCtg: SdkCategoryOption
    /**
     * Chosen categories from every level; membership is tested with contains, so it depends on how
     * SdkCategoryOption compares.
     */
    private lateinit var categorySelected: MutableList<SdkCategoryOption>
    private lateinit var subCategoryMap: HashMap<SdkCategoryOption, MutableList<SdkCategoryOption>>
    private val itemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { pos -> onCategoryItemClick(pos) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_ctg_select)
        initFields()
        initViews()
    }

    override fun initData(): Boolean {
        loadDataAsync()
        return super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1992 is the request code goNextStep uses; any return from that screen, whatever its
        // resultCode, closes this picker with RESULT_OK.
        if (requestCode == 1992) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> onBackPressed()
            R.id.ok_btn -> goNextStep()
            R.id.title_tv -> refreshParentCategory()
            // The all-categories row toggles: with nothing selected it selects every listed
            // category plus their direct children (one level down only), otherwise it clears
            // everything.
            R.id.all_ctg_ll -> {
                if (categorySelected.isEmpty()) {
                    categorySelected.addAll(categoryOptions)
                    categoryOptions.forEach { ctg ->
                        val children = sellingMrg.getSubcategoryData(ctg.sdkCategory.uid, false)
                        categorySelected.addAll(children)
                    }
                } else {
                    categorySelected.clear()
                }
                ctgAdapter.notifyDataSetChanged()
                remark_tv.text = getString(R.string.category_selected_cnt, getSelectedProductCount())
                updateAllSelectIcon(getSelectedProductCount())
            }
        }
    }

    private fun initFields() {
        categoryCntMap = HashMap()
        parentCategoryCntMap = HashMap()
        subCategoryMap = HashMap(1)
        categorySelected = ArrayList()
        // Created once, so later contains and remove calls check against this one object.
        allCtg = createAllCategoryOption()
    }

    private fun initViews() {
        close_ib.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
        all_ctg_ll.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        ctg_rv.layoutManager = layoutManager
        ctg_rv.addItemDecoration(RecyclerViewItemDecoration(ResUtil.getAttrColor(this, R.attr.gray08), 1, dp(R.dimen.dp_16)))
        // The selection is empty at this point, so the footer starts at 0.
        remark_tv.text = getString(R.string.category_selected_cnt, getSelectedProductCount())
        ok_btn.text = getString(R.string.step_next)
    }

    private fun goNextStep() {
        if (categorySelected.isEmpty()) {
            toast(R.string.select_category_first)
            return
        }
        // Uids go out in selection order; a parent and its selected children travel as separate
        // entries.
        val categoryUids = LongArray(categorySelected.size)
        for (i in categorySelected.indices) {
            categoryUids[i] = categorySelected[i].sdkCategory.uid
        }
        val intent = Intent(this, LabelPrintProductSelectActivity::class.java)
        intent.putExtra("intentType", 1)
        intent.putExtra("productCategorys", categoryUids)
        startActivityForResult(intent, 1992)
    }

    /**
     * Moves up one level from parentUid. With a parent, the list becomes that parent followed by
     * its children. With none, the screen returns to its top-level state, drops the title click
     * handler and shows the all-categories row again if a total was stored.
     */
    private fun refreshParentCategory() {
        val parent = CategoryManager.getInstance().getParentCategory(parentUid)
        if (parent != null) {
            parentUid = parent.categoryUid.toLong()
            val categories: List<SdkCategoryOption>? = sellingMrg.getSubcategoryData(parent.categoryUid.toLong(), false)
            if (categories != null) {
                title_tv.text = parent.sdkCategory.name
                categoryOptions = ArrayList(categories)
                categoryOptions.add(0, parent)
                ctgAdapter.setDataList(categoryOptions)
            }
        } else {
            parentUid = 0
            title_rl.setShowBackArrow(false)
            title_rl.setTitleName(R.string.choose_print_category)
            title_tv.setOnClickListener(null)
            categoryOptions = CategoryManager.getInstance().searchProductCtgDatas()
            ctgAdapter.setDataList(categoryOptions)
            if (categoryCntMap[-999L] != null) {
                all_ctg_ll.visibility = View.VISIBLE
                all_ctg_dv.visibility = View.VISIBLE
                updateAllSelectIcon(getSelectedProductCount())
            }
        }
    }

    /**
     * Three icon states: activated when the selected count equals the stored total, selected
     * (partial) when it is nonzero, and neither when it is 0. Nothing changes when no total was
     * stored.
     */
    private fun updateAllSelectIcon(cnt: Long) {
        if (categoryCntMap[-999L] != null) {
            val count = categoryCntMap[-999L]
            if (count != null && cnt == count) {
                all_select_iv.isSelected = false
                all_select_iv.isActivated = true
            } else {
                if (cnt == 0L) {
                    all_select_iv.isSelected = false
                    all_select_iv.isActivated = false
                } else {
                    all_select_iv.isSelected = true
                    all_select_iv.isActivated = false
                }
            }
        }
    }

    /**
     * Sums the selection without double counting: a category with subcategories adds only its
     * direct count, since its selected children add their own. Example: parent A with 3 own
     * products and leaf child B with 5, both selected, gives 3 + 5 = 8 rather than 8 + 5. Summing
     * stops at the -999 placeholder.
     */
    private fun getSelectedProductCount(): Long {
        var count: Long = 0
        if (categorySelected.isNotEmpty()) {
            for (ctg in categorySelected) {
                if (parentCategoryCntMap[ctg.sdkCategory.uid] != null) {
                    count += parentCategoryCntMap[ctg.sdkCategory.uid]!!
                } else {
                    val cnt = categoryCntMap[ctg.sdkCategory.uid]
                    if (cnt != null) {
                        count += cnt
                    }
                    if (ctg.sdkCategory.uid == -999L) {
                        break
                    }
                }
            }
        }
        return count
    }

    //-999 为"全部分类"的占位uid
    private fun createAllCategoryOption(): SdkCategoryOption {
        val option = SdkCategoryOption()
        val all = SdkCategory(-999L)
        all.name = getString(R.string.all_category)
        option.sdkCategory = all
        option.categoryUid = -999L
        return option
    }

    /**
     * Runs the counting queries off the UI thread; categoryOptions and both count maps are written
     * here and read on the UI thread only after runOnUiThread.
     */
    private fun loadDataAsync() {
        showLoading()
        Thread(Runnable {
            categoryOptions = CategoryManager.getInstance().searchProductCtgDatas()
            for (ctg in categoryOptions) {
                categoryCntMap[ctg.sdkCategory.uid] = countProductsOf(ctg)
            }
            // Total of enabled products whose category is enabled. It is stored under -999 only
            // when below 999; without that entry the all-categories row stays hidden and
            // updateAllSelectIcon does nothing.
            var allCnt: Long = SqlUtil.queryCount("product", "enable=1 AND categoryUid IN (SELECT uid FROM category WHERE enable=1)", null)
            if (allCnt < 999) {
                categoryCntMap[-999L] = allCnt
            }
            runOnUiThread {
                dismissLoading()
                if (categoryCntMap[-999L] != null) {
                    all_cnt_tv.text = categoryCntMap[-999L].toString()
                    all_ctg_ll.visibility = View.VISIBLE
                    all_ctg_dv.visibility = View.VISIBLE
                } else {
                    all_ctg_ll.visibility = View.GONE
                    all_ctg_dv.visibility = View.GONE
                }
                // The adapter is created only here, so ctgAdapter stays uninitialized until
                // loading completes.
                ctgAdapter = CategoryAdapter(categoryOptions, ctg_rv)
                ctgAdapter.setOnItemClickListener(itemClickListener)
                ctg_rv.adapter = ctgAdapter
            }
        }).start()
    }

    /**
     * Recursively counts a category's products: its own rows plus each subcategory's total, and
     * each of those totals is also recorded in categoryCntMap. For A with 3 own products and
     * children B (5) and C (2), it stores parentCategoryCntMap[A] = 3, categoryCntMap[B] = 5 and
     * categoryCntMap[C] = 2, and returns 10. A category without subcategories gets no
     * parentCategoryCntMap entry.
     */
    private fun countProductsOf(ctgOption: SdkCategoryOption): Long {
        var cnt: Long = 0
        val uid: Long = ctgOption.sdkCategory.uid
        cnt = ProductDataSource.getInstance().countByCategoryUid(uid)
        val categoryOptions: MutableList<SdkCategoryOption>? = sellingMrg.getSubcategoryData(uid, false)
        if (categoryOptions != null && categoryOptions.isNotEmpty()) {
            parentCategoryCntMap[uid] = cnt
            for (subCtg in categoryOptions) {
                val subCnt: Long = countProductsOf(subCtg)
                categoryCntMap[subCtg.sdkCategory.uid] = subCnt
                cnt += subCnt
            }
        }
        Logger.log("dev", ctgOption.sdkCategory.name + "===" + cnt)
        return cnt
    }

    private fun onCategoryItemClick(pos: Int) {
        val option: SdkCategoryOption = categoryOptions[pos]
        // Row 0 of a drilled-in list is the opened parent itself; tapping it toggles only that
        // parent's own selection.
        if (option.sdkCategory.uid == parentUid) {
            // Any change removes the all-categories placeholder from the selection and refreshes
            // row 0.
            if (categorySelected.contains(allCtg)) {
                categorySelected.remove(allCtg)
                ctgAdapter.notifyItemChanged(0)
            }
            if (categorySelected.contains(option)) {
                categorySelected.remove(option)
            } else {
                categorySelected.add(option)
            }
            ctgAdapter.notifyItemChanged(pos)
            val cnt = getSelectedProductCount()
            remark_tv.text = getString(R.string.category_selected_cnt, cnt)
            updateAllSelectIcon(cnt)
        } else {
            // Set before the children are known. It goes back to the opened parent below if the
            // category turns out to be a leaf, so leaves toggle in place.
            val openedUid = parentUid
            parentUid = option.sdkCategory.uid
            val children = sellingMrg.getSubcategoryData(parentUid, false)
            if (children == null || children.isEmpty()) {
                parentUid = openedUid
                if (categorySelected.contains(allCtg)) {
                    categorySelected.remove(allCtg)
                    ctgAdapter.notifyItemChanged(0)
                }
                if (categorySelected.contains(option)) {
                    categorySelected.remove(option)
                } else {
                    categorySelected.add(option)
                }
                ctgAdapter.notifyItemChanged(pos)
                val cnt = getSelectedProductCount()
                remark_tv.text = getString(R.string.category_selected_cnt, cnt)
                updateAllSelectIcon(cnt)
            } else {
                // The tapped category has children: open it, list it first with its children after
                // it, and hide the all-categories row, which belongs to the top level only.
                title_rl.setShowBackArrow(true)
                title_rl.setTitleName(option.sdkCategory.name)
                title_tv.setOnClickListener(this)
                categoryOptions = sellingMrg.getSubcategoryData(parentUid, false)
                categoryOptions.add(0, option)
                ctgAdapter.setDataList(categoryOptions)
                all_ctg_ll.visibility = View.GONE
                all_ctg_dv.visibility = View.GONE
            }
        }
    }

    inner class CategoryAdapter(datas: List<SdkCategoryOption>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SdkCategoryOption>(datas, recyclerView) {
        /**
         * Every row uses the same layout.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val convertView: View = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_label_print_ctg_item, parent, false)
            return ViewHolder(convertView)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as ViewHolder).bindData(categoryOptions[position])
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View
        private val nameTv: TextView
        private val cntTv: TextView
        private val arrowIv: ImageView
        private val selectIv: ImageView

        /**
         * Chooses row content by role. The opened parent shows its direct product count, queried
         * from the database. A leaf shows its stored total. A category with children shows an
         * arrow and, when something beneath it is selected, both its total and the selected count.
         */
        fun bindData(categoryOption: SdkCategoryOption) {
            nameTv.text = categoryOption.sdkCategory.name
            if (parentUid == categoryOption.sdkCategory.uid) { //当前父分类本身（列表首行）
                arrowIv.visibility = View.GONE
                cntTv.text = ProductDataSource.getInstance().countByCategoryUid(parentUid).toString()
                if (categorySelected.contains(categoryOption)) {
                    selectIv.isSelected = false
                    selectIv.isActivated = true
                } else {
                    selectIv.isSelected = false
                    selectIv.isActivated = false
                }
            } else {
                val sub = sellingMrg.getSubcategoryData(categoryOption.sdkCategory.uid, false)
                if (sub == null || sub.isEmpty()) {
                    arrowIv.visibility = View.GONE
                    cntTv.text = categoryCntMap[categoryOption.sdkCategory.uid].toString()
                    if (categorySelected.contains(categoryOption)) {
                        selectIv.isSelected = false
                        selectIv.isActivated = true
                    } else {
                        selectIv.isSelected = false
                        selectIv.isActivated = false
                    }
                } else {
                    arrowIv.visibility = View.VISIBLE
                    val selectedCount = countSelectedUnder(categoryOption)
                    if (selectedCount > 0) {
                        cntTv.text = getString(R.string.label_print_subtotal_info, categoryCntMap[categoryOption.sdkCategory.uid], selectedCount)
                        // The row shows as full when the selected products beneath it match a
                        // fresh recursive count; countProductsOf also rewrites the count maps for
                        // this subtree. With A (3 own) and leaf B (5) both selected, 8 == 8 gives
                        // the full icon; with only B selected, 5 gives the partial icon.
                        if (selectedCount == countProductsOf(categoryOption)) { //子分类全部选中时显示全选状态
                            selectIv.isSelected = false
                            selectIv.isActivated = true
                        } else {
                            selectIv.isSelected = true
                            selectIv.isActivated = false
                        }
                    } else {
                        cntTv.text = categoryCntMap[categoryOption.sdkCategory.uid].toString()
                        selectIv.isSelected = false
                        selectIv.isActivated = false
                    }
                }
            }
        }

        /**
         * Sums the selected products beneath ctg: ctg's own direct count if it is selected, plus
         * each selected leaf, recursing into subcategories that have children of their own. The !!
         * lookups expect the counts that countProductsOf loaded.
         */
        private fun countSelectedUnder(ctg: SdkCategoryOption): Long {
            var cnt: Long = 0
            if (categorySelected.contains(ctg)) {
                cnt = cnt + parentCategoryCntMap[ctg.sdkCategory.uid]!!
            }
            val subs: List<SdkCategoryOption> = sellingMrg.getSubcategoryData(ctg.sdkCategory.uid, false)
            for (sub in subs) {
                cnt += if (sellingMrg.getSubcategoryData(sub.sdkCategory.uid, false).isNotEmpty()) {
                    countSelectedUnder(sub)
                } else {
                    if (categorySelected.contains(sub)) {
                        categoryCntMap[sub.sdkCategory.uid]!!
                    } else {
                        // An unselected leaf adds nothing; continue skips the addition.
                        continue
                    }
                }
            }
            return cnt
        }

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        init {
            rootView = view
            selectIv = rootView.findViewById(R.id.select_iv)
            nameTv = rootView.findViewById(R.id.name_tv)
            cntTv = rootView.findViewById(R.id.cnt_tv)
            arrowIv = rootView.findViewById(R.id.arrow_iv)
        }
    }
}

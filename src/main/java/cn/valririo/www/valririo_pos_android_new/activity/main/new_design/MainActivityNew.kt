/*
 * Builds the newer main sale screen: a top menu bar whose look is chosen by barMode, and a
 * category grid whose taps are routed by the tapped option's category uid. onCreate inflates the
 * layout, loads the divider drawables, creates the bar adapter, styles the bar, wires the grid,
 * and only then applies the ConstraintSet it cloned and edited, so the content position changes in
 * a single pass. Every view is reached through findViewCached, which keeps findViewById results in
 * viewCache. Tap handling records the chosen option with setCurrentCategoryOption and may defer
 * the first load with a posted call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import app.adapter.CategoryAdapter
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.theme.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.sunmi.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.setImageTint
import cn.valririo.www.vo.SdkCategoryOption
import app.printer.setup.AmountConfig
import app.printer.setup.AppConfig
import log.Logger
import menu.CategoryListAdapter
import resource.ResUtil
import views.ViewIds

/**
 * Screen variant that marks itself with isNewDesign and sends the default sell page to
 * MainActivity.
 */
class MainActivityNew : BaseMainActivity() {
    /**
     * Holds root_cl's constraints: cloned in onCreate after setContentView, edited by
     * setupCategoryGrid, then applied once at the end of onCreate. Edits made before the clone are
     * lost, and edits after applyTo are not shown until it is applied again.
     */
    private val mainConstraints = ConstraintSet()

    private var ctgAdapter: CategoryListAdapter? = null

    /**
     * lateinit: created in onCreate before updateBarMenuStyle uses it, so calling that method
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var barMenuAdapter: BarMenuAdapter
    /**
     * Horizontal dividers for the tall menu list: menuDv is used only in mode 4 and menuDvDark
     * only in mode 7.
     */
    private lateinit var menuDv: Drawable
    private lateinit var menuDvDark: Drawable

    /**
     * Own copy of AppConfig.mainMenuIds; this one list instance is passed to both
     * CategoryListAdapter and BarMenuAdapter, so any change to it is seen by both.
     */
    private val menuIds = ArrayList<Int>(AppConfig.mainMenuIds)

    /**
     * Picks one of ten bar layouts, 0..9: below 4 the slim bar, from 4 the tall bar. Fixed at 7,
     * which gives the tall gray bar, cashier light mode, the dark divider, and content placed
     * below main_bar_bg_ll. A value outside 0..9 matches no branch and leaves the bar unstyled.
     */
    private var barMode = 7

    /**
     * Applies barMode in three passes: per-mode colours, logo and adapter style; then which bar
     * and RecyclerView hold barMenuAdapter; then the logo divider colour. Modes 0 and 2 hide the
     * menu strip and show the mini logo, while 1 and 3 hide the logo and show the strip with a
     * tinted menu button.
     */
    protected open fun updateBarMenuStyle() {
        when (barMode) {
            0 -> {
                (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.mainColor))
                (findViewCached(ViewIds.menu_ll) as LinearLayout).visibility = View.GONE
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).setImageResource(R.drawable.ic_logo_w)
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).visibility = View.VISIBLE
                // Colour mode 0 goes with mainColor backgrounds and 1 with grayNull; bar size 0 is
                // used by modes 0..3 and 1 by modes 4..9.
                barMenuAdapter.setColorMode(0)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(0)
            }

            1 -> {
                (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.mainColor))
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).visibility = View.GONE
                (findViewCached(ViewIds.menu_ib) as ImageButton).setImageTint(ResUtil.getColor(R.color.white))
                findViewCached(ViewIds.menu_dv)!!.setBackgroundColor(ResUtil.getColor(R.color.dividerWhite))
                (findViewCached(ViewIds.menu_ll) as LinearLayout).visibility = View.VISIBLE
                barMenuAdapter.setColorMode(0)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(0)
            }

            2 -> {
                (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.grayNull))
                (findViewCached(ViewIds.menu_ll) as LinearLayout).visibility = View.GONE
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).setImageResource(R.drawable.ic_cn1)
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).visibility = View.VISIBLE
                barMenuAdapter.setColorMode(1)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(0)
            }

            3 -> {
                (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.grayNull))
                (findViewCached(ViewIds.logo_iv_mini) as ImageView).visibility = View.GONE
                (findViewCached(ViewIds.menu_ib) as ImageButton).setImageTint(ResUtil.getColor(R.color.main_bar_tv_black))
                findViewCached(ViewIds.menu_dv)!!.setBackgroundColor(ResUtil.getColor(R.color.listDivider))
                (findViewCached(ViewIds.menu_ll) as LinearLayout).visibility = View.VISIBLE
                barMenuAdapter.setColorMode(1)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(0)
            }

            // Modes 4..9 form two groups of three: 4..6 on mainColor with the white logo, 7..9 on
            // grayNull with ic_cn1. Within each group the item style runs 0, 1, 2, and the third
            // mode raises the bar from 60dp to 72dp.
            4 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.mainColor))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(60)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorMode(0)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(1)
            }

            5 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.mainColor))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(60)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorMode(0)
                barMenuAdapter.setItemStyle(1)
                barMenuAdapter.setBarSize(1)
            }

            6 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.mainColor))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(72)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_logo_w)
                barMenuAdapter.setColorMode(0)
                barMenuAdapter.setItemStyle(2)
                barMenuAdapter.setBarSize(1)
            }

            7 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.grayNull))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(60)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorMode(1)
                barMenuAdapter.setItemStyle(0)
                barMenuAdapter.setBarSize(1)
            }

            8 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.grayNull))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(60)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorMode(1)
                barMenuAdapter.setItemStyle(1)
                barMenuAdapter.setBarSize(1)
            }

            9 -> {
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).setBackgroundColor(ResUtil.getAttrColor(this, R.attr.grayNull))
                (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).layoutParams.height = ResUtil.dpToPx(72)
                (findViewCached(ViewIds.logo_iv) as ImageView).setImageResource(R.drawable.ic_cn1)
                barMenuAdapter.setColorMode(1)
                barMenuAdapter.setItemStyle(2)
                barMenuAdapter.setBarSize(1)
            }
        }
        // Light cashier mode is on only for 7, 8 and 9, the gray tall bars.
        setCashierLightMode(barMode > 6)

        // The adapter is detached from the hidden list before it is attached to the shown one, so
        // barMenuAdapter is bound to one RecyclerView at a time.
        if (barMode >= 4) {
            (findViewCached(ViewIds.menu_rv_mini) as RecyclerView).adapter = null
            (findViewCached(ViewIds.menu_rv) as RecyclerView).adapter = barMenuAdapter
            (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).visibility = View.GONE
            (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).visibility = View.VISIBLE
            // Removes every decoration first so that repeated calls do not stack dividers;
            // afterwards only modes 4 and 7 get one.
            while ((findViewCached(ViewIds.menu_rv) as RecyclerView).itemDecorationCount > 0) {
                (findViewCached(ViewIds.menu_rv) as RecyclerView).removeItemDecorationAt(0)
            }
            when (barMode) {
                4 -> {
                    (findViewCached(ViewIds.menu_rv) as RecyclerView).addItemDecoration(LinearItemDecoration(this, LinearLayoutManager.HORIZONTAL, menuDv))
                }

                7 -> {
                    (findViewCached(ViewIds.menu_rv) as RecyclerView).addItemDecoration(LinearItemDecoration(this, LinearLayoutManager.HORIZONTAL, menuDvDark))
                }
            }
        } else {
            (findViewCached(ViewIds.menu_rv) as RecyclerView).adapter = null
            (findViewCached(ViewIds.menu_rv_mini) as RecyclerView).adapter = barMenuAdapter
            (findViewCached(ViewIds.main_bar_ll_big) as LinearLayout).visibility = View.GONE
            (findViewCached(ViewIds.main_bar_rl_mini) as RelativeLayout).visibility = View.VISIBLE
        }

        // Modes 0..3 match neither range and leave logo_icon_dv's colour as it was.
        when (barMode) {
            in 4..6 -> {
                findViewCached(ViewIds.logo_icon_dv)!!.setBackgroundColor(ResUtil.getColor(R.color.main_bar_dv_light))
            }

            in 7..9 -> {
                findViewCached(ViewIds.logo_icon_dv)!!.setBackgroundColor(ResUtil.getColor(R.color.main_bar_dv_dark))
            }
        }
    }

    /**
     * Positions content_ll, refreshes the selling data and installs the grid's tap handler. It
     * only edits mainConstraints; nothing moves on screen until onCreate calls applyTo.
     */
    private fun setupCategoryGrid() {
        // Slim bar modes pin the content to the parent's top; tall bar modes place it under
        // main_bar_bg_ll. With barMode 7 the else branch runs.
        if (barMode < 4) {
            mainConstraints.connect(
                R.id.content_ll,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
        } else {
            mainConstraints.connect(
                R.id.content_ll,
                ConstraintSet.TOP,
                R.id.main_bar_bg_ll,
                ConstraintSet.BOTTOM
            )
        }

        refreshSellingData()

        (findViewCached(ViewIds.ctg_gv) as GridView).setOnItemClickListener { parent, view, position, id ->
            if (categoryOptions.size == 0 || position >= categoryOptions.size) {
                // An empty list or a position past its end clears the current option. For example,
                // the tap at index 0 sent by resetCategorySelection lands here when there are no
                // options.
                setCurrentCategoryOption(null)
                return@setOnItemClickListener
            }

            val option = categoryOptions.get(position)
            // Identity check: only the shared firstSpacer instance opens the add-category
            // fragment, and the selection is cleared before the fragment is added.
            if (CategoryAdapter.firstSpacer === option) {
                setCurrentCategoryOption(null)
                addAddCategoryFragment()
                return@setOnItemClickListener
            }

            // A null entry or an option without sdkCategory clears the current option; the ?.
            // covers both cases.
            if (option?.sdkCategory == null) {
                setCurrentCategoryOption(null)
                return@setOnItemClickListener
            }

            val uid: Long = option.sdkCategory.uid
            // The uids -998, -997 and -996 are handled first; any other uid takes the subcategory
            // path in the final else.
            if (uid == -998L) {
                categoryAdapter.setSelectedPosition(position)

                (findViewCached(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.GONE

                // On the first tap the load is posted to the grid, so it runs after this click
                // handler returns; later taps load at once. The flag is cleared right after
                // posting, so only one tap is deferred.
                if (isFirstClick()) {
                    (findViewCached(ViewIds.ctg_gv) as GridView).post { selectAllCategoryLater() }
                    setFirstClick(false)
                } else {
                    loadComboGroupsFor(-998L)
                }

                // The current option becomes the entry at index 0, not the tapped one.
                setCurrentCategoryOption(categoryOptions.get(0))
            } else if (uid == -997L) {
                // Unlike -998 and -996, this branch does not call setSelectedPosition and leaves
                // sub_ctg_ll as it is.
                openCategoryStocks(position)
                setCurrentCategoryOption(option)
            } else if (uid == -996L) {
                categoryAdapter.setSelectedPosition(position)

                (findViewCached(ViewIds.sub_ctg_ll) as LinearLayout).visibility = View.GONE

                // Same first-tap deferral as -998, but it applies the tapped option through
                // applyOptionLater.
                if (isFirstClick()) {
                    (findViewCached(ViewIds.ctg_gv) as GridView).post { applyOptionLater(option) }
                    setFirstClick(false)
                } else {
                    setCategoryOption(option)
                }

                setCurrentCategoryOption(option)
            } else {
                // Identity check against the spacer instance: tapping a spacer does nothing, and
                // the current option is left unchanged.
                if (categoryOptions.get(position) !== CategoryAdapter.spacer) {
                    // Every other uid needs an entry in AmountConfig.subCategories, even an empty
                    // one, or !! throws NullPointerException. An empty list skips the popup but
                    // the position is still selected.
                    val subCategoryList: List<SdkCategoryOption> = AmountConfig.subCategories.get(uid)!!
                    if (CollectionUtil.hasItems(subCategoryList)) {
                        Logger.i("showSubcategoryPop")
                        showSubCategories(categoryOptions.get(position), subCategoryList)
                    }

                    selectCategoryPosition(position)
                }
            }
        }
    }

    /**
     * Posted target for the first -998 tap; it does the same load as the direct branch does on
     * later taps.
     */
    private fun selectAllCategoryLater() {
        loadComboGroupsFor(-998L)
    }

    /**
     * Posted target for the first -996 tap, applying the option that was captured when the tap
     * happened.
     */
    private fun applyOptionLater(option: SdkCategoryOption) {
        setCategoryOption(option)
    }

    /** The default sell page (menu 27) is the classic sale screen. */
    override fun showDefaultSellFragment() = startActivity(Intent(this, MainActivity::class.java))

    /**
     * Sends a tap on grid item 0, with a null view and id 0, through the listener set in
     * setupCategoryGrid, so index 0 is handled like a real tap before the base reset runs and
     * gives the result.
     */
    override fun resetCategorySelection(): Boolean {
        (findViewCached(ViewIds.ctg_gv) as GridView).performItemClick(null, 0, 0)
        return super.resetCategorySelection()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNewDesign = true
        setContentView(R.layout.fragment_main_sell_cross)

        // Loaded before updateBarMenuStyle, which reads them for modes 4 and 7; !! makes a missing
        // drawable fail here at startup.
        menuDv = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv, null)!!
        menuDvDark = ResourcesCompat.getDrawable(resources, R.drawable.main_menu_dv_dark, null)!!

        ctgAdapter = CategoryListAdapter(this, menuIds)

        // Cloned after setContentView so root_cl exists; the clone captures the layout's
        // constraints, which setupCategoryGrid then edits.
        mainConstraints.clone(findViewCached(ViewIds.root_cl) as ConstraintLayout)

        (findViewCached(ViewIds.menu_rv_mini) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Bar item clicks pass the menu id on to dispatchMenu.
        barMenuAdapter = BarMenuAdapter(this, menuIds) { menuId -> dispatchMenu(menuId) }
        (findViewCached(ViewIds.menu_rv_mini) as RecyclerView).adapter = barMenuAdapter
        (findViewCached(ViewIds.menu_rv) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Needs barMenuAdapter and both dividers to be set first; with barMode 7 it moves
        // barMenuAdapter from menu_rv_mini to menu_rv.
        updateBarMenuStyle()

        setupCategoryGrid()

        // Applied last so that the content_ll edit from setupCategoryGrid takes effect.
        mainConstraints.applyTo(findViewCached(ViewIds.root_cl) as ConstraintLayout)
    }

    // Views already looked up, keyed by id
    var viewCache = mutableMapOf<Int, View>()

    /**
     * Checks the map first and falls back to findViewById. Only non-null results are stored, so an
     * id missing from the layout is searched again on every call, and entries are never removed.
     */
    override fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}

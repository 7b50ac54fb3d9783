/*
 * Seeds two top categories (1 and 2), two children of category 1 (11 and 12) and five products. It
 * then opens the label-print category picker from the home screen. The test checks per-category
 * product counts, drilling into a parent, selecting by row and through the all entry, and handing
 * the chosen category ids to LabelPrintProductSelectActivity. The picker fills its list
 * asynchronously, so the test polls for the adapter before reading any row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.MainActivityNewTest;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import common.DialogNavigator;
import dao.CategoryTable;
import dao.PosDatabase;
import dao.ProductDataSource;

@RunWith(RobolectricTestRunner.class)
public class PopCategoryMultiSelectActivityTest {

    /**
     * Lays the RecyclerView out by hand at 600 x 1200 with animations off, so its children exist
     * and match the current adapter; getChildAt takes a position on screen, so the rows must fit.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.ctg_rv);
        list.setItemAnimator(null);
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        return list.getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesAreCountedDrilledSelectedAndHandedOn() throws Exception {
        PosDatabase.getInstance().getWritableDatabase().delete("category", null, null);
        PosDatabase.getInstance().getWritableDatabase().delete("product", null, null);
        for (SdkCategory category : new SdkCategory[]{new SdkCategory(1, 0, "饮料"), new SdkCategory(2, 0, "零食"),
                new SdkCategory(11, 1, "果汁"), new SdkCategory(12, 1, "茶")}) {
            CategoryTable.getInstance().save(category);
        }
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(101, "水", "1", 1, BigDecimal.ONE), new SdkProduct(111, "橙汁", "2", 11, BigDecimal.ONE),
                new SdkProduct(112, "苹果汁", "3", 11, BigDecimal.ONE), new SdkProduct(121, "绿茶", "4", 12, BigDecimal.ONE),
                new SdkProduct(201, "薯片", "5", 2, BigDecimal.ONE)}, 0, false);
        MainActivityNew main = MainActivityNewTest.signIn(0);
        DialogNavigator.INSTANCE.openLabelPrintPage(main);
        PopCategoryMultiSelectActivity activity = Robolectric.buildActivity(PopCategoryMultiSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls up to 250 times at 20 ms (about five seconds), sleeping the real thread and
        // draining the looper until the adapter is set.
        for (int i = 0; i < 250 && ((RecyclerView) activity.findViewById(R.id.ctg_rv)).getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Five products in all; category 1 counts 4, which is water plus the three products of its
        // children 11 and 12.
        assertEquals("5", text(activity, R.id.all_cnt_tv));
        assertEquals("4", ((TextView) row(activity, 0).findViewById(R.id.cnt_tv)).getText().toString());

        // Row 1 is the snack category with one product.
        row(activity, 1).performClick();
        assertEquals("已选 1 个商品", text(activity, R.id.remark_tv));
        // Opening category 1 shows its name as the title and hides the all row; row 1 is then
        // category 11, whose two products bring the count to 3.
        row(activity, 0).performClick();
        assertEquals("饮料", text(activity, R.id.title_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.all_ctg_ll).getVisibility());
        row(activity, 1).performClick();
        assertEquals("已选 3 个商品", text(activity, R.id.remark_tv));
        // after a leaf is picked, row 0 is still the opened parent and toggles its own products
        row(activity, 0).performClick();
        assertEquals("已选 4 个商品", text(activity, R.id.remark_tv));

        // Tapping the title goes back up to the top level. The all icon is selected rather than
        // activated for a partial choice, and category 1 shows 4 with 3 chosen.
        activity.findViewById(R.id.title_tv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_ctg_ll).getVisibility());
        assertTrue(activity.findViewById(R.id.all_select_iv).isSelected());
        assertEquals("4（已选 3）", ((TextView) row(activity, 0).findViewById(R.id.cnt_tv)).getText().toString());

        // "all" clears a partial selection; OK with nothing chosen asks for a category
        activity.findViewById(R.id.all_ctg_ll).performClick();
        assertEquals("已选 0 个商品", text(activity, R.id.remark_tv));
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals("请先选择分类", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.all_ctg_ll).performClick();
        assertEquals("已选 5 个商品", text(activity, R.id.remark_tv));
        // Activated marks a full selection of all five products, as against selected for a partial
        // one.
        assertTrue(activity.findViewById(R.id.all_select_iv).isActivated());
        activity.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelPrintProductSelectActivity.class.getName(), next.getComponent().getClassName());
        // All four category ids, 1, 2, 11 and 12, are handed on.
        assertArrayEquals(new long[]{1, 2, 11, 12}, next.getLongArrayExtra("productCategorys"));
        // Even a cancelled product selector makes the picker finish with RESULT_OK.
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

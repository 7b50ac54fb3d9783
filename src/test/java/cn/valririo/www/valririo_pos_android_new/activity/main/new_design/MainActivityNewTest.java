package cn.valririo.www.valririo_pos_android_new.activity.main.new_design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.adapter.CategoryAdapter;
import app.printer.setup.AmountConfig;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.LoginActivity;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import dao.CategoryTable;
import dao.ProductDataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private MainActivityNew main;

    @Before
    public void setUp() {
        CategoryTable.getInstance().save(new SdkCategory(1, 0, "饮料"));
        CategoryTable.getInstance().save(new SdkCategory(2, 0, "零食"));
        CategoryTable.getInstance().save(new SdkCategory(11, 1, "果汁"));
        ProductDataSource.getInstance().saveProducts(new SdkProduct[]{
                new SdkProduct(101, "可乐", "6901", 1, new BigDecimal("3.50")),
                new SdkProduct(102, "雪碧", "6902", 1, new BigDecimal("3.00")),
                new SdkProduct(201, "薯片", "6903", 2, new BigDecimal("6.00")),
        }, 0, false);
        AmountConfig.sellingMrg.clearSale(true, true, "test", true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView accounts = ((androidx.fragment.app.DialogFragment) login.getSupportFragmentManager().findFragmentByTag("demo_accounts")).getDialog().findViewById(R.id.listView);
        accounts.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class, next).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeScreenShowsCategoriesAndSells() {
        GridView grid = main.findViewById(R.id.ctg_gv);
        // two categories padded to a row of four: the add tile and a blank
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getItem(2) == CategoryAdapter.firstSpacer);

        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView products = main.findViewById(R.id.product_rv);
        products.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 600, 800);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sub_ctg_ll).getVisibility());

        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, AmountConfig.sellingMrg.sellingData.salingPlus.size());
        assertEquals("雪碧", AmountConfig.sellingMrg.sellingData.salingPlus.get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("9.50").compareTo(AmountConfig.sellingMrg.getTotal()));
    }
}

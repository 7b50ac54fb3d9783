package db;

import java.util.ArrayList;
import java.util.List;

import app.printer.setup.AmountConfig;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import dao.CategoryTable;

/**
 * The product categories as the pickers browse them: the top level and each category's parent.
 */
public class CategoryManager {
    private static final CategoryManager instance = new CategoryManager();

    public static CategoryManager getInstance() {
        return instance;
    }

    /** The top-level categories, a list of its own. */
    public List<SdkCategoryOption> searchProductCtgDatas() {
        return new ArrayList<>(AmountConfig.categoryOptionList);
    }

    /** The parent of the category uid; null for a top-level or unknown one. */
    public SdkCategoryOption getParentCategory(long uid) {
        List<SdkCategory> categories = CategoryTable.getInstance().queryAll();
        for (SdkCategory category : categories) {
            if (category.getUid() == uid && category.getParentUid() != 0) {
                for (SdkCategory parent : categories) {
                    if (parent.getUid() == category.getParentUid()) {
                        return new SdkCategoryOption(parent, parent.getName());
                    }
                }
            }
        }
        return null;
    }
}

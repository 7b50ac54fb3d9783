/*
 * Feeds a grid of category cells and pads the caller's list with placeholder options so that the
 * last row is full. When categories can be added, the first pad is a cell that shows only an add
 * icon. Each cell is rebound only when it shows a different option object. The selected position
 * is shown through the view's activated state.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.printer.setup.AmountConfig;
import app.printer.setup.AppConfig;

import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment;
import cn.valririo.www.valririo_pos_android_new.sunmi.R;
import cn.valririo.www.util.AttributeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

import log.Logger;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Shared placeholder instances that bind recognises by identity: firstSpacer draws the add
     * icon and spacer draws a blank cell.
     */
    public static final SdkCategoryOption spacer = new SdkCategoryOption();
    public static final SdkCategoryOption firstSpacer = new SdkCategoryOption();
    private Context context;
    private List<SdkCategoryOption> options;

    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * The grid is redrawn only when the selection actually changes.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public CategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this(context, options, SellFragment.categoryColumns);

    }

    /**
     * Pads the caller's list in place, counting from AmountConfig.categoryOptions rather than from
     * options. With 4 columns and 10 categories, remainder is 2 and spaceCnt is 2: when adding is
     * allowed the list gets firstSpacer then spacer, otherwise two spacers. With 8 categories,
     * remainder is 0 and spaceCnt is 4: a full extra row led by the add cell when adding is
     * allowed, otherwise nothing.
     */
    public CategoryAdapter(Context context, List<SdkCategoryOption> options, int col) {
        int remainder = AmountConfig.categoryOptions.size() % col;
        int spaceCnt = col - remainder;
        Logger.i("spaceCnt = " + spaceCnt);
        if (AppConfig.canAddCategory()) {
            for (int i = 0; i < spaceCnt; i++) {
                if (i == 0) {
                    options.add(firstSpacer);
                } else {
                    options.add(spacer);
                }
            }
        } else {
            if (remainder > 0) {
                for (int i = 0; i < spaceCnt; i++) {
                    options.add(spacer);
                }
            }
        }//不足一行时补充空白分类，没有分类时补一整行
        // If the list is still empty, one row of col blank spacers is added.
        if (!CollectionUtil.isNotEmpty(options)) {
            for (int i = 0; i < col; i++) {
                options.add(spacer);
            }
        }
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_category, parent, false);
        }
        // The holder is cached in the view tag, and the tag is stored only after a bind.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        if (categoryViewHolder == null) {
            categoryViewHolder = new CategoryViewHolder(convertView);
        }
        SdkCategoryOption option = options.get(position);
        SdkCategoryOption prevOption = categoryViewHolder.option;
        // The view is rebound only when the cell shows a different option object.
        if (prevOption == null || prevOption != option) {
            categoryViewHolder.bind(option);
            convertView.setTag(categoryViewHolder);
        }
        // Activation is set on every call, so a new selection shows without rebinding.
        convertView.setActivated(position == selectedPosition);//选中项高亮
        return convertView;
    }

    class CategoryViewHolder {

        TextView nameTv;
        TextView subCategoryTv;
        ImageView addIcon;
        SdkCategoryOption option;
        View itemView;

        public CategoryViewHolder(View contentView) {
            itemView = contentView;
            nameTv = contentView.findViewById(R.id.name_tv);
            subCategoryTv = contentView.findViewById(R.id.has_subcategories_tv);
            addIcon = contentView.findViewById(R.id.add_category_iv);
        }

        public void bind(SdkCategoryOption category) {

            // The add cell hides both texts and shows only the icon, and it returns before the
            // visibility reset below.
            if (category == firstSpacer) {
                nameTv.setVisibility(View.INVISIBLE);
                subCategoryTv.setVisibility(View.INVISIBLE);
                addIcon.setVisibility(View.VISIBLE);
                this.option = category;
                return;
            } else {
                nameTv.setVisibility(View.VISIBLE);
                subCategoryTv.setVisibility(View.VISIBLE);

                addIcon.setVisibility(View.GONE);
            }
            //spacer是空白的占位分类
            if (category == spacer) {

                nameTv.setText("");
                subCategoryTv.setVisibility(View.INVISIBLE);
            } else {
                String name = category.geteShopDisplayName();
                if (AttributeUtil.isBlank(name)) {//显示名为空时使用分类名
                    name = category.getSdkCategory().getName();
                }
                nameTv.setText(name);

                // The subcategory marker shows only when childCategoryOptions holds a non-empty
                // list under this category's uid.
                Long uid = category.getSdkCategory().getUid();
                List<SdkCategoryOption> options = AmountConfig.childCategoryOptions.get(uid);
                if (options != null && options.size() > 0) {
                    subCategoryTv.setVisibility(View.VISIBLE);
                } else {
                    subCategoryTv.setVisibility(View.INVISIBLE);
                }
            }
            // The bound option is recorded so that getView can skip rebinding the same object.
            this.option = category;
        }
    }

}

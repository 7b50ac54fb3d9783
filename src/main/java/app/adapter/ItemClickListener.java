package app.adapter;

/**
 * ProductItemListener under the name the new-design cart reads.
 */
public interface ItemClickListener extends ProductItemListener {
}

/*
 * Splits a RecyclerView adapter into three hooks that a subclass fills in: view type, holder
 * creation and binding. Row tap handling is added on top. The data list is shared by reference,
 * and setDataList swaps it and redraws every row. A tap resolves the holder's position at the
 * moment of the tap, not the position it had when bound.
 */
package cn.valririo.www.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over its data list: subclasses make and bind the holders; a tap on a row goes to
 * the item click listener with the row's position.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected List<T> dataList;
    protected final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        this.dataList = dataList;
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the new list. */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        // All visible rows are rebound, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public abstract int getViewType(int position);

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
        // The click listener is set on every bind, replacing the one from the holder's earlier
        // use. Because it is set after bindHolder, it overwrites any click listener a subclass put
        // on itemView.
        holder.itemView.setOnClickListener(v -> {
            // Reading the position at tap time keeps taps correct after inserts or removals.
            // NO_POSITION, as during a removal, is ignored.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return dataList == null ? 0 : dataList.size();
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here; the served 3.x is built on
// AndroidX, not the support library): a RecyclerView adapter over a list of items with header
// views, an empty view, a load-more footer and item, long and child click listeners. The
// positions handed to the listeners and taken by getItem(int) and remove(int) count the items
// only, not the header row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_LOAD_MORE = 3;

    private static final int MORE_IDLE = 0;
    private static final int MORE_LOADING = 1;
    private static final int MORE_FAILED = 2;
    private static final int MORE_END = 3;

    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    /** The header views, stacked in one row. */
    private LinearLayout headerLayout;
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private int loadMoreState = MORE_IDLE;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Asked for the next page when the load-more footer comes into view. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    /** The items themselves, not a copy. */
    public List<T> getData() {
        return data;
    }

    /** The item at position, or null past either end. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the items; loading more may start again. */
    public void setNewData(List<T> items) {
        data = items == null ? new ArrayList<>() : items;
        loadMoreState = MORE_IDLE;
        notifyDataSetChanged();
    }

    /** Appends items. */
    public void addData(Collection<? extends T> items) {
        // Every change here redraws the whole list with notifyDataSetChanged. The library instead
        // notifies only the inserted or removed rows, offset by the header row, so no item
        // animation plays in this stub.
        data.addAll(items);
        notifyDataSetChanged();
    }

    /** Appends one item. */
    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    /** Removes the item at position. */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /** Adds a header view below the ones already there. */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Makes header the only header view. */
    public void setHeaderView(View header) {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        addHeaderView(header);
    }

    /** Shown instead of the items while there are none. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** Turns on loading more: listener is asked for the next page when the footer shows. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
        loadMoreState = MORE_IDLE;
    }

    /** There is no more to load. */
    public void loadMoreEnd() {
        setLoadMoreState(MORE_END);
    }

    /** A page came in; more may follow. */
    public void loadMoreComplete() {
        setLoadMoreState(MORE_IDLE);
    }

    /** Loading a page failed; a tap on the footer tries again. */
    public void loadMoreFail() {
        setLoadMoreState(MORE_FAILED);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // In this stub the headers stay above the empty view. The library, by default, shows the
        // empty view alone unless headers were turned on with it through setHeaderAndEmpty.
        if (data.isEmpty() && emptyView != null) {
            return headerCount() + 1;
        }
        return headerCount() + data.size() + (hasLoadMoreFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (data.isEmpty() && emptyView != null) {
            return TYPE_EMPTY;
        }
        return position - headerCount() < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerLayout;
        } else if (viewType == TYPE_EMPTY) {
            view = emptyView;
        } else if (viewType == TYPE_LOAD_MORE) {
            view = createLoadMoreView();
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        @SuppressWarnings("unchecked")
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == TYPE_ITEM) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition() - headerCount();
                return onItemLongClickListener != null && position >= 0
                        && onItemLongClickListener.onItemLongClick(this, v, position);
            });
        } else if (viewType == TYPE_LOAD_MORE) {
            view.setOnClickListener(v -> {
                if (loadMoreState == MORE_FAILED) {
                    setLoadMoreState(MORE_LOADING);
                    requestMore();
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_ITEM) {
            convert(holder, data.get(position - headerCount()));
        } else if (viewType == TYPE_LOAD_MORE) {
            ((TextView) holder.itemView).setText(loadMoreState == MORE_END ? "没有更多了"
                    : loadMoreState == MORE_FAILED ? "加载失败，点击重试" : "正在加载…");
            if (loadMoreState == MORE_IDLE) {
                loadMoreState = MORE_LOADING;
                requestMore();
            }
        }
    }

    /** In a grid, the header, empty view and footer take a whole line. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : manager.getSpanCount();
                }
            });
        }
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - headerCount();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean hasLoadMoreFooter() {
        return loadMoreListener != null && !data.isEmpty();
    }

    private void setLoadMoreState(int state) {
        loadMoreState = state;
        if (hasLoadMoreFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /** Asked after the current layout pass, since the listener may change the items at once. */
    private void requestMore() {
        loadMoreRecyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
    }

    /**
     * In this stub the footer is a bare TextView with fixed texts, where the library inflates a
     * replaceable LoadMoreView layout with separate loading, failed and end views.
     */
    private View createLoadMoreView() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}

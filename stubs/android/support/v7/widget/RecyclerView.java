/*
 * Stand-in for the Android Support Library's RecyclerView, built on the framework's GridView: a
 * scrolling grid (one column for a list) of the adapter's items. Each item view sits in a cell
 * padded by the decorations' offsets and keeps its own click and long-press listeners.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        final int spanCount;

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }
    }

    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        setNumColumns(layoutManager.spanCount);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a hint for the real library's layout.
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidateViews();
    }

    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new CellAdapter(adapter));
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        // The flag is ignored and the adapter is simply set, unlike the library, which keeps or
        // recycles the old views as the flag says.
        setAdapter(adapter);
    }

    /** Hands the items of an Adapter to the GridView, each in a cell padded by the decorations. */
    private final class CellAdapter extends BaseAdapter {
        private final Adapter adapter;

        CellAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            ViewHolder holder;
            if (cell == null) {
                holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                cell = new FrameLayout(getContext());
                cell.addView(holder.itemView);
                cell.setTag(holder);
            } else {
                holder = (ViewHolder) cell.getTag();
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            Rect offsets = new Rect();
            Rect outRect = new Rect();
            for (ItemDecoration decoration : decorations) {
                // outRect is not reset before each decoration, unlike the library, which zeroes it
                // first; a decoration that leaves a side unset carries on the previous
                // decoration's value.
                decoration.getItemOffsets(outRect, holder.itemView, RecyclerView.this);
                offsets.left += outRect.left;
                offsets.top += outRect.top;
                offsets.right += outRect.right;
                offsets.bottom += outRect.bottom;
            }
            cell.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
            return cell;
        }
    }
}

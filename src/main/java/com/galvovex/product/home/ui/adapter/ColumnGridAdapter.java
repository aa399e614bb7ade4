/*
 * Drives the popup grid as one flat RecyclerView list built from two column lists, so every
 * position is mapped back to a list index by offset arithmetic. Row taps, long presses and
 * ItemTouchHelper drag callbacks change selected and unselected directly. Each such change keeps
 * the static currentPage on the same column, then notifies the RecyclerView and the action
 * listener. The editing flag is toggled from the header or turned on by a long press. It decides
 * whether a tap on a chosen column reports it or removes it, and whether the column may be
 * dragged.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.view.ColumnDragCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The column edit grid of the home popup. Rows: a header over the chosen columns (with the
 * edit/done switch and the close button), the chosen columns, a header over the other columns,
 * and the other columns. It works on the caller's two lists in place:
 * - tapping a chosen column reports its page; in edit mode it moves the column to the others
 *   (the first column stays);
 * - tapping another column adds it to the chosen ones;
 * - in edit mode a long press starts dragging a chosen column to a new place.
 */
public class ColumnGridAdapter extends RecyclerView.Adapter<ColumnGridAdapter.Holder> implements ColumnDragCallback.ItemMoveListener {
    public static final int TYPE_SELECTED_HEADER = 0;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_UNSELECTED_HEADER = 2;
    public static final int TYPE_UNSELECTED = 3;

    /** The page shown in the pager; follows the shown column when it is moved. */
    public static int currentPage = 0;

    private final Context context;
    private final ItemTouchHelper itemTouchHelper;
    /**
     * These are the caller's own lists, or new empty ones for null, so every add, remove and swap
     * here shows in the caller's lists.
     */
    private final ArrayList<Column> selected;
    private final ArrayList<Column> unselected;
    /**
     * Read when a click happens, not when a row is bound, so rows that were not redrawn still act
     * on the current mode.
     */
    private boolean editing = false;
    private OnColumnActionListener actionListener;
    private OnColumnClickListener clickListener;

    public ColumnGridAdapter(Context context, ItemTouchHelper itemTouchHelper, ArrayList<Column> selected, ArrayList<Column> unselected) {
        this.context = context;
        this.itemTouchHelper = itemTouchHelper;
        this.selected = selected != null ? selected : new ArrayList<Column>();
        this.unselected = unselected != null ? unselected : new ArrayList<Column>();
    }

    public void setOnColumnActionListener(OnColumnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        this.clickListener = listener;
    }

    /** The row kind at a position: chosen and other columns take one grid cell, headers a row. */
    public int getSpanType(int position) {
        return getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 chosen and 2 other columns, position 0 is the first header, 1 to 3 are the chosen
        // columns, 4 is the second header, and 5 and 6 are the other columns. This matches
        // getItemCount of 3 + 2 + 2 = 7.
        if (position == 0) {
            return TYPE_SELECTED_HEADER;
        }
        if (position <= selected.size()) {
            return TYPE_SELECTED;
        }
        if (position == selected.size() + 1) {
            return TYPE_UNSELECTED_HEADER;
        }
        return TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount() {
        return selected.size() + unselected.size() + 2;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SELECTED_HEADER || viewType == TYPE_UNSELECTED_HEADER) {
            return new Holder(inflater.inflate(R.layout.item_column_grid_header, parent, false));
        }
        return new Holder(inflater.inflate(R.layout.item_column_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_SELECTED_HEADER) {
            holder.title.setText("我的栏目");
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(editing ? "完成" : "编辑");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full refresh rebinds the header label and every cell after the mode flips.
                    editing = !editing;
                    notifyDataSetChanged();
                }
            });
            holder.close.setVisibility(View.VISIBLE);
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPopupDismiss();
                    }
                }
            });
        } else if (type == TYPE_UNSELECTED_HEADER) {
            holder.title.setText("点击添加栏目");
            holder.action.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
        } else if (type == TYPE_SELECTED) {
            final int index = position - 1;
            holder.title.setText(selected.get(index).getColumnName());
            // Highlights the chosen column whose index equals currentPage.
            holder.title.setSelected(index == currentPage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position instead of the bound index,
                    // because notifyItemMoved during a drag moves cells without rebinding them.
                    // NO_POSITION (-1) gives i = -2 and is ignored.
                    int i = holder.getAdapterPosition() - 1;
                    if (i < 0 || i >= selected.size()) {
                        return;
                    }
                    if (editing) {
                        removeSelected(i);
                    } else if (clickListener != null) {
                        clickListener.onItemClick(v, i);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press also enters edit mode. Only the header is refreshed, so its
                    // label turns to 完成, while the cells keep listeners that read editing at click
                    // time.
                    if (!editing) {
                        editing = true;
                        notifyItemChanged(0);
                    }
                    if (itemTouchHelper != null && canDrag(holder.getAdapterPosition())) {
                        itemTouchHelper.startDrag(holder);
                    }
                    return true;
                }
            });
        } else {
            // Other columns start after both headers and the chosen ones: with 3 chosen, position
            // 5 is unselected index 0.
            holder.title.setText("+ " + unselected.get(position - selected.size() - 2).getColumnName());
            holder.title.setSelected(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = holder.getAdapterPosition() - selected.size() - 2;
                    if (i < 0 || i >= unselected.size()) {
                        return;
                    }
                    selected.add(unselected.remove(i));
                    notifyDataSetChanged();
                    if (actionListener != null) {
                        actionListener.onColumnsChanged();
                    }
                }
            });
            // Clears any long-press listener a recycled holder may still carry from a
            // chosen-column row.
            holder.itemView.setOnLongClickListener(null);
        }
    }

    private void removeSelected(int index) {
        // The first column stays, so the pager always has a page.
        if (index == 0 || selected.size() <= 1) {
            return;
        }
        // The removed column goes to the front of the other columns, so it appears first under the
        // second header.
        unselected.add(0, selected.remove(index));
        // Keeps currentPage on the same column. Removing the shown column falls back to page 0,
        // and removing one before it shifts it down; for example, currentPage 3 becomes 2 after
        // index 1 is removed.
        if (currentPage == index) {
            currentPage = 0;
        } else if (currentPage > index) {
            currentPage--;
        }
        notifyDataSetChanged();
        if (actionListener != null) {
            actionListener.onColumnsChanged();
        }
    }

    /**
     * Position 0 is the header and 1 the first column, so drags start only from position 2 up to
     * the last chosen cell, and only in edit mode.
     */
    @Override
    public boolean canDrag(int position) {
        // The first column keeps its place.
        return editing && position > 1 && position <= selected.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Converts adapter positions to chosen-list indices. Index 0, and anything past the chosen
        // columns (headers or other columns), rejects the move, so the first column is neither
        // moved nor displaced.
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (from < 1 || to < 1 || from >= selected.size() || to >= selected.size()) {
            return false;
        }
        // Adjacent swaps carry the dragged column to its target and shift the columns in between
        // by one place, the same as a remove followed by an insert.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(selected, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(selected, i, i - 1);
            }
        }
        // Example: columns A B C D showing C (currentPage 2). Dragging B from 1 to 3 gives A C D
        // B, so C is now at 1 and the second branch lowers currentPage to 1.
        if (currentPage == from) {
            currentPage = to;
        } else if (from < currentPage && to >= currentPage) {
            currentPage--;
        } else if (from > currentPage && to <= currentPage) {
            currentPage++;
        }
        // Only the moved cell is animated, and cells keep their old bound indices, which is why
        // the click handlers re-read the adapter position.
        notifyItemMoved(fromPosition, toPosition);
        if (actionListener != null) {
            actionListener.onColumnMoved(from, to);
        }
        return true;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;
        final View close;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.column_grid_title);
            action = (TextView) itemView.findViewById(R.id.column_grid_action);
            close = itemView.findViewById(R.id.column_grid_close);
        }
    }

    /** Told when the chosen columns were reordered or changed, and when the popup should close. */
    public interface OnColumnActionListener {
        /**
         * i and j are chosen-list indices (from and to), not adapter positions.
         */
        void onColumnMoved(int i, int j);

        void onColumnsChanged();

        void onPopupDismiss();
    }

    /** Told which chosen column (its page index) was tapped. */
    public interface OnColumnClickListener {
        /**
         * position is the chosen-list index, that is, the adapter position minus the header.
         */
        void onItemClick(View view, int position);
    }
}

package com.norbevex.ui.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recyclerview adapter that supports {@link Cursor}
 *
 * @param <VH> View holder type
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    //Keys used by diffing algorithm
    public static final int KEY_ALL_POSITIONS = -1;
    /**
     * These are the values stored in a diff array. Its keys are row positions, or
     * KEY_ALL_POSITIONS for a result that covers the whole list.
     */
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int ACTION_CHANGE = 3;

    /**
     * False while there is no cursor or after the observer reports invalidation. getItemCount
     * returns 0 then.
     */
    public boolean dataValid;
    public Cursor cursor;
    /**
     * Index of the "_id" column, or -1 when no cursor is set.
     */
    public int idColumnIndex;
    public final DataSetObserver observer;
    /**
     * The string column that marks a matching row as changed. When it is null or empty,
     * changeCursor does no diffing.
     */
    public final String columnName;

    public CursorRecyclerViewAdapter(Cursor c) {
        this(c, null);
    }

    /**
     * A null cursor starts invalid with no observer registered. Here a missing "_id" column gives
     * -1 rather than throwing.
     */
    public CursorRecyclerViewAdapter(Cursor cursor, String columnName) {
        this.cursor = cursor;
        this.columnName = columnName;
        dataValid = cursor != null;
        idColumnIndex = dataValid ? cursor.getColumnIndex("_id") : -1;
        observer = new NotifyingDataSetObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    /**
     * Compares two cursors and returns a sparse array as result.
     * Kay and value of each element of this sparse array are positions of a record in the new cursor and
     * diff action which can be one of {@link #ACTION_INSERT}, {@link #ACTION_REMOVE} and {@link #ACTION_CHANGE}
     *
     * @param oldC   The old cursor
     * @param newC   The new cursor
     * @return A sparse array which is modification set
     */
    private SparseIntArray diffOldAgainstNew(Cursor oldC, Cursor newC) {
        final SparseIntArray diffPositions = new SparseIntArray();
        boolean itemExistsInOld;
        // The new cursor's position is saved and then restored at the end, so scanning does not
        // move it for callers.
        final int newCursorOriginalPos = newC.getPosition();

        // A closed old cursor or an empty new one gives a single whole-list REMOVE entry.
        if (oldC.isClosed() || !newC.moveToFirst()) {
            diffPositions.put(KEY_ALL_POSITIONS, ACTION_REMOVE);
        } else {
            // This index and idColumnIndex are read from both cursors, so both cursors need the
            // same column layout.
            final int nameColumnIndex = oldC.getColumnIndex(this.columnName);

            int positionIndex = 0;
            boolean equal;
            do {
                itemExistsInOld = false;
                // Every new row rescans the old cursor from the start. For example, 100 old and
                // 100 new rows take up to 10,000 comparisons.
                if (oldC.moveToFirst()) {
                    do {
                        // Rows match on their integer _id. The name column only decides CHANGE.
                        equal = oldC.getInt(idColumnIndex) == newC.getInt(idColumnIndex);
                        if (equal) {
                            // A null name in either row throws here.
                            if (!oldC.getString(nameColumnIndex)
                                    .contentEquals(newC.getString(nameColumnIndex))) {
                                diffPositions.put(positionIndex, ACTION_CHANGE);
                            }
                            itemExistsInOld = true;
                            break;
                        }
                    } while (oldC.moveToNext());
                } else {
                    // If the old cursor is empty, the whole new list becomes one insert and the
                    // scan stops.
                    diffPositions.put(KEY_ALL_POSITIONS, ACTION_INSERT);
                    break;
                }
                if (!itemExistsInOld) {
                    // The key is the row's position in the new cursor. For example, old ids [1,2]
                    // and new ids [2,3] give {1: INSERT}.
                    diffPositions.put(positionIndex, ACTION_INSERT);
                }
                positionIndex++;
            } while (newC.moveToNext());
        }
        newC.moveToPosition(newCursorOriginalPos);

        return diffPositions;
    }

    /**
     * Reverse pass that marks old rows whose _id is missing from the new cursor, keyed by old
     * position. For example, old [1,2] and new [2,3] give {0: REMOVE}.
     */
    private SparseIntArray diffNewAgainstOld(Cursor oldC, Cursor newC) {
        final SparseIntArray diffPositions = new SparseIntArray();
        boolean itemExistsInNew;
        final int newCursorOriginalPos = newC.getPosition();

        if (!oldC.moveToFirst()) {
            diffPositions.put(KEY_ALL_POSITIONS, ACTION_INSERT);
        } else {
            int positionIndex = 0;
            boolean equal;
            do {
                // An empty new cursor marks no old row.
                if (!newC.moveToFirst()) {
                    continue;
                }
                itemExistsInNew = false;
                while (true) {
                    equal = oldC.getInt(idColumnIndex) == newC.getInt(idColumnIndex);
                    if (equal) {
                        itemExistsInNew = true;
                        break;
                    } else if (!newC.moveToNext())
                        break;
                }
                if (!itemExistsInNew) {
                    diffPositions.put(positionIndex, ACTION_REMOVE);
                }
                positionIndex++;
            } while (oldC.moveToNext());
        }
        newC.moveToPosition(newCursorOriginalPos);
        return diffPositions;
    }

    /**
     * A whole-list INSERT from either pass is returned on its own. Otherwise both passes are
     * merged; on a shared key the second pass wins, except that an INSERT and a REMOVE at the same
     * key become one CHANGE. For example, old [1,2] and new [2,3] give {0: REMOVE, 1: INSERT}.
     */
    private SparseIntArray computeDiff(Cursor oldC, Cursor newC) {
        SparseIntArray diff1 = diffOldAgainstNew(oldC, newC);
        if (diff1.get(KEY_ALL_POSITIONS) == ACTION_INSERT) {
            return diff1;
        }
        SparseIntArray diff2 = diffNewAgainstOld(oldC, newC);
        if (diff2.get(KEY_ALL_POSITIONS) == ACTION_INSERT) {
            return diff2;
        }
        final SparseIntArray result = new SparseIntArray(diff1.size() + diff2.size());
        for (int i = 0; i < diff1.size(); i++) {
            result.put(diff1.keyAt(i), diff1.valueAt(i));
        }
        for (int i = 0; i < diff2.size(); i++) {
            final int key = diff2.keyAt(i);
            result.put(key, result.get(key) == ACTION_INSERT ? ACTION_CHANGE : diff2.valueAt(i));
        }
        return result;
    }

    /**
     * This method supports diff algorithm which report only those items of
     * the dataset that are modified.
     *
     * @param newCursor New cursor to be used
     * @param diff      Cursor diff. use {@link #computeDiff(Cursor, Cursor)} method to compute diff.
     */
    private Cursor swapCursor(Cursor newCursor, SparseIntArray diff) {
        // Same instance: returns null and sends no notification, so changeCursor closes nothing.
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        final int oldCount = getItemCount();
        // The observer moves with the cursor, so a replaced cursor can no longer change dataValid.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            // A non-null new cursor must have an "_id" column, or getColumnIndexOrThrow throws.
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
        } else {
            idColumnIndex = -1;
            dataValid = false;
        }

        if (diff != null) {
            // Whole-list keys take priority over per-row entries.
            if (diff.get(KEY_ALL_POSITIONS) == ACTION_INSERT) {
                notifyItemRangeInserted(0, newCursor.getCount());
            } else if (diff.get(KEY_ALL_POSITIONS) == ACTION_REMOVE) {
                notifyItemRangeRemoved(0, oldCount);
            } else {
                // SparseIntArray keeps its keys sorted, so notifications go out from the lowest
                // position up.
                for (int i = 0; i < diff.size(); i++) {
                    switch (diff.valueAt(i)) {
                        case ACTION_INSERT:
                            notifyItemInserted(diff.keyAt(i));
                            break;
                        case ACTION_REMOVE:
                            notifyItemRemoved(diff.keyAt(i));
                            break;
                        case ACTION_CHANGE:
                            notifyItemChanged(diff.keyAt(i));
                    }
                }
            }
        } else {
            // Without a diff, the whole list is announced as changed, so the old rows go with it.
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike {@link #changeCursor(Cursor)}, the
     * old Cursor is not closed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        return swapCursor(newCursor, null);
    }

    /**
     * Swap in a new Cursor and close the previously set Cursor.
     * Nothing is closed if the given new Cursor is the same instance as the
     * previously set Cursor.
     *
     * @param newCursor The new cursor to be used.
     */
    public void changeCursor(Cursor newCursor) {
        // With no current cursor there is nothing to diff or close.
        if (cursor == null) {
            swapCursor(newCursor, null);
        } else {
            SparseIntArray diffData;
            // Diffing needs a different, non-null cursor and a non-empty columnName. Otherwise
            // swapCursor gets a null diff.
            if (newCursor != null
                    && newCursor != cursor
                    && !TextUtils.isEmpty(columnName)) {
                diffData = computeDiff(cursor, newCursor);
            } else {
                diffData = null;
            }
            Cursor oldCursor = swapCursor(newCursor, diffData);
            // Only the replaced cursor is closed; the new one stays open in the adapter.
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        // Reports 0 items while data is invalid, even if a cursor is held.
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when no row exists at position. This moves the shared cursor.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumnIndex);
        } else {
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are always turned on, whatever the argument; getItemId supplies each row's
        // _id.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding with invalid data or an unreachable position throws rather than binding an empty
        // row.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // The cursor is already at position, so subclasses read the current row without moving it.
        onBindViewHolder(holder, cursor, position);

    }

    /**
     * Called in {@link #onBindViewHolder(ViewHolder, int)} after the {@link android.database.Cursor}
     * is moved to the correct position.
     *
     * @param holder   The {@link ViewHolder} to bind the Cursor data to.
     * @param cursor   The data at the current cursor position.
     * @param position The current position that should be used to get data
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    /**
     * Keeps dataValid in step with the registered cursor and notifies the adapter.
     */
    public class NotifyingDataSetObserver extends DataSetObserver {
        private NotifyingDataSetObserver() {
        }

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}

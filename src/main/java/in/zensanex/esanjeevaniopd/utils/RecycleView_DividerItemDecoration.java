/*
 * The theme's listDivider drawable is read once in the constructor and then used in both layout
 * callbacks. getItemOffsets reserves the drawable's intrinsic height below each item (vertical) or
 * its intrinsic width to its right (horizontal). onDraw then paints the drawable into that
 * reserved strip for every attached child. When the theme gives no divider, no space is reserved
 * and nothing is drawn.
 */
package in.zensanex.esanjeevaniopd.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between the rows of a RecyclerView, below each row for a
 * vertical list and to the right of each item for a horizontal one.
 */
public class RecycleView_DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * There is a single attribute, so index 0 of the TypedArray from obtainStyledAttributes is the
     * listDivider value.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mOrientation;

    public RecycleView_DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // The orientation is checked only after the TypedArray has been read and recycled, so a
        // bad value still releases the array before throwing.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The drawable is null when the theme defines no listDivider; getItemOffsets then gives
        // zero insets, so skipping the drawing leaves no gap.
        if (mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Vertical dividers span the padded width of the RecyclerView, not the width of each
            // child.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts past the child's bottom margin. With bottom 200, margin 8 and
                // intrinsic height 2, the bounds run from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // This mirrors the vertical case: with right edge 300, margin 4 and intrinsic
                // width 1, the divider covers x from 304 to 305 over the padded height.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * This runs for every item, the last one included, so space is reserved after the final row as
     * well.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            // outRect is reused across calls, so it must be zeroed explicitly rather than left as
            // it came in.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}

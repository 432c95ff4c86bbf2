/*
 * Turns each adapter item into a tag view wrapped in a TagView frame and keeps the selection as a
 * set of positions. rebuildTags runs when an adapter is set and whenever the adapter reports a
 * change through onChanged; it drops all views and the selection and builds them again. Taps go to
 * onTagClick, which updates the frames' checked state and the selected set together, then hands
 * the listener a copy.
 */
package com.sollario.mall.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Flow layout of selectable tags from a TagAdapter. At most one tag is selected: a tap selects a
 * tag and clears the others, a tap on the selected tag clears it, unless setOnlyOneSpec(true) was
 * called (the only value of a spec stays selected). Tags whose view carries the tag
 * "state_uncheckable" ignore taps; those tagged "state_checked" start selected. Every change is
 * told to the OnSelectListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private boolean onlyOneSpec;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 2.75 is
        // 13.75, which gives 14.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Registering as the listener lets adapter.notifyDataChanged rebuild the tags.
        adapter.setOnDataChangedListener(this);
        rebuildTags();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnlyOneSpec(boolean onlyOneSpec) {
        this.onlyOneSpec = onlyOneSpec;
    }

    @Override
    public void onChanged() {
        rebuildTags();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void rebuildTags() {
        removeAllViews();
        // The old selection refers to positions among the old views, so it is cleared along with
        // them.
        selected.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView frame = new TagView(getContext());
            // The tag view copies the frame's drawable state, so its selectors react to the frame
            // being checked.
            tag.setDuplicateParentStateEnabled(true);
            // The tag's own layout params move to the frame, which is the child the flow layout
            // measures. Without params, the frame gets wrap-content with 5dp margins on all sides.
            if (tag.getLayoutParams() != null) {
                frame.setLayoutParams(tag.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int margin = dip2px(getContext(), 5);
                lp.setMargins(margin, margin, margin, margin);
                frame.setLayoutParams(lp);
            }
            frame.addView(tag);
            addView(frame);
            // Several "state_checked" tags all start selected, since the single-selection rule is
            // applied only on taps.
            if ("state_checked".equals(tag.getTag())) {
                frame.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick((TagView) v, position);
                }
            });
        }
    }

    private void onTagClick(TagView frame, int position) {
        View tag = frame.getTagView();
        // Uncheckable tags ignore taps, and the listener is not called.
        if (tag != null && "state_uncheckable".equals(tag.getTag())) {
            return;
        }
        if (frame.isChecked()) {
            // With onlyOneSpec, a tap on the selected tag keeps it selected and notifies nothing.
            if (onlyOneSpec) return;
            frame.setChecked(false);
            selected.remove(position);
        } else {
            // Selected positions double as child indexes, which holds because rebuildTags adds one
            // frame per item in order.
            for (Integer old : selected) {
                View other = getChildAt(old);
                if (other instanceof TagView) {
                    ((TagView) other).setChecked(false);
                }
            }
            selected.clear();
            frame.setChecked(true);
            selected.add(position);
        }
        if (onSelectListener != null) {
            // A copy is passed out, so the listener cannot change the set kept here.
            onSelectListener.onSelected(new LinkedHashSet<>(selected));
        }
    }
}

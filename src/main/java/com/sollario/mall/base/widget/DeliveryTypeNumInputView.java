/*
 * Shows a grid of text cells for entering a code one character per cell, arranged in rows of up to
 * six, and reads the cells back as a list. setData rebuilds the grid from a cell count and
 * optional initial values. One shared TextWatcher, key listener and focus listener are attached to
 * every cell: typing calls advanceFocus to trim extra input or move focus to the next cell, and a
 * delete key press calls moveFocusBack to clear a cell and step backwards. advanceFocus,
 * moveFocusBack and getResult all walk the same tree, rows of LinearLayouts whose item views
 * contain an R.id.et_input EditText, so changing how initParams builds rows breaks all three.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class DeliveryTypeNumInputView extends LinearLayout {
    /**
     * Total cell count from the last setData call with a positive count; it stays at the default 6
     * until then.
     */
    private int maxCount = 6;
    /**
     * Cells per row; rows fill left to right, so 8 cells give one row of 6 and one of 2.
     */
    private int columnCount = 6;
    /**
     * Replaced in init by 10dp in pixels and applied above every row except the first.
     */
    private int rowTopMargin = 10;
    /**
     * Replaced in init by 12dp in pixels and applied to the left of every cell except the first in
     * its row.
     */
    private int columnLeftMargin = 10;
    private Context context;

    /**
     * Both constructors take an AttributeSet and route through init; no Context-only constructor
     * is declared.
     */
    public DeliveryTypeNumInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeliveryTypeNumInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A single instance serves every cell, so previousText holds the text the changed cell had
     * just before the edit, which advanceFocus uses to work out the newly typed part.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String previousText = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.i("DeliveryTypeNumInputView", "afterTextChanged  : " + s.toString());

            // Empty text, such as after moveFocusBack clears a cell, skips advancing, so a delete
            // does not bounce focus forward again.
            if (s.length() != 0) {
                advanceFocus(previousText);
            }
        }
    };

    private View.OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts to DEL on key down and repeats, not on key up; returning false still lets the
            // EditText apply the key itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                moveFocusBack();
            }
            return false;
        }
    };

    /**
     * Focused cells and filled cells get the blue background; only empty cells without focus get
     * the gray one.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        @Instrumented
        public void onFocusChange(View v, boolean hasFocus) {
            VdsAgent.onFocusChange(this, v, hasFocus);
            try {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_edit_put_delivery_nu_blue);
                } else {
                    // The cast relies on the listener being attached only to EditTexts, as
                    // initParams does; any other view throws and is caught below.
                    EditText editText = (EditText) v;
                    if (editText.getText().length() > 0) {
                        v.setBackgroundResource(R.drawable.shape_edit_put_delivery_nu_blue);
                    } else {
                        v.setBackgroundResource(R.drawable.shape_edit_put_delivery_nu_gray);
                    }
                }
            } catch (Exception e) {
                Logger.e("DeliveryTypeNumInputView", "onFocusChange  : " + e.getMessage());
            }
        }
    };

    /**
     * Time in milliseconds of the last back step that was carried out, used to drop repeated
     * calls.
     */
    private long lastBackTime = 0;

    private void moveFocusBack() {
        try {

            // Calls within 100 ms of the last carried-out one are ignored, e.g. last at 1000 and
            // now 1050 gives diff 50 and returns; lastBackTime changes only when the call goes
            // ahead.
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastBackTime;
            if (diff < 100) {
                return;
            }
            lastBackTime = currentTime;
            boolean isBacked = false;
            final int childCount = this.getChildCount();
            // Walks cells from the last cell of the last row backwards. If the focused cell has
            // text it is cleared and keeps focus; if it is empty, isBacked makes the next earlier
            // cell get cleared and focused instead, e.g. focus on an empty third cell clears and
            // focuses the second.
            for (int index = childCount - 1; index >= 0; index--) {
                LinearLayout inputLayout = (LinearLayout) this.getChildAt(index);
                if (inputLayout != null) {
                    for (int j = inputLayout.getChildCount() - 1; j >= 0; j--) {
                        View childView = inputLayout.getChildAt(j);
                        if (childView != null) {
                            final EditText editText = childView.findViewById(R.id.et_input);
                            if (editText != null) {
                                if (isBacked) {
                                    Logger.i("DeliveryTypeNumInputView", "backFocus  : line " + index + "  colum: " + j);
                                    // Clearing runs the watcher, but afterTextChanged ignores
                                    // empty text, so focus stays on this cell.
                                    editText.setText("");
                                    editText.setCursorVisible(true);
                                    editText.requestFocus();
                                    return;
                                } else {
                                    if (editText.isFocused()) {
                                        if (editText.getText().length() >= 1) {
                                            Logger.i("DeliveryTypeNumInputView", "backFocus  : line " + index + "  colum: " + j);
                                            editText.setText("");
                                            editText.setCursorVisible(true);
                                            editText.requestFocus();
                                            return;
                                        }else {
                                            isBacked = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("DeliveryTypeNumInputView", "backFocus  : " + e.getMessage());
        }
    }

    private void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
            // Hides the keyboard outright; nothing changes when it is already hidden.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            Logger.e("DeliveryTypeNumInputView", "hideSoftKeyboard  : " + e.getMessage());
        }
    }

    /**
     * Stores the context for inflating cells and for the input method service, and converts the
     * margins from dp to pixels for this screen.
     */
    private void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        rowTopMargin = DensityUtils.dp2px(context, 10f);
        columnLeftMargin = DensityUtils.dp2px(context, 12f);
    }

    /**
     * A count of zero or less is ignored, leaving any existing cells in place.
     */
    private void initParams(int maxCount, List<String> result) {
        if (maxCount <= 0) {
            return;
        }
        this.maxCount = maxCount;
        try {
            // Ceiling division, e.g. maxCount 8 with 6 columns gives 8/6 + 1 = 2 rows, and 12
            // gives exactly 2.
            int rowCount = maxCount / columnCount + (maxCount % columnCount > 0 ? 1 : 0);
            if (rowCount <= 0) {
                return;
            }
            // Clears old rows so a repeated setData rebuilds the grid instead of appending to it.
            this.removeAllViews();
            for (int row = 0; row < rowCount; row++) {
                LinearLayout inputLayout = new LinearLayout(context);
                inputLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The row is added before its params are read so getLayoutParams returns the
                // params this LinearLayout generated; before adding it would be null and the cast
                // would fail.
                addView(inputLayout);
                LayoutParams layoutParams = (LayoutParams) inputLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (row > 0) {
                    layoutParams.topMargin = rowTopMargin;
                }
                inputLayout.setLayoutParams(layoutParams);
                // Cells in this row are the smaller of columnCount and the cells left, e.g. for 8
                // cells row 0 gets 6 and row 1 gets 8 - 6 = 2.
                int count = (maxCount - row * columnCount) > columnCount ? columnCount : (maxCount - row * columnCount);
                for (int column = 0; column < count; column++) {
                    // Inflated without a parent; the item receives its layout params when added to
                    // the row.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_delivery_number_item, null, true);
                    EditText editText = view.findViewById(R.id.et_input);
                    editText.addTextChangedListener(textWatcher);
                    editText.setOnKeyListener(keyListener);
                    editText.setOnFocusChangeListener(focusChangeListener);
                    // Row-major position in result, e.g. row 1, column 2 with 6 columns gives 8.
                    int index = row * columnCount + column;
                    String str = "";
                    // A null result, a list too short, or an empty entry leaves the cell blank.
                    if (result != null && result.size() > index) {
                        String item = result.get(index);
                        if (!StringUtils.isEmpty(item)) {
                            str = item;
                        }
                    }
                    editText.setText(str);
                    editText.clearFocus();
                    inputLayout.addView(view);
                    LayoutParams itemParams = (LayoutParams) view.getLayoutParams();
                    itemParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemParams.height = column >= count ? 10 : ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (column > 0) {
                        itemParams.leftMargin = columnLeftMargin;
                    }
                    view.setLayoutParams(itemParams);
                }
            }
            setFocusable(true);
            setFocusableInTouchMode(true);
        } catch (Exception e) {
            Logger.e("DeliveryTypeNumInputView", "initParams  : " + e.getMessage());
        }
    }

    /**
     * Finds the focused cell in row-major order. If its trimmed text is under 2 characters, focus
     * moves to the next cell. If it is longer, the cell is cut back to the new part and returns;
     * setText then runs the watcher again, which calls this method with the longer text as preText
     * and now advances, e.g. old "5", typed "57" becomes "7" and focus moves on.
     */
    private void advanceFocus(String preText) {
        try {
            int childCount = this.getChildCount();
            Logger.i("DeliveryTypeNumInputView", "focus  : " + childCount);
            boolean isFocused = false;
            for (int index = 0; index < childCount; index++) {
                LinearLayout inputLayout = (LinearLayout) this.getChildAt(index);
                if (inputLayout != null) {
                    int subChildCount = inputLayout.getChildCount();
                    for (int j = 0; j < subChildCount; j++) {
                        View view = inputLayout.getChildAt(j);
                        if (view != null) {
                            final EditText editText = view.findViewById(R.id.et_input);
                            if (editText != null) {


                                if (isFocused) {
                                    Logger.i("DeliveryTypeNumInputView", "focus  : line " + index + "  colum: " + j);
                                    editText.setCursorVisible(true);
                                    editText.requestFocus();
                                    return;
                                } else {
                                    if (editText.isFocused()) {
                                        String text = editText.getText().toString().trim();
                                        if (StringUtils.isEmpty(text) || text.length() < 2) {
                                            // On the last cell, focus goes to the item's root view
                                            // and the keyboard is hidden, since no later cell
                                            // exists to take focus.
                                            if (index == (childCount - 1) && j == (subChildCount - 1)) {
                                                view.setFocusable(true);
                                                view.setFocusableInTouchMode(true);
                                                view.requestFocus();
                                                hideSoftKeyboard();
                                            }
                                            isFocused = true;
                                        } else {
                                            Logger.i("DeliveryTypeNumInputView", "showNext  : " + text);
                                            // With no earlier text, or when the earlier text is
                                            // not contained in the new text, only the first
                                            // character is kept, e.g. pasting "ab" into an empty
                                            // cell leaves "a".
                                            String sn = text.substring(0, 1);
                                            // preText is quoted, so special characters in it match
                                            // literally.
                                            if (!(StringUtils.isEmpty(preText) || !text.contains(preText))) {
                                                sn = text.replaceFirst(Pattern.quote(preText), "");
                                            }
                                            Logger.i("DeliveryTypeNumInputView", "showNext  : " + sn);
                                            editText.setText(sn);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("DeliveryTypeNumInputView", "showNext  : " + e.getMessage());
        }
    }

    /**
     * Public entry point; rebuilds every cell, so any text typed since is discarded.
     */
    public void setData(int maxCount, List<String> result) {
        initParams(maxCount, result);
    }

    /**
     * Returns each cell's text untrimmed in row-major order, with empty strings for blank cells,
     * so the list size matches the cell count; returns null if the walk throws.
     */
    public List<String> getResult() {
        try {
            int childCount = this.getChildCount();
            Logger.i("DeliveryTypeNumInputView", "focus  : " + childCount);
            List<String> list = new ArrayList<>();
            for (int index = 0; index < childCount; index++) {
                LinearLayout inputLayout = (LinearLayout) this.getChildAt(index);
                if (inputLayout != null) {
                    int subChildCount = inputLayout.getChildCount();
                    for (int j = 0; j < subChildCount; j++) {
                        View view = inputLayout.getChildAt(j);
                        if (view != null) {
                            final EditText editText = view.findViewById(R.id.et_input);
                            if (editText != null) {
                                list.add(editText.getText().toString());
                            }
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            Logger.e("DeliveryTypeNumInputView", "getResult  : " + e.getMessage());
            return null;
        }
    }
}

/*
 * Drives a RecyclerView for choosing a product spec and quantity. Each StateSpecs group gets a row
 * of tag views in a TagFlowLayout, and one final row holds a quantity EditText with minus and plus
 * buttons. Tag taps are stored in checkedSpecs, reported to OnSkuSelectListener, and followed by a
 * full rebind. Quantity lives in selectedNum: every text change goes through afterTextChanged and
 * then updateSelectNumView, where GoodPurChaseLimitUtils picks the styling and tip text and may
 * reset the number. initPurchaseLimit is expected before the quantity row handles text, because
 * updateSelectNumView uses purchaseLimitUtils without a null check.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.widget.flowlayout.FlowLayout;
import com.sollario.mall.base.widget.flowlayout.TagAdapter;
import com.sollario.mall.base.widget.flowlayout.TagFlowLayout;
import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;
import com.sollario.mall.goodbusiness.model.entity.SkuSpec;
import com.sollario.mall.goodbusiness.model.entity.StateSpecs;
import com.sollario.mall.goodbusiness.utils.GoodPurChaseLimitUtils;

import app.goods.popup.ComposeUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkuSpecsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_SELECT_NUM = 1;
    private Context context;
    private List<StateSpecs> specs;
    /**
     * Stays 100 until initPurchaseLimit copies the limit utility's maximum into it; the plus
     * button and some tip texts read it.
     */
    private int maxNum = 100;
    /**
     * Keys are spec-group adapter positions and values are the index of the chosen tag in that
     * group. Created lazily as a LinkedHashMap on the first tap unless setCheckedSpecs supplied a
     * map.
     */
    private Map<Integer, Integer> checkedSpecs;
    private boolean readOnly;
    /**
     * Set only from the constructor; when true, every position is treated as the quantity row.
     */
    private boolean empty = false;
    private OnSkuSelectListener listener;

    /**
     * Current quantity; written by initPurchaseLimit and afterTextChanged, and possibly reset
     * inside updateSelectNumView.
     */
    private int selectedNum;
    private int stockNum;
    private int quotaNum;
    private GoodPurChaseLimitUtils purchaseLimitUtils;
    /**
     * Gates the minus and plus click handlers; only updateSelectNumView changes it.
     */
    private boolean numEnabled;

    public SkuSpecsAdapter(Context context, List<StateSpecs> specs, boolean readOnly) {
        this.context = context;
        this.specs = specs;
        this.readOnly = readOnly;
        checkEmpty();
    }

    /**
     * Restyles the quantity row for selectedNum and may overwrite selectedNum with the minimum or
     * maximum, which afterTextChanged detects by comparing it with the parsed value.
     */
    private void updateSelectNumView(final SelectNumViewHolder selectHolder) {
        // Reports enabled first, so a branch that disables the controls later sends false as the
        // final state.
        if (listener != null) {
            listener.onEnableChanged(true);
        }
        setEditTextEnabled(selectHolder.numInput, true);

        // With no checkable spec or in read-only mode, the quantity is forced to the minimum,
        // every control is greyed out and numEnabled stays false.
        if (!ComposeUtils.hasCheckableSpecs(specs) || readOnly) {
            selectedNum = purchaseLimitUtils.getMinSkuNum();
            selectHolder.tipText.setText("库存不足");

            selectHolder.numInput.setBackgroundDrawable(context.getResources().getDrawable(2131166180));
            selectHolder.btnMinus.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
            selectHolder.iconMinus.setImageDrawable(context.getResources().getDrawable(2131165479));
            selectHolder.btnPlus.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
            selectHolder.iconPlus.setImageDrawable(context.getResources().getDrawable(2131165482));
            selectHolder.tipText.setVisibility(View.VISIBLE);
            numEnabled = false;
            if (listener != null) {
                listener.onEnableChanged(false);
            }
            return;
        }
        selectHolder.numInput.setBackgroundDrawable(context.getResources().getDrawable(2131166177));
        selectHolder.btnMinus.setBackgroundDrawable(context.getResources().getDrawable(2131166194));
        selectHolder.iconMinus.setImageDrawable(context.getResources().getDrawable(2131165478));
        selectHolder.btnPlus.setBackgroundDrawable(context.getResources().getDrawable(2131166196));
        selectHolder.iconPlus.setImageDrawable(context.getResources().getDrawable(2131165481));
        // Without a purchase limit the tip is cleared here; the switch below may show it again.
        if (purchaseLimitUtils.getPurchaseLimitMax() <= 0) {
            selectHolder.tipText.setVisibility(View.GONE);
            selectHolder.tipText.setText("");
        }
        //可以点击+-
        numEnabled = true;
        // The check result alone picks the branch. Codes outside 1 to 6 leave the active styling
        // and the tip as they were.
        switch (purchaseLimitUtils.getChekcResult(selectedNum)) {
            case 1:
                selectHolder.tipText.setVisibility(View.GONE);
                break;
            // Resets the quantity to the minimum, greys both buttons, locks the field and reports
            // disabled.
            case 2:
                selectHolder.btnMinus.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                selectHolder.iconMinus.setImageDrawable(context.getResources().getDrawable(2131165479));
                selectHolder.btnPlus.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                selectHolder.iconPlus.setImageDrawable(context.getResources().getDrawable(2131165482));
                selectedNum = purchaseLimitUtils.getMinSkuNum();
                selectHolder.tipText.setVisibility(View.VISIBLE);
                // Stock is checked before quota. With stockNum 0 and quotaNum 0 the stock text
                // wins. Because initPurchaseLimit stores quotaNum 0 when limits are off, any
                // positive stock reaches the quota text.
                if (stockNum <= 0) {
                    selectHolder.tipText.setText("库存不足");
                } else if (quotaNum <= 0) {
                    selectHolder.tipText.setText("购买数量达上限");
                } else if (purchaseLimitUtils.getPurchaseLimitMax() > 0) {
                    selectHolder.tipText.setText("已超过限购数量");
                } else {
                    selectHolder.tipText.setText("购买数量达上限");
                }
                setEditTextEnabled(selectHolder.numInput, false);
                if (listener != null) {
                    listener.onEnableChanged(false);
                }
                break;
            // Greys both buttons and locks the field but keeps selectedNum. The tip prefers the
            // minimum-order text over the limit text.
            case 3:
                if (purchaseLimitUtils.getMinSkuNum() > 1) {
                    selectHolder.tipText.setVisibility(View.VISIBLE);
                    selectHolder.tipText.setText(purchaseLimitUtils.getMinSkuNum() + "件起购");
                } else if (purchaseLimitUtils.getPurchaseLimitMax() > 0) {
                    selectHolder.tipText.setVisibility(View.VISIBLE);
                    // maxNum mirrors getMaxSkuNum as it stood at the last initPurchaseLimit call.
                    selectHolder.tipText.setText("限购" + maxNum + "件");
                } else {
                    selectHolder.tipText.setVisibility(View.GONE);
                }
                setEditTextEnabled(selectHolder.numInput, false);
                selectHolder.btnMinus.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                selectHolder.iconMinus.setImageDrawable(context.getResources().getDrawable(2131165479));
                selectHolder.btnPlus.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                selectHolder.iconPlus.setImageDrawable(context.getResources().getDrawable(2131165482));
                break;
            // Greys only the minus button and resets the quantity to the minimum.
            case 4:
                if (purchaseLimitUtils.getMinSkuNum() > 1) {
                    selectHolder.tipText.setVisibility(View.VISIBLE);
                    selectHolder.tipText.setText(purchaseLimitUtils.getMinSkuNum() + "件起购");
                } else {
                    // In this branch the minimum is at most 1, so the limit tip shows only when
                    // the quantity sits at that minimum and a limit exists.
                    if (purchaseLimitUtils.getMinSkuNum() == selectedNum && purchaseLimitUtils.getPurchaseLimitMax() > 0) {
                        selectHolder.tipText.setVisibility(View.VISIBLE);
                        selectHolder.tipText.setText("限购" + purchaseLimitUtils.getMaxSkuNum() + "件");
                    } else {
                        selectHolder.tipText.setVisibility(View.GONE);
                    }
                }
                // Assigned after the tip test, so the test above sees the typed value.
                selectedNum = purchaseLimitUtils.getMinSkuNum();
                selectHolder.btnMinus.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                selectHolder.iconMinus.setImageDrawable(context.getResources().getDrawable(2131165479));
                break;
            // Shows a limit tip, resets the quantity to the maximum and greys only the plus
            // button.
            case 5:
                selectHolder.tipText.setVisibility(View.VISIBLE);
                if (purchaseLimitUtils.getPurchaseLimitMax() > 0)
                    selectHolder.tipText.setText("限购" + maxNum + "件");
                else
                    selectHolder.tipText.setText("购买数量不能超过" + maxNum);
                selectedNum = purchaseLimitUtils.getMaxSkuNum();
                selectHolder.btnPlus.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                selectHolder.iconPlus.setImageDrawable(context.getResources().getDrawable(2131165482));
                break;
            // Changes only the tip and leaves both buttons active.
            case 6:
                if (purchaseLimitUtils.getPurchaseLimitMax() > 0) {
                    selectHolder.tipText.setVisibility(View.VISIBLE);
                    selectHolder.tipText.setText("限购" + purchaseLimitUtils.getMaxSkuNum() + "件");
                } else {
                    if (purchaseLimitUtils.getMinSkuNum() > 1) {
                        selectHolder.tipText.setVisibility(View.VISIBLE);
                        selectHolder.tipText.setText(purchaseLimitUtils.getMinSkuNum() + "件起购");
                    } else {
                        selectHolder.tipText.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkEmpty() {
        if (specs != null && specs.size() > 0) {
            empty = false;
        } else {
            empty = true;
        }
    }

    /**
     * Toggles cursor, focusability and enabled state together and swaps background and text
     * colour. The field's touch listener calls it with true, so a field locked here becomes
     * editable again on the next touch.
     */
    private void setEditTextEnabled(EditText editText, boolean enabled) {
        editText.setCursorVisible(enabled);
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
        editText.setEnabled(enabled);
        if (enabled) {
            editText.setBackgroundDrawable(context.getResources().getDrawable(2131166177));
            editText.setTextColor(context.getResources().getColor(2131034149));
        } else {
            editText.setBackgroundDrawable(context.getResources().getDrawable(2131166180));
            editText.setTextColor(context.getResources().getColor(2131034287));
        }
    }

    @Override
    public int getItemCount() {
        // One row per spec group plus the quantity row. For example, 3 groups give 4 rows:
        // positions 0 to 2 are specs and position 3 is quantity. A null or empty list gives only
        // the quantity row.
        return specs != null && specs.size() > 0 ? specs.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 groups, positions 0, 1 and 2 map to TYPE_ITEM and position 3 to TYPE_SELECT_NUM.
        if (getItemCount() > 0) {
            if (empty) {
                return TYPE_SELECT_NUM;
            }
            if (position == 0) {
                return TYPE_ITEM;
            } else if (position == getItemCount() - 1) {
                return TYPE_SELECT_NUM;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return -1;
        }
    }

    /**
     * setText fires the field's TextWatcher, so every call re-runs afterTextChanged and the limit
     * checks. The cursor is then moved to the end.
     */
    public void setNumText(SelectNumViewHolder holder, int num) {
        holder.numInput.setText("" + num);
        holder.numInput.setSelection(holder.numInput.getText().length());
    }

    /**
     * The map is kept as given, so later tag taps add to and remove from the caller's map.
     */
    public void setCheckedSpecs(Map<Integer, Integer> checkedSpecs) {
        this.checkedSpecs = checkedSpecs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Spec rows start at position 0, so the adapter position indexes specs directly.
            if (specs == null || specs.size() <= 0 || specs.get(position) == null ||
                    specs.get(position).getSpecList() == null) {
                return;
            }

            List<SkuSpec> values = specs.get(position).getSpecList();
            // A group with exactly one value is flagged to the flow layout unless the adapter is
            // read-only.
            final boolean onlyOne = (values != null && values.size() == 1);

            ((ItemViewHolder) holder).specFlow.setAdapter(new TagAdapter<SkuSpec>(values) {
                @Override
                public View getView(FlowLayout parent, int position, SkuSpec specValue) {
                    View view = LayoutInflater.from(context).inflate(2131427914, parent, false);
                    TextView tv = (TextView) view.findViewById(2131233089);
                    // The state string picks the style and is also kept as the tag on both the
                    // text view and its container. A state outside the three known values leaves
                    // default styling and a null tag.
                    if ("state_uncheckable".equals(specValue.getState())) {
                        tv.setBackgroundDrawable(context.getResources().getDrawable(2131166179));
                        tv.setTextColor(context.getResources().getColor(2131034288));
                        tv.setTag("state_uncheckable");
                    } else if ("state_checkable".equals(specValue.getState())) {
                        tv.setBackgroundDrawable(context.getResources().getDrawable(2131166170));
                        tv.setTextColor(context.getResources().getColorStateList(2131034149));
                        tv.setTag("state_checkable");
                    } else if ("state_checked".equals(specValue.getState())) {
                        tv.setBackgroundDrawable(context.getResources().getDrawable(2131166183));
                        tv.setTextColor(context.getResources().getColorStateList(2131034366));
                        tv.setTag("state_checked");
                    }
                    tv.setText(specValue.getValue());
                    view.setTag(tv.getTag());
                    return view;
                }
            });
            if (onlyOne && !readOnly) {
                ((ItemViewHolder) holder).specFlow.setOnlyOneSpec(true);
            }
            TagFlowLayout.OnSelectListener onSelectListener = new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Only the first index of the selected set is kept. An empty set removes the
                    // group's entry. Choosing the second tag of group 1 stores 1 -> 1.
                    List<Integer> pos = new ArrayList<>(selectPosSet);
                    if (checkedSpecs == null) {
                        checkedSpecs = new LinkedHashMap<>();
                    }
                    if (pos.size() > 0) {
                        // position is the final parameter captured at bind time, not the tag index
                        // that the inner getView also calls position.
                        checkedSpecs.put(position, pos.get(0));
                    } else {
                        if (checkedSpecs.containsKey(position)) {
                            checkedSpecs.remove(position);
                        }
                    }
                    if (listener != null) {
                        // The listener receives the live map itself together with the current
                        // quantity.
                        listener.onSpecSelected(checkedSpecs, selectedNum);
                    }
                    // A full rebind redraws every group's tag states and re-runs the quantity
                    // row's bind, which re-validates selectedNum.
                    notifyDataSetChanged();
                }
            };
            ((ItemViewHolder) holder).specFlow.setOnSelectListener(onSelectListener);

            ((ItemViewHolder) holder).titleText.setText(specs.get(position).getName());
            ((ItemViewHolder) holder).itemView.setVisibility(View.VISIBLE);
        } else if (holder instanceof SelectNumViewHolder) {
            final SelectNumViewHolder selectHolder = (SelectNumViewHolder) holder;
            // Triggers the TextWatcher, so each bind passes selectedNum through
            // updateSelectNumView again.
            setNumText(selectHolder, selectedNum);
            // Keeps the field from taking focus on bind; the touch listener turns focus back on.
            selectHolder.numInput.setFocusable(false);
            selectHolder.numInput.setCursorVisible(false);

            selectHolder.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only writes selectedNum - 1 into the field. The watcher parses it and sets
                    // selectedNum. onDecrease fires even when the controls are disabled.
                    if (selectedNum >= 1 && numEnabled) {
                        setNumText(selectHolder, selectedNum - 1);
                    }
                    if (listener != null) {
                        listener.onDecrease();
                    }
                }
            });
            selectHolder.btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes selectedNum + 1, which then goes through afterTextChanged and
                    // updateSelectNumView. onIncrease fires whether or not the text changed.
                    if (selectedNum <= maxNum && numEnabled) {
                        setNumText(selectHolder, selectedNum + 1);
                    }
                    if (listener != null) {
                        listener.onIncrease();
                    }
                }
            });
            //焦点交给外层容器，数量输入框不获取焦点
            selectHolder.container.requestFocus();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(2131427790, parent, false));
                break;
            case TYPE_SELECT_NUM:
                holder = new SelectNumViewHolder(LayoutInflater.from(context).inflate(2131427789, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Holds the title and the tag flow of one spec group.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private TextView titleText;
        private TagFlowLayout specFlow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(2131231499);
            titleText = (TextView) itemView.findViewById(2131233100);
            specFlow = (TagFlowLayout) itemView.findViewById(2131231156);
        }
    }

    /**
     * Each instance owns its own TextWatcher, attached once at construction.
     */
    protected class SelectNumViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private View btnMinus;
        private View btnPlus;
        private ImageView iconMinus;
        private ImageView iconPlus;
        private EditText numInput;
        private TextView tipText;

        public SelectNumViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(2131231883);
            btnMinus = itemView.findViewById(2131231477);
            btnPlus = itemView.findViewById(2131231485);
            iconMinus = (ImageView) itemView.findViewById(2131231320);
            iconPlus = (ImageView) itemView.findViewById(2131231360);
            numInput = (EditText) itemView.findViewById(2131233086);
            tipText = (TextView) itemView.findViewById(2131232915);
            // textWatcher is an instance-field initializer, which Java runs before the constructor
            // body, so it is already set here.
            numInput.addTextChangedListener(textWatcher);
            // Returning false lets the EditText still process the touch after being re-enabled.
            numInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setEditTextEnabled(numInput, true);
                    return false;
                }
            });
        }
        /**
         * The one path that changes selectedNum from user input; minus, plus and binding all reach
         * it through setNumText.
         */
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String input = s.toString();
                    // An empty field counts as the minimum, or 1 before initPurchaseLimit. The
                    // field text itself stays empty unless the check below rewrites it.
                    if (StringUtils.isEmpty(input)) {
                        if (purchaseLimitUtils != null) {
                            input = "" + purchaseLimitUtils.getMinSkuNum();
                        } else {
                            input = "1";
                        }
                    }
                    // Non-numeric text or a number beyond int range throws here; the catch only
                    // logs it, and selectedNum and the field stay unchanged.
                    int num = Integer.parseInt(input);
                    Logger.i("SkuSpecsAdapter", "onTextChanged == : " + num);
                    selectedNum = num;
                    updateSelectNumView(SelectNumViewHolder.this);
                    // If updateSelectNumView changed the quantity, the corrected value is written
                    // back. That write re-enters this watcher, and the nested pass reports to the
                    // listener once the value holds. For example, 120 clamped to 99 writes "99",
                    // and the second pass calls onSpecSelected with 99.
                    if (num != selectedNum) {
                        Logger.i("SkuSpecsAdapter", "default  : " + selectedNum);
                        setNumText(SelectNumViewHolder.this, selectedNum);
                    } else if (listener != null) {
                        Logger.i("SkuSpecsAdapter", "callback");
                        listener.onSpecSelected(checkedSpecs, selectedNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("SkuSpecsAdapter","onTextChanged  : "+e.getMessage());
                }
            }
        };
    }

    /**
     * Builds the limit utility on first use and re-initialises it on each call. selectNum goes
     * only to the utility; selectedNum is seeded from the minimum only while it is not positive.
     */
    public void initPurchaseLimit(OptionalSkuPurchaseLimit purchaseLimit, int selectNum, int stockNum, int quotaNum, boolean enablePurLimit) {
        if (purchaseLimitUtils == null) {
            purchaseLimitUtils = new GoodPurChaseLimitUtils();
        }
        purchaseLimitUtils.initData(purchaseLimit, stockNum, selectNum);
        this.stockNum = stockNum;

        if (enablePurLimit) {
            this.quotaNum = quotaNum;
            int limitMax = purchaseLimitUtils.getMaxSkuNum();
            int onceMax = this.quotaNum;
            // Takes the smaller of the limit maximum and quotaNum. With a limit of 10 and a quota
            // of 3 the maximum becomes 3; with 2 and 3 it stays 2. A quota of 0 makes it 0.
            int max = limitMax <= onceMax ? purchaseLimitUtils.getMaxSkuNum() : onceMax;
            purchaseLimitUtils.setMaxSkuNum(max);
        } else {
            this.quotaNum = 0;
        }
        if (selectedNum <= 0) {
            selectedNum = purchaseLimitUtils.getMinSkuNum();
        }
        // Copied last so maxNum reflects the quota-adjusted maximum.
        maxNum = purchaseLimitUtils.getMaxSkuNum();
    }

    public void setListener(OnSkuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives button taps, spec selections as a position-to-index map with the quantity, and
     * whether the quantity controls are currently active.
     */
    public interface OnSkuSelectListener {
        void onIncrease();

        void onDecrease();

        void onSpecSelected(Map<Integer, Integer> posMap, int quantity);

        void onEnableChanged(boolean enabled);
    }

}

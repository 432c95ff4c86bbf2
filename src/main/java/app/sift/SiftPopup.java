/*
 * Shows a full-screen filter popup in which each option group becomes a titled flow layout of
 * value tags. setOptions builds the rows and gathers every tag as an OptionItem in allItems. On
 * OK, commitSelection compares the tags now in "state_checked" with the set committed last time,
 * and only when they differ does it send the listener a map from option id to chosen values. Reset
 * rebuilds the rows from the saved options. Showing and hiding share one value animator that fades
 * the background while the content panel plays its slide animation; the popup is dismissed only
 * when the hide animation ends.
 */
package app.sift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseActivity;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.base.widget.flowlayout.searchhistory.IrregularGridFlowLayout;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsResp;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：筛选项
 */
public class SiftPopup extends PopupWindow {
    private Context context;
    private BaseActivity activity;
    private LinearLayout contentLayout;
    private LinearLayout backgroundLayout;
    private LinearLayout optionContainer;
    /**
     * Last non-empty list given to setOptions; reset rebuilds the rows from it.
     */
    private List<ProductOptionsResp> options = null;
    /**
     * Items included in the last commit; null until the first commit and compared with the current
     * state on each confirm.
     */
    private List<OptionItem> checkedItems = null;
    /**
     * Every tag built for the current options; setOptions clears it before rebuilding so it never
     * mixes old and new rows.
     */
    private List<OptionItem> allItems;

    public interface OptionSelectListener {
        /**
         * Gets null instead of an empty map when nothing is checked.
         */
        void onOptionsSelected(Map<String, List<String>> map);
    }

    private OptionSelectListener selectListener;
    private ValueAnimatorHelper animator;
    private Animation showAnim, hideAnim;
    private View rootView;
    private View anchorView;

    public SiftPopup(BaseActivity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        initView();
    }

    private void initView() {
        // One 300 ms 0-to-1 animator serves both directions; animateIn and animateOut swap its
        // update listener before each run.
        animator = new ValueAnimatorHelper(300L, 0.0F, 1.0F);
        rootView = View.inflate(context, 2131427910, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.container);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.background);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.optionContainer);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // The popup window itself never takes focus; the root view is made focusable above so the
        // key listener below can receive the back key.
        setFocusable(false);
        setOutsideTouchable(true);

        showAnim = AnimationUtils.loadAnimation(context, R.anim.collect_option_in);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.collect_option_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits until the slide-out animation ends, so the panel stays visible
                // while it animates away.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The background gets a resource whose alpha applyBackgroundAlpha then drives from the
        // animator.
        backgroundLayout.setBackgroundResource(2131034153);
        setBackgroundDrawable(new BitmapDrawable());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = ((int) event.getX());
                int contentLeft = contentLayout.getLeft();

                // a tap left of the content panel closes the popup
                if (event.getAction() == MotionEvent.ACTION_UP && x < contentLeft) {
                    dismissPopup();
                }

                // Every touch is consumed, so touches never pass through to the window behind,
                // even those inside the panel.
                return true;
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back closes the popup on key-down only; returning true consumes all keys
                    // while the root view has focus.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPopup();
                    }
                }
                return true;
            }
        });
        rootView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reset clears tag states by rebuilding the rows; it does not notify the listener
                // or change the last committed set.
                reset();
            }
        });
        rootView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                try {
                    // Commit runs only when there are tags, but the popup closes either way.
                    if (allItems != null && allItems.size() > 0)
                        commitSelection();
                    dismissPopup();
                } catch (Exception e) {
                    Logger.e("SiftPopup", "onClick  : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the new selection and a change flag. A tag counts as changed if it is checked now but
     * was not committed, or was committed but is unchecked now. For example, committed {A,B} with
     * only A checked now flags B as changed and sends {A}. Matching uses OptionItem.equals on id
     * and value, so tags rebuilt by reset still match earlier ones.
     */
    private void commitSelection() {
        try {
            if (allItems == null || allItems.size() <= 0) {
                return;
            }
            List<OptionItem> checkItems = new ArrayList<>();
            boolean changed = false;
            for (OptionItem item : allItems) {
                if (item == null) {
                    continue;
                }
                if ("state_checked".equals(item.getState())) {
                    if (checkedItems == null || !checkedItems.contains(item)) {
                        if (!changed)
                            changed = true;
                    }
                    checkItems.add(item);
                } else {
                    if (checkedItems != null && checkedItems.contains(item)) {
                        if (!changed)
                            changed = true;
                    }
                }
            }
            boolean hasItems = checkItems.size() > 0;
            // With nothing checked now, any earlier non-empty commit counts as a change, so the
            // listener can receive null to clear filters; with no earlier commit it stays
            // unchanged and nothing is sent.
            if (!hasItems) {
                if (checkedItems != null && checkedItems.size() > 0)
                    changed = true;
            }
            // The new selection replaces the old one even when nothing changed.
            checkedItems = checkItems;

            Map<String, List<String>> map = null;
            if (hasItems) {
                map = new HashMap<>();
                for (OptionItem item : checkedItems) {
                    // Groups values by option id, skipping items with empty ids; tags (color,red),
                    // (color,blue), (size,L) become {color:[red,blue], size:[L]}.
                    if (item == null || StringUtils.isEmpty(item.getOptionId())) {
                        continue;
                    }
                    if (map.get(item.getOptionId()) != null) {
                        map.get(item.getOptionId()).add(item.getValue());
                    } else {
                        List<String> temp = new ArrayList<>();
                        temp.add(item.getValue());
                        map.put(item.getOptionId(), temp);
                    }
                }
            }
            // The listener hears only about real changes, so confirming the same selection twice
            // gives a single callback.
            if (selectListener != null && changed) {
                selectListener.onOptionsSelected(map);
            }
        } catch (Exception e) {
            Logger.e("SiftPopup", "decideOption  : " + e.getMessage());
        }
    }

    private void reset() {
        try {
            // With no saved options setOptions returns early, so reset leaves the views as they
            // are.
            setOptions(options);
        } catch (Exception e) {
            Logger.e("SiftPopup", "reset  : " + e.getMessage());
        }
    }

    /**
     * Each non-empty value becomes a tag in "state_checkable" state, added to both this row's
     * adapter and the shared allItems. A null list throws inside the try, so that row is left
     * without an adapter and only a log entry is written.
     */
    private void setFlowLayoutAdapter(IrregularGridFlowLayout flowLayout, String optionId, List<String> list) {
        try {
            List<OptionItem> datas = new ArrayList<>();
            for (String str : list) {
                if (StringUtils.isEmpty(str)) {
                    continue;
                }
                OptionItem item = new OptionItem();
                item.setOptionId(optionId);
                item.setValue(str);
                item.setState("state_checkable");
                datas.add(item);
            }
            if (allItems == null) {
                allItems = new ArrayList<>();
            }
            allItems.addAll(datas);
            SpecTagAdapter adapter = new SpecTagAdapter(context, datas);
            flowLayout.setAdapter(adapter);
        } catch (Exception e) {
            Logger.e("SiftPopup", "setFlowLayoutAdapter  : " + e.getMessage());
        }
    }

    public void applyBackgroundAlpha(float alpha) {
        // Maps 0..1 onto 0..255 by truncating, so 0.5 gives 127.
        backgroundLayout.getBackground().setAlpha((int) (alpha * 255));
        setFocusable(false);
    }

    private void animateIn() {
        // Fades the background from clear to full while the panel plays its show animation.
        animator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float p) {
                applyBackgroundAlpha(p);
            }
        });
        animator.startRangeAnimation();
        if (contentLayout != null)
            contentLayout.startAnimation(showAnim);
    }

    private void animateOut() {
        animator.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
            @Override
            public void onUpdate(float p) {
                // Inverts progress so the background fades from full to clear during the hide
                // animation.
                applyBackgroundAlpha(1.0f - p);
            }
        });
        animator.startRangeAnimation();
        if (contentLayout != null)
            contentLayout.startAnimation(hideAnim);
    }

    public void dismissWithAnimation() {
        // Does nothing when hidden; while the hide animation runs isShowing is still true, so a
        // second call starts it again.
        if (isShowing())
            animateOut();
    }


    public void dismissPopup() {
        dismissWithAnimation();
    }

    public void setOptions(List<ProductOptionsResp> list) {
        // Null or empty input is ignored, so the current rows and saved options stay in place.
        if (optionContainer == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        options = list;
        optionContainer.removeAllViews();
        if (allItems == null) {
            allItems = new ArrayList<>();
        } else {
            allItems.clear();
        }
        for (ProductOptionsResp resp : list) {
            if (resp == null) {
                continue;
            }
            // Builds one row per non-null option, with the option name (empty if missing) as its
            // title and its values as tags.
            View itemView = LayoutInflater.from(context).inflate(2131427649, null);
            TextView name = (TextView) itemView.findViewById(R.id.specName);
            IrregularGridFlowLayout flowLayout = (IrregularGridFlowLayout) itemView.findViewById(R.id.specLayout);
            name.setText(StringUtils.isEmpty(resp.getOptionName()) ? "" : resp.getOptionName());
            setFlowLayoutAdapter(flowLayout, resp.getOptionId(), resp.getList());
            optionContainer.addView(itemView);
        }
    }

    public void setOnSelectListener(OptionSelectListener l) {
        this.selectListener = l;
    }

    /**
     * The anchor is stored even when already showing, but the popup is shown and animated in only
     * when it is hidden, placed at the top with no offset.
     */
    public void showAt(View view) {
        this.anchorView = view;
        if (!isShowing()) {
            setFocusable(false);
            showAtLocation(view, Gravity.TOP, 0, 0);
            VdsAgent.showAtLocation(this, view, Gravity.TOP, 0, 0);
            animateIn();
        }
    }

    /**
     * A tag keyed by option id and value; its state holds either "state_checkable" or
     * "state_checked".
     */
    class OptionItem {
        private String optionId;
        private String value;
        private String state;

        public String getOptionId() {
            return optionId;
        }

        public String getState() {
            return state;
        }

        public String getValue() {
            return value;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Two items are equal when option id and value match; if the other item's id or value is
         * empty the result is false, so such items never match in contains.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            OptionItem options = (OptionItem) obj;
            if (!StringUtils.isEmpty(options.getOptionId()) && !StringUtils.isEmpty(options.getValue())) {
                return options.getOptionId().equals(this.getOptionId()) && options.getValue().equals(this.getValue());
            } else {
                return false;
            }
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

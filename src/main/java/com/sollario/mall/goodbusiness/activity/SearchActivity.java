/*
 * Runs a product search screen. Typing asks SearchPresenter for related suggestions, and the
 * presenter answers through showSearchRelated. Before any search the screen shows stored history
 * tags and, except for category searches, hot-search tags. Submitting a keyword through the
 * keyboard, a suggestion or a tag goes to search, which records it, puts a result fragment into
 * R.id.frameLayout and hides the suggestion panel (R.id.main). Clicking the box again, or pressing
 * tv_action, calls showSearchPanel, which drops the result fragment. searchTxt, fragmentAll and
 * mStringList are shared state that these paths read and reset.
 */
package com.sollario.mall.goodbusiness.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.widget.flowlayout.searchhistory.IrregularGridFlowLayout;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryAdapter;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryTagAdapter;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.model.AttrSearchModel;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.RespHotSearch;
import com.sollario.mall.goodbusiness.model.entity.RespSearchRelated;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;
import com.sollario.mall.goodbusiness.page.productview.SearchRecyclerFragment;
import com.sollario.mall.goodbusiness.widget.DeleteEditText;

import app.location.service.AnalyticsManager;
import app.location.service.GrowingIOHelper;
import app.colleague.share.DialogUtils;
import app.goods.popup.SearchHistory;
import app.presenter.SearchPresenter;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;
import app.view.SearchView;

import java.util.ArrayList;
import java.util.List;


/**
 * Implements SearchView so the presenter can push hot words and suggestions here, and the
 * long-click listener so history tags can be deleted one at a time.
 */
public class SearchActivity extends MvpMallBaseActivity<SearchView, SearchPresenter> implements SearchView, SearchHistoryTagAdapter.OnItemLongClickListener {
    private DeleteEditText etSearch;
    private View layoutToolbar;
    private IrregularGridFlowLayout flowLayoutHistory;
    private IrregularGridFlowLayout flowLayoutHot;
    private ImageView ivDeleteGroup;
    private SearchHistoryAdapter historyAdapter;
    private View layoutSearchHistory;

    /**
     * Intent extra keys read in onCreate; any of them may be absent, leaving the matching field
     * null.
     */
    public static final String SEARCH_TXT = "searchTxt";
    public static final String SEARCHType = "searchType";
    public static final String SEARCH_CategoryId = "searchCategoryId";
    private String businessId;
    private String searchType;
    private String searchFrom;
    private String searchTextTips;
    /**
     * The history adapter keeps this list, so showSearchHistory refills the same instance rather
     * than replacing it.
     */
    private List<String> mStringList;
    private LinearLayout relateContentLayout;
    //当前的查询搜索
    private String mSearchContent;

    /**
     * Set on etSearch after a search; a later click on the box finds it and switches the button
     * row. The shown code never clears it.
     */
    private final String TAG_CLICKED = "tag_clicked";

    /**
     * Both placeholder hints count as no input when the keyboard search key is pressed, so the
     * placeholder itself is never searched.
     */
    private final String Hint_Default = "搜索";
    private final String Hint_Category = "请输入商品名称";
    /**
     * Only SEARCHType_Category changes behaviour here: hot words are not fetched and the category
     * hint is used. A null or other type takes the default path.
     */
    public static final String SEARCHType_Default = "v1";
    public static final String SEARCHType_Coupon = "v2";//优惠券
    public static final String SEARCHType_Category = "v3";
    private String childId;

    /**
     * Built in search and set to null by showSearchPanel. Every search drops the previous instance
     * and builds a fresh fragment for the new query.
     */
    private RecyclerViewFragment fragmentAll;
    /**
     * Starts as the intent text and then holds the last submitted query; onTextChanged skips
     * suggestion requests when the box text equals it.
     */
    private String searchTxt;
    /**
     * Passed with searchType into AttrSearchModel when the result fragment is built.
     */
    private String searchCagegoryId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchTxt = getIntent().getStringExtra(SEARCH_TXT);
        searchCagegoryId = getIntent().getStringExtra(SEARCH_CategoryId);
        searchType = getIntent().getStringExtra(SEARCHType);
        // Keeps the keyboard closed on entry, even though setupView ends by focusing the box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setupView() {
        StatusBarUtils.setLightStatusBar(this, true);
        layoutToolbar = findViewById(R.id.toolbar);
        // Pads the toolbar by the status bar height so its content sits below the light status bar
        // set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ivDeleteGroup = findViewById(R.id.iv_delete_group);

        layoutSearchHistory = findViewById(R.id.layout_search_history);
        flowLayoutHistory = findViewById(R.id.flowlayout_history);
        flowLayoutHot = findViewById(R.id.flowlayout_hot);
        relateContentLayout = findViewById(R.id.layout_search_related);
        etSearch = (DeleteEditText) findViewById(R.id.et_search);
        etSearch.setHint(Hint_Default);
        // Prefills the box with the passed text and puts the cursor after it.
        if (!StringUtils.isEmpty(searchTxt)) {
            etSearch.setText(searchTxt);
            etSearch.setSelection(searchTxt.length());
        }
        // Hidden until showHotSearch receives at least one hot word.
        findViewById(R.id.layout_flowlayout_hot).setVisibility(View.GONE);
        if (!SEARCHType_Category.equals(searchType)) {
            getPresenter().fetchHotSearch();
        } else {
            etSearch.setHint(Hint_Category);
        }
        etSearch.setHintTextColor(getResources().getColor(R.color.focus_text_hint));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Example: the box is empty and the hint is still the default placeholder, so
                    // mSearchContent becomes null and search shows a toast. If showHotSearch has
                    // replaced the hint with a shading word, that word is searched.
                    mSearchContent = etSearch.getText().toString();
                    if (StringUtils.isEmpty(mSearchContent)) {
                        mSearchContent = etSearch.getHint().toString();
                        if (Hint_Default.equals(mSearchContent) || Hint_Category.equals(mSearchContent)) {
                            mSearchContent = null;
                        }

                    }
                    search(mSearchContent);
                    // Returning true consumes the search action; any other action returns false
                    // and gets default handling.
                    return true;
                }
                return false;
            }
        });

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so touches still reach the normal EditText handling and its click
                // listener.
                return false;
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the untrimmed text, so "shoes " against searchTxt "shoes" still
                // fetches, while the presenter receives the trimmed text.
                if (!s.toString().equals(searchTxt)) {
                    getPresenter().fetchSearchRelated(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        layoutSearchHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the keyboard when a touch on the history area ends. Returning true
                // consumes the touch sequence for this layout.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.hideKeyboard(SearchActivity.this, etSearch);
                }
                return true;
            }
        });


        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is present only after a search has run; clicking then shows tv_action
                // again so the user can go back to the panel.
                if (TAG_CLICKED.equals(v.getTag())) {
                    adjustEditTextSearch(false);
                }

                etSearch.requestFocus();
                etSearch.setCursorVisible(true);
                // Reopening the panel discards fragmentAll, so the next search builds a new result
                // fragment.
                showSearchPanel();
            }
        });

        ivDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(SearchActivity.this, getString(R.string.str_search_delete), "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After clearing storage, the history is re-read, which is now empty, so
                        // showSearchHistory hides the history group.
                        SearchHistory.clearHistory(SearchActivity.this);
                        showSearchHistory(SearchHistory.getHistory(SearchActivity.this));
                        historyAdapter.notifyDataChanged();
                    }
                }, true);

            }
        });
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While back is visible, tv_action returns to the suggestion panel and closes the
                // keyboard instead of leaving the screen. adjustEditTextSearch makes back visible
                // in both of its branches.
                if (findViewById(R.id.back).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.main).setVisibility(View.GONE);
                    showSearchPanel();
                    findViewById(R.id.tv_action).setVisibility(View.GONE);
                    etSearch.clearFocus();
                    etSearch.setCursorVisible(false);
                    KeyboardUtils.hideKeyboard(SearchActivity.this, etSearch);
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after the click listener is set: the tag is not yet present, so the click only
        // focuses the box and shows the panel, loading history.
        etSearch.performClick();
        etSearch.setFocusable(true);
        etSearch.requestFocus();

    }


    /*
     * 切换返回按钮和操作按钮的显示
     */
    private void adjustEditTextSearch(boolean isVisiable) {
        // true hides tv_action (results are showing), false shows it; back ends visible either
        // way.
        if (isVisiable) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_action).setVisibility(View.GONE);
        } else {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_action).setVisibility(View.VISIBLE);
        }

    }


    private void search(String query) {
        // Null or empty queries stop here with a toast, so nothing is tracked, saved or searched.
        if (StringUtils.isEmpty(query)) {
            ToastUtils.showShortToast(SearchActivity.this, "请输入搜索内容");
            return;
        }
        AnalyticsManager.getInstance().trackEvent(context, BaiduEventEnum.E10012, "搜索词", query);
        GrowingIOHelper.setEvarValue("searchword", query);
        // Set before setText below, so the text watcher sees equal text and does not request
        // suggestions for the submitted query.
        searchTxt = query;
        // Saved before the results are shown, so the next showSearchHistory call lists it.
        SearchHistory.saveKeyword(this, query);

        adjustEditTextSearch(true);
        etSearch.setCursorVisible(false);
        etSearch.clearFocus();
        etSearch.setTag(TAG_CLICKED);
        etSearch.setText(query);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // Removes whatever fragment currently fills the frame in the same transaction that adds
        // the result fragment.
        RecyclerViewFragment oldRecyclerViewFragment = (RecyclerViewFragment) supportFragmentManager.findFragmentById(R.id.frameLayout);
        if (null != oldRecyclerViewFragment) {
            transaction.remove(oldRecyclerViewFragment);
        }

        if (null != fragmentAll) {
            fragmentAll.reportEvent();
        }
        fragmentAll = SearchRecyclerFragment.newInstance(new RecyclerViewTemp(1, query),
                new AttrSearchModel(searchCagegoryId, searchType));

        transaction.replace(R.id.frameLayout, fragmentAll);

        // Allows state loss so the commit does not throw if the activity state has already been
        // saved.
        transaction.commitAllowingStateLoss();

        // Set after the commit; each page of data the fragment delivers closes the keyboard again.
        fragmentAll.setPageListener(new RecyclerViewFragment.OnGoodsPageListener() {
            @Override
            public void onPageData(GoodsPageData data) {
                KeyboardUtils.hideKeyboard(SearchActivity.this, etSearch);
            }
        });

        // Hides the suggestion panel so only the results remain.
        findViewById(R.id.main).setVisibility(View.GONE);

        KeyboardUtils.hideKeyboard(this, etSearch);
    }


    /**
     * Rebuilds the suggestion rows from matchs. Each row is drawn in the light colour, and the
     * first occurrence of focus is drawn in the important colour. Example: with focus "ab" and row
     * "xabc", indexOf gives 1 and the highlight spans characters 1 to 3. A null or empty list only
     * hides the suggestion title.
     */
    private void showRelateView(LinearLayout layoutRelate, List<String> matchs, final String focus) {
        if (layoutRelate != null && matchs != null && matchs.size() > 0) {
            try {
                layoutRelate.removeAllViews();
                for (int i = 0; i < matchs.size(); i++) {
                    final String str = matchs.get(i);
                    // Empty entries get no row, but they still count in i for the divider check
                    // below.
                    if (StringUtils.isEmpty(str)) {
                        continue;
                    }
                    View view = View.inflate(SearchActivity.this, R.layout.list_item_search_related, null);
                    TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                    View viewSplit = view.findViewById(R.id.view_split);
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.focus_text_light)), 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int indexStart = str.indexOf(focus);
                    if (indexStart >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.focus_text_important)), indexStart, indexStart + focus.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvContent.setText(spannableString);
                    // Every row shows a divider except the one at the last list index.
                    if (i + 1 < matchs.size()) {
                        viewSplit.setVisibility(View.VISIBLE);
                    } else {
                        viewSplit.setVisibility(View.GONE);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the suggestion title and then runs the full search for this
                            // row's text.
                            findViewById(R.id.str_search_related).setVisibility(View.GONE);
                            search(str);
                        }
                    });
                    layoutRelate.addView(view);
                }
            } catch (Exception e) {
                Logger.e("MallBaseActivity", "showRelateView  : " + e.getMessage());
            }
        } else {
            findViewById(R.id.str_search_related).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(final int position) {


        DialogUtils.showConfirmDialog(this, getString(R.string.str_search_delete_one), "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position indexes the stored history; re-reading it refills mStringList and
                // notifies the existing adapter.
                SearchHistory.removeHistoryAt(SearchActivity.this, position);
                showSearchHistory(SearchHistory.getHistory(SearchActivity.this));
            }
        }, true);

    }


    private void showSearchHistory(List<String> searchHistory) {

        // Created once and then cleared and refilled in place, because the adapter built below
        // keeps this same list.
        if (mStringList == null) {
            mStringList = new ArrayList<>();
        }
        mStringList.clear();
        mStringList.addAll(searchHistory);

        if (mStringList != null && mStringList.size() > 0) {
            Logger.i("MallBaseActivity", "showSearchHistory  : " + mStringList);
            findViewById(R.id.layout_search_history_group).setVisibility(View.VISIBLE);
            if (historyAdapter == null) {
                historyAdapter = new SearchHistoryAdapter(SearchActivity.this, mStringList);
                historyAdapter.setOnItemLongClickListener(this);
                historyAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String searchContent, int pos) {
                        search(searchContent);
                    }
                });
                // The history tags show at most three lines.
                flowLayoutHistory.setLimitLineCount(3);
                flowLayoutHistory.setAdapter(historyAdapter);
            } else {
                // The adapter already exists, so it only needs to redraw from the refilled list.
                historyAdapter.notifyDataChanged();
            }
        } else {

            findViewById(R.id.layout_search_history_group).setVisibility(View.GONE);
        }
    }

    private void showSearchPanel() {
        // Shows both panel containers again; R.id.main is the one search hides.
        findViewById(R.id.search_main).setVisibility(View.VISIBLE);
        findViewById(R.id.main).setVisibility(View.VISIBLE);
        if (null != fragmentAll) {
            // The old result fragment reports its event before the reference is dropped.
            fragmentAll.reportEvent();
        }
        fragmentAll = null;
        showSearchHistory(SearchHistory.getHistory(this));
    }

    @Override
    public void showHotSearch(RespHotSearch search) {

        // A null response hides the hot-word section and leaves the hint unchanged.
        if (search == null) {
            findViewById(R.id.layout_flowlayout_hot).setVisibility(View.GONE);
            return;
        }
        try {
            List<String> hots = search.getHots();
            if (hots != null && hots.size() > 0) {
                findViewById(R.id.layout_flowlayout_hot).setVisibility(View.VISIBLE);
                // A new adapter is built on every call; hot tags also run search directly.
                SearchHistoryAdapter hotAdapter = new SearchHistoryAdapter(SearchActivity.this, hots);
                hotAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String searchContent, int pos) {
                        search(searchContent);
                    }
                });
                // Hot tags are limited to three lines, like the history tags.
                flowLayoutHot.setLimitLineCount(3);
                flowLayoutHot.setAdapter(hotAdapter);
            } else {
                findViewById(R.id.layout_flowlayout_hot).setVisibility(View.GONE);
            }

            // Only the first non-empty shading becomes the hint, and the keyboard search action
            // searches it when the box is empty.
            List<String> hints = search.getShadings();

            if (hints != null && hints.size() > 0) {
                String hint = hints.get(0);
                if (!StringUtils.isEmpty(hint)) {
                    etSearch.setHint(hint);
                }
            }
        } catch (Exception e) {
            Logger.e("MallBaseActivity", "showHotSearch  : " + e.getMessage());
        }

    }

    @Override
    public void showSearchRelated(RespSearchRelated related, String focus) {
        // An empty or missing list hides the suggestion title and clears rows from an earlier
        // request.
        if (related != null && related.getList() != null && related.getList().size() > 0) {
            try {
                findViewById(R.id.str_search_related).setVisibility(View.VISIBLE);
                // Looks the layout up again only if the field set in setupView is null.
                if (relateContentLayout == null) {
                    relateContentLayout = findViewById(R.id.layout_search_related);
                }

                showRelateView(relateContentLayout, related.getList(), focus);
            } catch (Exception e) {
                Logger.e("MallBaseActivity", "showSearchRelated  : " + e.getMessage());
            }
        } else {
            findViewById(R.id.str_search_related).setVisibility(View.GONE);
            if (relateContentLayout != null) {
                relateContentLayout.removeAllViews();
            }
        }
    }

    @Override
    public SearchPresenter createPresenter() {
        // The presenter gets this activity as its view for the hot-word and suggestion callbacks.
        return new SearchPresenter(this);
    }

}

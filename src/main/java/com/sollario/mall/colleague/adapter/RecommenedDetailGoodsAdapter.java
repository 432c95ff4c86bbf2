/*
 * Binds product recommendations, each with an optional group-buy, into a RecyclerView section that
 * can end with a loading footer. setData first puts each group's founder at the head of its user
 * list and resets that founder's expand flag, then stores the list and refreshes. For each
 * recommendation row, onBindViewHolder fills product text and image, founder avatar and name, and
 * progress text. It also fills an avatar grid sized from the remaining screen width and wires
 * buttons that route an ActionEntity through ActionRouter and report to the optional
 * OnRecommendListener. Expand state lives in a map keyed by founder user id, so rebinding a
 * recycled row restores it, and columnCount is one field shared by all rows and recomputed on
 * every bind.
 */
package com.sollario.mall.colleague.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.model.CommunityRecommend;
import com.sollario.mall.colleague.model.RecommendGroup;
import com.sollario.mall.colleague.view.LinearFrameLayout;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import action.ActionRouter;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommenedDetailGoodsAdapter extends HomeContainerAdapter {
    /**
     * Expand flag per founder, keyed by the founder's user id as a string; it persists across
     * setData calls and is only overwritten, never cleared, and a group with no founder uses the
     * null key.
     */
    private Map<String, Boolean> expandedStates;
    private List<CommunityRecommend> recommendList = new ArrayList<>();
    private int recommendCount;
    private boolean hasFooter;
    /**
     * Footer display mode read when the footer row is bound: 1 shows the loading view, 2 shows the
     * error view, and any other value hides both.
     */
    private int footerState = 0;
    /**
     * Optional callback; every call site checks it for null, so leaving it unset only skips the
     * notifications.
     */
    private OnRecommendListener listener;
    /**
     * 列数
     */
    private int columnCount = 7;

    /**
     * Same as the four-argument constructor with no VirtualLayoutManager layout params.
     */
    public RecommenedDetailGoodsAdapter(Context context, LayoutHelper layoutHelper, int dataCount) {
        this(context, layoutHelper, null, dataCount);
    }

    /**
     * Called from onBindViewHolder, so the listener hears about a row each time that row is bound,
     * not when it is tapped.
     */
    private void notifyRecommendClick(View view, CommunityRecommend recommend, int position) {
        if (listener != null) {
            listener.onRecommendClick(view, recommend, position);
        }
    }

    /**
     * A null action does nothing at all, neither routing nor listener call; the position argument
     * is passed through unchanged, and callers pass a click-type code (1, 2 or 3) rather than an
     * adapter position.
     */
    private void openAction(ActionEntity action, int position) {
        if (action != null) {
            ActionRouter.getInstance().route(context, action, "RecommenedGoodsAdapter");
            if (listener != null) {
                listener.onActionClick(action, position);
            }
        }
    }

    /**
     * getTextBounds gives the tight pixel bounds of the glyphs of the text currently set, so
     * callers must set the text before measuring.
     */
    private int measureTextWidth(TextView textView) {
        String str = textView.getText().toString();
        Rect rect = new Rect();
        textView.getPaint().getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

    /**
     * 把团长的信息加入到用户列表当中
     */
    private void fillFounderUsers(List<CommunityRecommend> recommends) {
        // Mutates the group user lists inside the given recommendations in place; a null list is
        // ignored.
        if (recommends == null) {
            return;
        }
        for (int i = 0; i < recommends.size(); i++) {
            if (recommends.get(i).getRecommendGroup() != null) {
                RecommendGroup recommendGroup = recommends.get(i).getRecommendGroup();
                if (recommendGroup.getFounder() != null) {
                    // 用户列表中没有团长时，把团长加到首位
                    if (!recommendGroup.getUsers().contains(recommendGroup.getFounder())) {
                        // Inserting at index 0 keeps the founder first in the avatar grid; because
                        // the check uses contains, calling setData again with the same objects
                        // does not insert the founder twice.
                        recommendGroup.getUsers().add(0, recommendGroup.getFounder());
                    }
                }
            }
        }
    }

    /**
     * 初始化所有拼团的展开状态
     */
    private void initExpandStates(List<CommunityRecommend> recommends) {
        // Empty or null input leaves the map untouched.
        if (recommends != null && recommends.size() > 0) {
            for (int i = 0; i < recommends.size(); i++) {
                if (recommends.get(i).getRecommendGroup() == null) {
                    // The loop stops at the first recommendation without a group, so founders of
                    // later entries keep whatever flag they already had in the map.
                    return;
                }
                if (recommends.get(i).getRecommendGroup().getFounder() != null) {
                    long userId = recommends.get(i).getRecommendGroup().getFounder().getUserId();
                    // Every founder starts collapsed, which also collapses any row the user had
                    // expanded before this setData.
                    expandedStates.put(String.valueOf(userId), false);
                }
            }
        }
    }

    /**
     * 根据剩余宽度计算每行可显示的头像数
     */
    private void updateLineCount(TextView tv) {
        // Derives columnCount from the screen width left over after the count label, a drawable
        // gap and one avatar cell, divided by the cell width plus spacing.
        float tvWidth = measureTextWidth(tv);
        float width = DensityUtils.getScreenWidth(context);
        float textDrawableWidth = context.getResources().getDimension(2131099993);
        float gridWidth = context.getResources().getDimension(2131100021);
        float within = context.getResources().getDimension(2131099922);
        // Example: screen 1080, text 200, drawable 30, cell 90, spacing 10 gives leftWidth 1080 -
        // 200 - 30 - 90 = 760.
        int leftWidth = (int) (width - tvWidth - textDrawableWidth - gridWidth);
        // Continuing the example, 760 / (90 + 10) truncates to 7 columns; the result is written to
        // the shared field, so the last bound row decides the value other rows see until they are
        // rebound.
        int count = (int) (leftWidth / (gridWidth + within));
        Logger.d("RecommenedGoodsAdapter", "line:" + count);
        columnCount = count;
    }

    /**
     * 更新GrideView布局
     */
    private void updateGridLayout(int count, GridView gridView, boolean expand) {
        // Sizes the avatar GridView explicitly because the grid sits in a LinearLayout with
        // wrap_content; count is the number of users and expand selects all rows versus one row.
        Logger.d("RecommenedGoodsAdapter", "size:" + count);
        float gridWidth = context.getResources().getDimension(2131100021);
        float space = context.getResources().getDimension(2131099922);
        int gridHeight = (int) context.getResources().getDimension(2131100021);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fewer users than columns shrink the grid to fit: 3 users with cell 90 and spacing 10
        // give width 3*90 + 2*10 = 290 and 3 columns.
        if (count > 0 && count <= columnCount) {
            layoutParams.width = (int) ((gridWidth * count) + (space * (count - 1)));
            gridView.setNumColumns(count);
        } else {
            // Otherwise the width is one full row: with 7 columns, 7*90 + 6*10 = 690.
            layoutParams.width = (int) ((gridWidth * columnCount) + (space * (columnCount - 1)));
            gridView.setNumColumns(columnCount);
        }
        if (expand) {
            int grideHeaderHeight = (int) context.getResources().getDimension(2131100021);
            int gridDividerHeight = (int) context.getResources().getDimension(2131100075);

            // Ceiling division for the row count: 10 users in 7 columns give (10 + 6) / 7 = 2
            // rows, and height = 2*cell + 1*divider.
            int line = (count + columnCount - 1) / columnCount;
            layoutParams.height = (grideHeaderHeight * line) + gridDividerHeight * (line - 1);
        } else {
            // Collapsed shows a single row, the same dimension as the cell width, so only the
            // first columnCount avatars are visible.
            layoutParams.height = gridHeight;
        }
        Logger.d("RecommenedGoodsAdapter", "layoutParams.width:" + layoutParams.width);
        Logger.d("RecommenedGoodsAdapter", "layoutParams.height:" + layoutParams.height);

        int horizontalSpacing = (int) context.getResources().getDimension(2131099927);
        gridView.setHorizontalSpacing(horizontalSpacing);

        gridView.setLayoutParams(layoutParams);
    }

    /**
     * Only view type 47 (recommendation row) and 31 (footer) are handled; super.onBindViewHolder
     * runs first for both.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Type 47 rows are always created as RecommendViewHolder in onCreateViewHolder, which
        // makes this cast hold.
        if (holder.getItemViewType() == 47) {
            final RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;
            if (recommendList != null && recommendList.size() > 0) {

                // Position maps straight to the list index; the footer, when present, sits after
                // the last index and is handled by the other branch.
                final CommunityRecommend recommend = recommendList.get(position);
                if (recommend != null) {
                    String name = recommendList.get(position).getProductInfo().getMasterName();
                    if (StringUtils.isEmpty(name)) {
                        name = "";
                    }
                    recommendHolder.tvTitle.setText(name);
                    String slaveName = recommendList.get(position).getProductInfo().getSlaveName();
                    recommendHolder.tvDes.setText(slaveName);
                    if (!StringUtil.isEmpty(recommendList.get(position).getProductInfo().getImgUrl())) {
                        String url = recommendList.get(position).getProductInfo().getImgUrl();

                        ImageHelper.getImageLoader().displayWithSize(recommendHolder.ivPicture, url, 2131165826, 2131165826, ImageView.ScaleType.CENTER_CROP);
                    } else {
                        recommendHolder.ivPicture.setImageResource(2131165826);
                    }

                    // Fires on every bind; nothing here attaches a click listener for it.
                    notifyRecommendClick(holder.itemView, recommend, position);

                    recommendList.get(position).getRecommendUser();
                    final RecommendGroup group = recommendList.get(position).getRecommendGroup();

                    ActionEntity action;
                    final int type;
                    // Two modes: with a group the row invites the user to join it (click type 2);
                    // without one it offers to start a group (click type 1).
                    if (group != null) {
                        //设置团长头像
                        if (group.getFounder() != null && !StringUtil.isEmpty(group.getFounder().getHeadIcon())) {
                            String iconUrl = group.getFounder().getHeadIcon();
                            ImageHelper.getImageLoader().displayImage(recommendHolder.ivIcon,
                                    iconUrl, new ImageLoadOptions());
                        } else {
                            // Falls back to the current user's avatar from UserManager when there
                            // is no founder or the founder has no head icon.
                            ImageHelper.getImageLoader().displayImage(recommendHolder.ivIcon,
                                    UserManager.getInstance().getAvatar(context), new ImageLoadOptions());
                        }

                        //设置团长昵称
                        String nickName = group.getFounder() != null ? group.getFounder().getNickname() : "";
                        // Each setVisibility is mirrored to the GrowingIO VdsAgent so the SDK sees
                        // the same visibility change.
                        recommendHolder.tvName.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recommendHolder.tvName, View.VISIBLE);
                        recommendHolder.tvName.setText(nickName);
                        recommendHolder.tvStep.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recommendHolder.tvStep, View.VISIBLE);
                        recommendHolder.tvStep.setTextColor(context.getResources().getColor(2131034268));
                        recommendHolder.button.setText("加入拼团");
                        recommendHolder.button.setBackgroundResource(2131166156);
                        //获取点击按钮的动作
                        action = group.getAction();

                        Logger.d("RecommenedGoodsAdapter", "position:" + position);
                        Logger.d("RecommenedGoodsAdapter", "recommendGroup.getCurrentCount():" + group.getCurrentCount());
                        // getHighestStage returns the stage entry with the smallest getStage
                        // value, and its product count is the target shown below.
                        final CommunityActiveStage highestStage = getHighestStage(recommendList.get(position).getActiveStage());
                        Logger.d("RecommenedGoodsAdapter",
                                "getLowestStage(lists.get(position).getActiveStage()).getProductNum():"
                                + (highestStage != null ? String.valueOf(highestStage.getProductNum()) : "null"));
                        // Meeting or passing the target, or having no stage data, shows the plain
                        // invitation; otherwise the shortfall is shown, e.g. target 10 and current
                        // 7 gives remain 3.
                        if (highestStage == null || group.getCurrentCount() >= highestStage.getProductNum()) {
                            recommendHolder.tvStep.setText("邀您拼团");
                        } else {
                            int remain = highestStage.getProductNum() - group.getCurrentCount();
                            recommendHolder.tvStep.setText("还差" + remain + "份拼团成功");
                        }

                        // 更新拼团人列表
                        List<CommunityUsers> users = group.getUsers();
                        // getUsers is dereferenced without a null check, so a group must carry a
                        // list; an empty list hides the whole avatar area.
                        int size = users.size();
                        if (size <= 0) {
                            recommendHolder.llNumber.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(recommendHolder.llNumber, View.GONE);
                        } else {
                            recommendHolder.llNumber.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(recommendHolder.llNumber, View.VISIBLE);
                            recommendHolder.tvNumber.setText("已拼" + group.getCurrentCount() + "份");
                            // Must follow the setText above, because the remaining width depends
                            // on the measured width of this label.
                            updateLineCount(recommendHolder.tvNumber);
                            // The expand icon is only useful when users overflow one row of the
                            // freshly computed columnCount.
                            if (size <= columnCount) {
                                recommendHolder.ivExpand.setVisibility(View.GONE);
                            } else {
                                recommendHolder.ivExpand.setVisibility(View.VISIBLE);
                            }
                            // A new grid adapter on every bind; its count is the user list size at
                            // this moment.
                            final AvatarAdapter avatarAdapter = new AvatarAdapter(size);
                            avatarAdapter.setUsers(group.getUsers());
                            recommendHolder.gvUsers.setAdapter(avatarAdapter);

                            // The same key that initExpandStates wrote, so a row keeps its
                            // expanded or collapsed layout when it is recycled and rebound.
                            final String userKey = group.getFounder() != null ? String.valueOf(group.getFounder().getUserId()) : null;
                            Boolean mapClickStatus = expandedStates.get(userKey);
                            // A missing entry (founder unseen by setData, or no founder) counts as
                            // collapsed.
                            if (mapClickStatus != null && mapClickStatus) {
                                updateGridLayout(size, recommendHolder.gvUsers, true);
                                recommendHolder.ivExpand.setImageResource(2131165298);
                            } else {
                                updateGridLayout(size, recommendHolder.gvUsers, false);
                                recommendHolder.ivExpand.setImageResource(2131165288);
                            }

                            // The click handler reads and writes the map at click time, not the
                            // value captured during bind, so repeated taps toggle correctly.
                            recommendHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Logger.d("RecommenedGoodsAdapter", "mapClickStatus.get(useId):" + expandedStates.get(userKey));
                                    Logger.d("RecommenedGoodsAdapter", "position:" + position);
                                    // Grid size is taken from group.getUsers() again at click
                                    // time, which matches size unless the list changed after
                                    // binding.
                                    Boolean expanded = expandedStates.get(userKey);
                                    if (expanded != null && expanded) {
                                        updateGridLayout(group.getUsers().size(), recommendHolder.gvUsers, false);
                                        expandedStates.put(userKey, false);
                                        recommendHolder.ivExpand.setImageResource(2131165288);
                                    } else {
                                        updateGridLayout(group.getUsers().size(), recommendHolder.gvUsers, true);
                                        expandedStates.put(userKey, true);
                                        recommendHolder.ivExpand.setImageResource(2131165298);
                                    }
                                }
                            });
                        }
                        // type and action are final locals captured by the button's click handler
                        // below.
                        type = 2;
                    } else {
                        recommendHolder.llNumber.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recommendHolder.llNumber, View.GONE);
                        recommendHolder.tvStep.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recommendHolder.tvStep, View.VISIBLE);
                        recommendHolder.tvName.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recommendHolder.tvName, View.GONE);
                        recommendHolder.tvStep.setText("暂未开团，还等什么！");
                        recommendHolder.button.setText("立刻开团");
                        ImageHelper.getImageLoader().displayImage(recommendHolder.ivIcon,
                                UserManager.getInstance().getAvatar(context), new ImageLoadOptions());
                        // Without a group the button routes the recommendation's own action
                        // instead of a group action.
                        type = 1;
                        action = recommend.getAction();
                    }
                    // Set on every bind so a recycled button never keeps a previous row's action.
                    recommendHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openAction(action, type);
                        }
                    });
                    // The stage timeline is shown only for more than one stage; a single stage or
                    // none hides it.
                    if (recommendList.get(position).getActiveStage() != null && recommendList.get(position).getActiveStage().size() > 1) {
                        recommendHolder.timeLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recommendHolder.timeLayout, View.VISIBLE);
                        recommendHolder.timeLayout.setData(recommendList.get(position).getActiveStage(), false);
                    } else {
                        recommendHolder.timeLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recommendHolder.timeLayout, View.GONE);
                    }
                    // A tap anywhere on the row routes the recommendation's action with click type
                    // 3, whether or not a group exists.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openAction(recommend.getAction(), 3);
                        }
                    });
                }
            }

        } else if (holder.getItemViewType() == 31) {
            // footerLoading and footerLoadingError are looked up in the footer layout inflated by
            // onCreateViewHolder.
            final View footerLoading = holder.itemView.findViewById(R.id.footer_loading);
            View footerLoadingError = holder.itemView.findViewById(R.id.footer_loading_error);
            Logger.d("RecommenedGoodsAdapter", "footerState:" + footerState);
            // Case 3 shares the default branch, so unknown states also hide both footer views.
            switch (footerState) {
                case 1:
                    footerLoading.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerLoading, View.VISIBLE);
                    footerLoadingError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerLoadingError, View.GONE);
                    break;
                case 2:
                    footerLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerLoading, View.GONE);
                    footerLoadingError.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerLoadingError, View.VISIBLE);
                    break;
                case 3:
                default:
                    footerLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerLoading, View.GONE);
                    footerLoadingError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerLoadingError, View.GONE);
                    break;
            }
        }
    }


    /**
     * Any view type other than 47 gets the footer layout in a plain HomeViewHolder.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 47 gets the recommendation item layout and its view lookups in RecommendViewHolder.
        if (viewType == 47) {
            View itemView = LayoutInflater.from(context).inflate(2131427876, parent, false);
            return new RecommendViewHolder(itemView);
        } else {
            View footerView = LayoutInflater.from(context).inflate(2131427883, parent, false);
            return new HomeViewHolder(footerView);
        }
    }

    /**
     * Example: 5 recommendations with a footer give 6 items, the footer being position 5.
     */
    @Override
    public int getItemCount() {
        // 如果有footer的话，则将footer的view也算入item里面
        if (hasFooter) {
            // A null list with a footer still reports one item, the footer alone.
            return recommendList != null ? recommendList.size() + 1 : 1;
        }
        return recommendList != null ? recommendList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with only one item it is treated as a recommendation row
        // rather than the footer.
        if (hasFooter) {
            Logger.d("RecommenedGoodsAdapter", "position:" + position);
            Logger.d("RecommenedGoodsAdapter", "getItemCount():" + getItemCount());
            if (position == 0) {
                return 47;
            }
            // The last position is the footer only while hasFooter is true; every other position
            // is a recommendation row.
            if (position == getItemCount() - 1) {
                return 31;
            }
        }
        return 47;
    }

    /**
     * Null input or an empty list returns null, and null entries are skipped.
     */
    public CommunityActiveStage getHighestStage(List<CommunityActiveStage> stageList) {
        if (stageList == null) {
            return null;
        }
        CommunityActiveStage stage = null;
        try {
            if (stageList.size() > 0) {
                for (CommunityActiveStage stageInner : stageList) {
                    if (null == stageInner) {
                        continue;
                    }
                    // The current pick is kept when its getStage is smaller than the candidate's;
                    // otherwise the candidate replaces it, so stages 3, 1, 2 give stage 1, and
                    // among equal values the last one wins.
                    if (null != stage && stage.getStage() < stageInner.getStage()) {
                        continue;
                    }
                    stage = stageInner;
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is logged, and the pick so far is returned.
            Logger.e("RecommenedGoodsAdapter", "getHighestStage  : " + e.getMessage());
        }
        return stage;
    }


    /**
     * Order matters: users and expand states are prepared before the list is swapped in and the
     * RecyclerView refreshed.
     */
    public void setData(List<CommunityRecommend> recommendList) {
        // Founder insertion changes the caller's lists, since the same list objects are kept by
        // this adapter.
        fillFounderUsers(recommendList);
        initExpandStates(recommendList);
        this.recommendList = recommendList;
        // The helpers above accept null, but this size call requires a non-null list.
        recommendCount = recommendList.size();
        notifyDataSetChanged();
    }

    public void setOnRecommendListener(OnRecommendListener listener) {
        this.listener = listener;
    }

    /**
     * onRecommendClick receives the adapter position and row view; onActionClick receives the
     * routed action and a click-type code, not a position.
     */
    public interface OnRecommendListener {
        void onRecommendClick(View view, CommunityRecommend recommend, int pos);

        void onActionClick(ActionEntity actionEntity, int pos);
    }

    /**
     * expandedStates is created here, so both constructors have the map before setData or any bind
     * uses it.
     */
    public RecommenedDetailGoodsAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int dataCount) {
        super(context, layoutHelper, layoutParams, dataCount);
        this.recommendCount = dataCount;
        expandedStates = new HashMap<>();
    }


    /**
     * Caches the recommendation row's child views so binding does no findViewById lookups.
     */
    public class RecommendViewHolder extends HomeViewHolder {
        public CircleImageView ivIcon;
        public TextView tvName;
        public Button button;
        public ImageView ivPicture;
        public TextView tvTitle;
        public TextView tvDes;
        public TextView tvStep;
        public GridView gvUsers;
        public TextView tvNumber;
        public ImageView ivExpand;
        private LinearFrameLayout timeLayout;
        public LinearLayout llNumber;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            button = (Button) itemView.findViewById(R.id.button);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            // The stage timeline view is looked up by the R.id.tv_time id.
            timeLayout = (LinearFrameLayout) itemView.findViewById(R.id.tv_time);
            tvStep = (TextView) itemView.findViewById(R.id.tv_step);
            gvUsers = (GridView) itemView.findViewById(R.id.gv_goods_users);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            ivExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
            llNumber = (LinearLayout) itemView.findViewById(R.id.ll_number);

        }

    }

    /**
     * Plain BaseAdapter for the avatar GridView inside one recommendation row; it reads users from
     * the list handed to setUsers.
     */
    private class AvatarAdapter extends BaseAdapter {
        private int count;
        private List<CommunityUsers> users;

        /**
         * count is fixed at construction and is not updated by setUsers, so it must match the size
         * of the list later passed in.
         */
        public AvatarAdapter(int count) {
            this.count = count;
            users = new ArrayList<>();
        }

        public void setUsers(List<CommunityUsers> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports the count from construction rather than the live list size.
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers that need a user must index the users list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarHolder holder = null;
            if (convertView == null) {
                holder = new AvatarHolder();
                convertView = LayoutInflater.from(context).inflate(2131427865, parent, false);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            } else {
                holder = (AvatarHolder) convertView.getTag();
            }
            // Loads the head icon of the user at this position with default load options;
            // convertView reuse keeps one inflated avatar per cell.
            ImageLoadOptions options = new ImageLoadOptions();
            ImageHelper.getImageLoader().displayImage(holder.avatar, users.get(position).getHeadIcon(), options);
            return convertView;
        }

        class AvatarHolder {
            CircleImageView avatar;
        }
    }
}

/*
 * Binds a list of group-buy recommendation rows, optionally followed by one footer row that shows
 * load-more state. setRecommendList first puts each group's founder at the front of its user list
 * and resets the expand flags, then stores the list and refreshes; getItemCount and
 * getItemViewType derive the rows from that list and the hasFooter flag. A recommendation row
 * shows product info, then either the group founder with the remaining count to a stage or a
 * prompt to start a group, plus a grid of member avatars that can be expanded or collapsed. Expand
 * flags live in expandedStates keyed by founder user id, so they survive row recycling, while the
 * grid size depends on columnCount, which updateColumnCount recomputes on each bind before the
 * grid is laid out. Clicks on the row or its join button go through openAction to the action
 * router.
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
import app.location.service.CommunityStorage;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommenedGoodsAdapter extends HomeContainerAdapter{
    private int recommendCount;
    private int screenWidth;
    /**
     * Number of avatar columns that fit beside the joined-count text; it starts at 7 and is
     * overwritten by updateColumnCount whenever a row with users is bound, so it always reflects
     * the most recently bound row.
     */
    private int columnCount = 7;
    /**
     * Footer mode read when the footer row is bound: 1 shows the progress view, 2 the no-more
     * view, and any other value hides both.
     */
    private int footerState = 0;
    /**
     * When true, getItemCount adds one row after the list and getItemViewType types that last row
     * 31.
     */
    private boolean hasFooter;
    private List<CommunityRecommend> recommendList = new ArrayList<>();
    /**
     * Expanded flag per founder user id as a string; rows whose group has no founder use the null
     * key, which HashMap allows, so all such rows share one flag.
     */
    private Map<String,Boolean> expandedStates;
    public RecommenedGoodsAdapter(Context context, LayoutHelper layoutHelper, int itemCount) {
        this(context, layoutHelper, null, itemCount);

    }

    public RecommenedGoodsAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int itemCount) {
        super(context, layoutHelper, layoutParams, itemCount);
        this.recommendCount = itemCount;
        screenWidth = CommunityStorage.getInstance().getCommunityId(context);
        expandedStates = new HashMap<>();
    }

    /**
     * Rows typed 47 are recommendations and rows typed 31 are the footer; the types come from
     * getItemViewType and match the holders that onCreateViewHolder builds.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == 47) {
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            // With hasFooter set and an empty list, getItemCount is 1 and position 0 is typed 47,
            // so this early return leaves that lone row unbound instead of reading past the list.
            if(recommendList == null || recommendList.size() <= 0) {
                return;
            }
            final CommunityRecommend recommend = recommendList.get(position);
            if(recommend == null) {
                return;
            }
            bindRecommendItem(holder, recommend);
            // getProductInfo is dereferenced without a check here and below, so each
            // recommendation must carry product info.
            String masterName = recommendList.get(position).getProductInfo().getMasterName();
            if (StringUtils.isEmpty(masterName)) {
                masterName = "";
            }
            recommendViewHolder.masterNameView.setText(masterName);

            String slaveName = recommendList.get(position).getProductInfo().getSlaveName();
            recommendViewHolder.slaveNameView.setText(slaveName);
            recommendViewHolder.slaveNameView.setVisibility(View.GONE);


            //商品图片
            if(!StringUtil.isEmpty(recommendList.get(position).getProductInfo().getImgUrl())){
                String productImageUrl = recommendList.get(position).getProductInfo().getImgUrl();
                ImageHelper.getImageLoader().displayWithSize(recommendViewHolder.productImage,productImageUrl,
                        2131165826, 2131165826, ImageView.ScaleType.CENTER_CROP);
            }else{
                recommendViewHolder.productImage.setImageResource(2131165826);
            }

            final RecommendGroup recommendGroup = recommendList.get(position).getRecommendGroup();
            final ActionEntity actionEntity;

            // With a group, the row shows its founder and progress and uses the group's action;
            // without one, it shows a start-a-group prompt and UserManager's avatar and uses the
            // recommendation's own action.
            if (recommendGroup != null) {
                //头像
                if(recommendGroup.getFounder() != null && !StringUtil.isEmpty(recommendGroup.getFounder().getHeadIcon())){
                    String headIconUrl = recommendGroup.getFounder().getHeadIcon();
                    ImageHelper.getImageLoader().displayImage(recommendViewHolder.headIcon,headIconUrl,new ImageLoadOptions());
                }else{
                    // Falls back to the avatar UserManager returns when the founder or its head
                    // icon is missing.
                    String headIconUrl = UserManager.getInstance().getAvatar(context);
                    ImageHelper.getImageLoader().displayImage(recommendViewHolder.headIcon,headIconUrl,new ImageLoadOptions());
                }

                String nickName = recommendGroup.getFounder() != null ? recommendGroup.getFounder().getNickname() : "";
                recommendViewHolder.nicknameView.setVisibility(View.VISIBLE);
                recommendViewHolder.nicknameView.setText(nickName);
                recommendViewHolder.statusView.setVisibility(View.VISIBLE);
                recommendViewHolder.statusView.setTextColor(context.getResources().getColor(2131034268));
                recommendViewHolder.joinButton.setText("加入拼团");
                recommendViewHolder.joinButton.setBackgroundResource(2131166156);
                actionEntity = recommendGroup.getAction();
                Logger.d("RecommenedGoodsAdapter","position:"+position);

                Logger.d("RecommenedGoodsAdapter","recommendGroup.getCurrentCount():"+recommendGroup.getCurrentCount());
                // getHighestStage returns the non-null stage with the smallest stage value, so
                // progress is measured against that stage's product count.
                final CommunityActiveStage highestStage = getHighestStage(recommendList.get(position).getActiveStage());
                Logger.d("RecommenedGoodsAdapter","getLowestStage(lists.get(position).getActiveStage()).getProductNum():"+(highestStage == null ? null : highestStage.getProductNum()));
                // Example: a productNum of 10 and a current count of 7 give 还差3份拼团成功; a count of
                // 10 or more, or no stage at all, gives 邀您拼团.
                if(highestStage == null || recommendGroup.getCurrentCount()>=highestStage.getProductNum()){
                    recommendViewHolder.statusView.setText("邀您拼团");
                }else{
                    int difference = highestStage.getProductNum()-recommendGroup.getCurrentCount();
                    recommendViewHolder.statusView.setText("还差"+difference+"份拼团成功");
                }
                // getUsers must be non-null; because fillFounderUsers has already put the founder
                // first, a group that has a founder has at least one entry here.
                int usersSize = recommendGroup.getUsers().size();
                if(usersSize <= 0){
                    recommendViewHolder.userContainer.setVisibility(View.GONE);
                }else{
                    recommendViewHolder.userContainer.setVisibility(View.VISIBLE);
                    recommendViewHolder.joinedCountView.setText("已拼" + recommendGroup.getCurrentCount() + "份");
                    // Must follow the setText above: the column count comes from the measured
                    // width of the joined-count text, and both the arrow check and the grid layout
                    // below read it.
                    updateColumnCount(recommendViewHolder.joinedCountView);
                    // The arrow appears only when the users overflow one line of columns.
                    if(usersSize <= columnCount){
                        recommendViewHolder.expandArrow.setVisibility(View.GONE);
                    }else{
                        recommendViewHolder.expandArrow.setVisibility(View.VISIBLE);
                    }
                    // The grid adapter reports usersSize cells and reads users by position, so it
                    // is given the same list the size was taken from.
                    UserAvatarAdapter userAdapter = new UserAvatarAdapter(usersSize);
                    userAdapter.setUsers(recommendGroup.getUsers());
                    recommendViewHolder.userGrid.setAdapter(userAdapter);

                    final String founderKey = recommendGroup.getFounder() != null ? String.valueOf( recommendGroup.getFounder().getUserId()) : null;
                    // A founder key with no entry counts as collapsed.
                    if(expandedStates.get(founderKey)!=null
                            && expandedStates.get(founderKey)==true){
                        updateGridLayout(usersSize, recommendViewHolder.userGrid,true);
                        recommendViewHolder.expandArrow.setImageResource(2131165298);
                    }else {
                        updateGridLayout(usersSize, recommendViewHolder.userGrid,false);
                        recommendViewHolder.expandArrow.setImageResource(2131165288);
                    }
                    // The listener captures this row's group, holder and founder key; it flips the
                    // stored flag and lays the grid out again using columnCount as it stands at
                    // click time.
                    recommendViewHolder.expandArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d("RecommenedGoodsAdapter","mapClickStatus.get(useId):"+expandedStates.get(founderKey));
                            Logger.d("RecommenedGoodsAdapter","position:"+position);
                            // A founder missing from the map is treated as collapsed.
                            // resetExpandStates in setRecommendList normally seeds it, but only
                            // for groups that come before the first row without a group.
                            if(Boolean.TRUE.equals(expandedStates.get(founderKey))){
                                updateGridLayout(recommendGroup.getUsers().size(),recommendViewHolder.userGrid,false);
                                expandedStates.put(founderKey,false);
                                recommendViewHolder.expandArrow.setImageResource(2131165288);
                            }else{
                                updateGridLayout(recommendGroup.getUsers().size(),recommendViewHolder.userGrid,true);
                                expandedStates.put(founderKey,true);
                                recommendViewHolder.expandArrow.setImageResource(2131165298);
                            }
                        }
                    });
                }
            } else {
                recommendViewHolder.userContainer.setVisibility(View.GONE);
                recommendViewHolder.statusView.setVisibility(View.VISIBLE);
                recommendViewHolder.nicknameView.setVisibility(View.GONE);
                recommendViewHolder.statusView.setText("暂未开团，还等什么！");
                recommendViewHolder.joinButton.setText("立刻开团");
                recommendViewHolder.statusView.setTextColor(context.getResources().getColor(2131034275));
                recommendViewHolder.joinButton.setBackgroundResource(2131166123);
                ImageHelper.getImageLoader().displayImage(recommendViewHolder.headIcon,UserManager.getInstance().getAvatar(context),new ImageLoadOptions());
                actionEntity = recommend.getAction();
            }
            // The join button and the whole row open the same action; openAction does nothing when
            // that action is null.
            recommendViewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAction(actionEntity);
                }
            });
            // The stage strip is shown only when there are at least two stages.
            if (recommendList.get(position).getActiveStage() != null && recommendList.get(position).getActiveStage().size() > 1) {
                recommendViewHolder.stageLayout.setVisibility(View.VISIBLE);
                recommendViewHolder.stageLayout.setData(recommendList.get(position).getActiveStage(), false);
            } else {
                recommendViewHolder.stageLayout.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAction(actionEntity);
                }
            });

        }else if (holder.getItemViewType() == 31) {
            // The footer row reuses one layout, and footerState decides which of its two views is
            // visible.
            View progressView = holder.itemView.findViewById(R.id.footer_progress);
            View noMoreView = holder.itemView.findViewById(R.id.footer_no_more);
            Logger.d("RecommenedGoodsAdapter","footerState:"+footerState);
            switch (footerState) {
                case 1:
                    progressView.setVisibility(View.VISIBLE);
                    noMoreView.setVisibility(View.GONE);
                    break;

                case 2:
                    progressView.setVisibility(View.GONE);
                    noMoreView.setVisibility(View.VISIBLE);
                    break;

                default:
                    progressView.setVisibility(View.GONE);
                    noMoreView.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 47 gets the recommendation layout and a RecommendViewHolder; the only other type
        // getItemViewType returns is 31, which gets a plain holder whose layout holds
        // footer_progress and footer_no_more.
        if (viewType == 47) {
            View view = LayoutInflater.from(context).inflate(2131427877, parent, false);
            RecommendViewHolder holder = new RecommendViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(2131427883, parent, false);
            return new HomeViewHolder(view);
        }
    }


    @Override
    public int getItemCount() {
        // Example: 5 recommendations with a footer give 6 rows; a null list with a footer gives
        // one row, which is typed 47 and left blank on bind.
        if (hasFooter) {
            return recommendList != null ? recommendList.size() + 1: 1;
        }
        return recommendList != null ? recommendList.size(): 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(hasFooter){
            Logger.d("RecommenedGoodsAdapter","position:"+position);
            Logger.d("RecommenedGoodsAdapter","getItemCount():"+getItemCount());
            // The footer is the last row but never position 0, so with 5 items and a footer only
            // position 5 is typed 31, and with no items the single row stays 47.
            if(position != 0 && position == getItemCount() -1){
                return 31;
            }
        }
        return 47;
    }

    /**
     * Scans every entry, skipping nulls, and keeps the one with the smallest getStage value; on a
     * tie the later entry wins, because only a strictly smaller kept value causes a skip. Example:
     * stages 3, 1, 2 yield the entry with stage 1. Null or empty input, or a list of only nulls,
     * returns null; an exception is logged, and the entry found so far is returned.
     */
    public CommunityActiveStage getHighestStage(List<CommunityActiveStage> stageList) {
        if (null == stageList) {
            return null;
        }

        CommunityActiveStage data = null;
        try {
            if (stageList.size() > 0) {
                for (CommunityActiveStage cas : stageList) {
                    if (null != cas) {
                        // 保留阶段值更小的一项
                        if (null != data && data.getStage() < cas.getStage()) {
                            continue;
                        }
                        data = cas;
                    }
                }

            }
        }catch (Exception e){
            Logger.e("RecommenedGoodsAdapter", "getHighestStage  : " + e.getMessage());
        }
        return data;

    }

    private void bindRecommendItem(HomeViewHolder holder, CommunityRecommend mRecommend) {

    }
    /**
     * Looks up the recommendation row's views once per inflated item so each bind can reuse them.
     */
    public class RecommendViewHolder extends HomeViewHolder {

        public CircleImageView headIcon;
        public TextView nicknameView;

        public Button joinButton;
        public ImageView productImage;
        public TextView masterNameView;
        public TextView slaveNameView;
        private LinearFrameLayout stageLayout;

        public LinearLayout userContainer;
        public TextView statusView;
        public GridView userGrid;
        public TextView joinedCountView;
        public ImageView expandArrow;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            headIcon = (CircleImageView) itemView.findViewById(R.id.head_view);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            joinButton = (Button) itemView.findViewById(R.id.btn_add);

            productImage = (ImageView) itemView.findViewById(R.id.img_pro);
            masterNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
            slaveNameView = (TextView) itemView.findViewById(R.id.tv_mark_price);

            stageLayout = (LinearFrameLayout) itemView.findViewById(R.id.nlin_product_stage);

            statusView = (TextView) itemView.findViewById(R.id.tv_team_success_count);
            userGrid = (GridView) itemView.findViewById(R.id.gv_avatar);
            joinedCountView = (TextView) itemView.findViewById(R.id.tv_joined_num);
            expandArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            userContainer = (LinearLayout) itemView.findViewById(R.id.ll_user_container);
        }
    }

    /**
     * Feeds the avatar GridView of one group: the count is fixed by the constructor, and each cell
     * loads the head icon of users.get(position), so the list passed to setUsers must hold at
     * least that many entries.
     */
    private class UserAvatarAdapter extends BaseAdapter {
        private List<CommunityUsers> users;
        private int itemCount;

        public UserAvatarAdapter(int itemCount){
            super();
            this.itemCount = itemCount;
            users = new ArrayList<>();
        }
        public void setUsers(List<CommunityUsers> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the user at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarViewHolder holder;
            // Standard convertView reuse: a cell is inflated only when the grid has none to
            // recycle, and the holder stored in its tag avoids a second findViewById lookup.
            if (convertView == null) {
                holder = new AvatarViewHolder();
                convertView = LayoutInflater.from(context).inflate(2131427865, parent, false);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_user_photo);

                convertView.setTag(holder);
            } else {
                holder = (AvatarViewHolder) convertView.getTag();
            }
            ImageHelper.getImageLoader().displayImage(holder.avatar,users.get(position).getHeadIcon(),new ImageLoadOptions());
            return convertView;
        }

        class AvatarViewHolder {
            CircleImageView avatar;
        }
    }
    /**
     * A null entity is ignored, which covers groups or recommendations that carry no action.
     */
    private void openAction(ActionEntity entity){
        if(entity != null){
            ActionRouter.getInstance().handleAction(context,entity,"RecommenedGoodsAdapter");
        }


    }
    /**
     * Measures the view's current text in pixels with its own paint, so the result depends on
     * whatever text was set last.
     */
    private int measureTextWidth(TextView textView) {
        String textStr = textView.getText().toString();
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(textStr, 0, textStr.length(), bounds);
        int textWidth = bounds.width();
        return textWidth;
    }
    /**
     * Puts each group's founder at index 0 of its user list when the list does not already contain
     * it, changing the passed-in groups in place; rows without a group or founder are left alone.
     * Because of the contains check, running this again on the same list does not add the same
     * founder object a second time.
     */
    private void fillFounderUsers(List<CommunityRecommend> mCommunityRecommendList) {
        if (mCommunityRecommendList == null ) {
            return;
        }

        for (int i = 0; i < mCommunityRecommendList.size(); i++) {
            if (mCommunityRecommendList.get(i).getRecommendGroup() != null) {
                RecommendGroup mRecommendGroup = mCommunityRecommendList.get(i).getRecommendGroup();
                if (mRecommendGroup.getFounder() != null) {
                    if(!mRecommendGroup.getUsers().contains( mRecommendGroup.getFounder())) {
                        mRecommendGroup.getUsers().add(0, mRecommendGroup.getFounder());
                    }
                }
            }
        }
    }
    /**
     * Sets the expanded flag to false for each founder it reaches, keyed by the user id as a
     * string, so a newly set list starts collapsed; flags for founders that are not in the list
     * are kept. Null or empty input returns at once.
     */
    private void resetExpandStates(List<CommunityRecommend> mCommunityRecommendList){
        if (mCommunityRecommendList == null || mCommunityRecommendList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCommunityRecommendList.size(); i++) {
            if (mCommunityRecommendList.get(i).getRecommendGroup() != null) {
                RecommendGroup mRecommendGroup = mCommunityRecommendList.get(i).getRecommendGroup();
                if (mRecommendGroup.getFounder()!= null) {
                    long userId=mRecommendGroup.getFounder().getUserId(); // 用 userId 当 key
                    expandedStates.put(String.valueOf(userId),false);
                }
            }else {
                return;
            }
        }
    }


    /**
     * True unless the footer is in mode 1 or 2, that is, neither showing progress nor showing the
     * no-more view.
     */
    public boolean isFooterIdle(){
        return footerState != 2 && footerState != 1;
    }

    /**
     * Only stores the value; the footer row picks it up the next time it is bound, so the caller
     * must trigger that refresh.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Changes the results of getItemCount and of the last row's type without notifying the view.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * Computes (screen width − text width − one dimension − cell) / (cell + gap), where cell and
     * gap are the same dimensions updateGridLayout uses for the grid width. Example with made-up
     * pixels: screen 1080, text 120, the other dimension 40, cell 90 and gap 10 give (1080 − 120 −
     * 40 − 90) / 100 = 8 columns; the integer division drops the remainder.
     */
    private void updateColumnCount(TextView textView){
        int textWidth = measureTextWidth(textView);
        int allColumnsWidth = (int)(DensityUtils.getScreenWidth(context) - textWidth - context.getResources().getDimension(2131100056) - context.getResources().getDimension(2131100021));
        float everyColumnWidth = context.getResources().getDimension(2131100021) + context.getResources().getDimension(2131099922);
        int columnSize = (int)(allColumnsWidth/everyColumnWidth);
        Logger.d("RecommenedGoodsAdapter","line:"+columnSize);
        columnCount = columnSize;
    }
    /**
     * Users up to columnCount get exactly that many columns, and more users get columnCount
     * columns. Width is size cells plus size − 1 gaps, so 3 users with a cell of 90 and a gap of
     * 10 give 290. Collapsed height is a single cell, so extra lines are clipped; expanded height
     * is lines cells plus lines − 1 row gaps.
     */
    private void updateGridLayout(int size, GridView userGird ,boolean isOpen){
        Logger.d("RecommenedGoodsAdapter","size:"+size);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(size>0 && size<=columnCount){
            lp.width =(int)( context.getResources().getDimension(2131100021)*size+(size-1)*context.getResources().getDimension(2131099922));
            userGird.setNumColumns(size);
        }else{
            lp.width = (int)(context.getResources().getDimension(2131100021)* columnCount + (columnCount -1)*context.getResources().getDimension(2131099922));
            userGird.setNumColumns(columnCount);
        }
        if(isOpen){
            // The line count is size divided by the columns, rounded up. Example: 14 users in 7
            // columns gives 2 lines. A columnCount below 1 is treated as one column.
            int columns = Math.max(columnCount, 1);
            int lines = (size + columns - 1) / columns;
            lp.height =(int)context.getResources().getDimension(2131100021)*lines+(int)context.getResources().getDimension(2131100075)*(lines-1);
        }else{
            lp.height =(int)context.getResources().getDimension(2131100021) ;
        }
        Logger.d("RecommenedGoodsAdapter","layoutParams.width:"+lp.width);
        Logger.d("RecommenedGoodsAdapter","layoutParams.height:"+lp.height);
        userGird.setHorizontalSpacing((int)context.getResources().getDimension(2131099927));
        userGird.setLayoutParams(lp);
    }

    /**
     * Order matters: founders are inserted into the user lists before the list is stored, and
     * expand flags are reset before any row is bound. The list must be non-null, because its size
     * is read after the two helpers have returned early on null.
     */
    public void setRecommendList(List<CommunityRecommend> recommendList) {
        fillFounderUsers(recommendList);
        resetExpandStates(recommendList);
        this.recommendList = recommendList;

        recommendCount = this.recommendList.size();
        notifyDataSetChanged();
    }
}

/*
 * Shows one community's "today" page as a stack of sections in a single RecyclerView, using a
 * vlayout DelegateAdapter. loadData resets paging and issues the broadcast, host, my-group and
 * recommend requests to the presenter. Each on…Loaded callback caches its data in a field, where
 * null means the section is hidden. loadAllCompelete then rebuilds the adapter list from whichever
 * fields are set. On first display it layers a welcome overlay over the activity's decor view, and
 * its join button can chain into a three-step guide overlay positioned from the list's on-screen
 * top. A scroll listener pages in more recommendations, and a group countdown or a refresh event
 * reloads everything.
 */
package com.sollario.mall.colleague.page;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.View.MallDataReportRecyclerView;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.colleague.adapter.ColleagueItemAdapter;
import com.sollario.mall.colleague.adapter.MyGroupAdapter;
import com.sollario.mall.colleague.adapter.RecommenedGoodsAdapter;
import com.sollario.mall.colleague.adapter.TodayBdAdapter;
import com.sollario.mall.colleague.adapter.TodayHostAdapter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityProductInfo;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.model.CommunityBdcast;
import com.sollario.mall.colleague.model.CommunityBdcastList;
import com.sollario.mall.colleague.model.CommunityHost;
import com.sollario.mall.colleague.model.CommunityMyGroup;
import com.sollario.mall.colleague.model.CommunityMyGroupList;
import com.sollario.mall.colleague.model.CommunityRecommend;
import com.sollario.mall.colleague.model.CommunityRecommendList;
import com.sollario.mall.colleague.model.CommunityUsersList;
import com.sollario.mall.colleague.view.LinearFrameLayout;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import view.TodayRecommendView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.colleague.presenter.CommunityHomePresenter;
import app.colleague.share.ColleagueGroupShareDialog;
import app.event.EventNotifier;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.location.service.CommunityStorage;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.ui.HintPrefs;
import action.ActionRouter;

/**
 * Acts as the presenter's view and as a listener for the parent ColleagueBuyFragment's countdown.
 * It is also the group-share listener for MyGroupAdapter, so group share clicks arrive through
 * onGroupButtonClick.
 */
public class TodayRecommendFragment extends MvpMallBaseFragment<TodayRecommendView, CommunityHomePresenter>  implements TodayRecommendView, ColleagueBuyFragment.ColleagueListener, MyGroupAdapter.OnGroupActionListener{
    private static final String TAG = "TodayRecommendFragment";
    /**
     * Drives the single RecyclerView; its section list is replaced wholesale in refreshAdapters.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Ordered sections handed to delegateAdapter, cleared and refilled on every loadAllCompelete.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Backs the avatar grid in the welcome overlay and is notified when onUserListLoaded replaces
     * userList.
     */
    private UserHeadAdapter adapter;
    /**
     * Null when the last broadcast load had no entries; otherwise holds at least one entry, which
     * initWelcomeView reads as entry 0.
     */
    private CommunityBdcastList bdcastList ;
    private CommunityHost communityHost ;
    private List<CommunityRecommend> recommendList ;
    private List<CommunityMyGroup> myGroupList ;
    /**
     * Zero means unknown; getCommunityId then falls back to CommunityStorage.
     */
    private int communityId;
    /**
     * Tip text in the welcome overlay, filled with the colleague count once onUserListLoaded
     * arrives; it stays null until initWelcomeView runs.
     */
    private TextView textView ;
    /**
     * Next recommend page to request: loadData sets it to 1 and onRecommendLoaded advances it
     * through PageUtils.
     */
    private int curPage  ;
    /**
     * Current step of the guide overlay, from 0 to 2; it is advanced after each tap on the next
     * button.
     */
    private int guideStep  = 0;
    private RecommenedGoodsAdapter recommendAdapter;
    private MallDataReportRecyclerView  recyclerView;
    /**
     * Set by the parent via setShowing; showWelcomeView does nothing while it is false.
     */
    private boolean isShowing = false;
    /**
     * Last non-empty recommend page received, or null; loadAllCompelete uses it to decide whether
     * the recommend section is shown.
     */
    private List<CommunityRecommend> pendingRecommendList;
    private TodayHostAdapter hostAdapter;
    private TodayBdAdapter bdcastAdapter;
    private MyGroupAdapter myGroupAdapter;
    private ColleagueItemAdapter colleagueItemAdapter;
    private List<CommunityUsers> userList;
    private CustomCountDownTimer countDownTimer ;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Set by loadAllCompelete when the welcome has not yet been shown; showWelcomeView also needs
     * isShowing.
     */
    private boolean welcomeReady;
    /**
     * Activity decor view that the welcome and guide overlays are added to and removed from.
     */
    private ViewGroup rootContainer;
    /**
     * Created on the first share and reused afterwards.
     */
    private ColleagueGroupShareDialog shareDialog;



    /**
     * Keeps the action loading indicator up from the moment a share starts until it finishes.
     */
    private ColleagueGroupShareDialog.ShareCallback shareCallback = new ColleagueGroupShareDialog.ShareCallback() {
        @Override
        public void onShareFinished() {
            dismissActionLoading();
        }

        @Override
        public void onShareStarted() {
            showActionLoading();
        }
    };

    /**
     * Builds the guide overlay: a first marker, a second marker and a tip, revealed one per tap.
     * Their top margins are measured from the recycler's screen Y so they line up with the
     * sections below. For example, with broadcast, host and my-group data present, the second
     * marker sits at Y + dp68 + dp80 + dp80 + dp110.
     */
    private void showGuideOverlay() {
        // Resets the step so a repeated overlay starts again at the first marker.
        guideStep = 0;
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.home_community_table_popup, null);
        final ImageView first = rootLayout.findViewById(R.id.iv_first);
        final ImageView second = rootLayout.findViewById(R.id.iv_second);
        final ImageView third = rootLayout.findViewById(R.id.iv_third);
        final ImageView forth = rootLayout.findViewById(R.id.iv_four);

        LinearLayout nextClick = rootLayout.findViewById(R.id.ll_next);
        final LinearLayout tipLayout = rootLayout.findViewById(R.id.ll_tip);

        Logger.d(TAG, "getTopTableLayout():" + getTopLayoutY());
        int taaheight = (int) context.getResources().getDimension(R.dimen.title_hei);
        Logger.d(TAG, "taaheight:" + taaheight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(first.getLayoutParams());
        // The title_hei dimension is subtracted from the recycler's screen Y, placing the first
        // marker that far above the list top.
        params1.topMargin = getTopLayoutY() - taaheight;
        params1.rightMargin = (int) context.getResources().getDimension(R.dimen.hei);
        params1.gravity = Gravity.CENTER;
        first.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(second.getLayoutParams());
        // Starts below the dp68 colleague item and adds the height of each optional section whose
        // field is non-null, following the order loadAllCompelete stacks them.
        int height = getTopLayoutY() + (int) context.getResources().getDimension(R.dimen.dp68);
        if (bdcastList != null) {
            height += (int) context.getResources().getDimension(R.dimen.dp80);
        }
        if (communityHost != null) {
            height += (int) context.getResources().getDimension(R.dimen.dp80);
        }
        if (myGroupList != null) {
            height += (int) context.getResources().getDimension(R.dimen.dp110);
        }
        params2.topMargin = height;
        params2.gravity = Gravity.CENTER;
        params2.leftMargin = (int) context.getResources().getDimension(R.dimen.dp68);
        params2.rightMargin = (int) context.getResources().getDimension(R.dimen.dp68);
        second.setLayoutParams(params2);


        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(tipLayout.getLayoutParams());
        // The tip is pushed down by dp240 only when both broadcast and host are present; otherwise
        // it sits at the list top.
        if (bdcastList != null && communityHost != null) {
            params3.topMargin = getTopLayoutY() + (int) context.getResources().getDimension(R.dimen.dp240);
        } else {
            params3.topMargin = getTopLayoutY();
        }

        params3.leftMargin = (int) context.getResources().getDimension(R.dimen.dp68);
        params3.rightMargin = (int) context.getResources().getDimension(R.dimen.dp68);
        params3.gravity = Gravity.CENTER;

        tipLayout.setLayoutParams(params3);

        // 每次点击显示下一步引导，最后一步移除引导层
        nextClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 0 swaps the first marker for the second, and step 1 swaps the second for
                // the tip. Step 2 hands off to the parent and removes the overlay. guideStep is
                // incremented after each branch, so the count reaches 3 only once the overlay is
                // gone.
                if (guideStep == 0) {
                    first.setVisibility(View.GONE);
                    second.setVisibility(View.VISIBLE);
                } else if (guideStep == 1) {
                    second.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);

                } else if (guideStep == 2) {
                    // The parent's checkNewerRedPack runs once the guide is finished.
                    notifyParentGuide();
                    rootContainer.removeView(rootLayout);
                }

                guideStep++;


            }
        });

        // Attaching to the decor view lets the overlay cover the whole window, including the
        // parent's title; the cast requires the context to be a MallBaseActivity.
        rootContainer = (ViewGroup)((MallBaseActivity)context).getWindow().getDecorView();
        rootContainer.addView(rootLayout);

        // Hint state 1 stops the welcome join button from scheduling the guide again, because it
        // only does so while the state is 0.
        HintPrefs.getInstance().setHintState(context, 1);
    }

    /**
     * Re-reads storage on every call until a non-zero id is found, then keeps the cached value.
     */
    private int getCommunityId(){
        if(communityId == 0){
            communityId = CommunityStorage.getInstance().getCommunityId(context);
        }
        return communityId;
    }

    /**
     * Creates each section adapter once; loadAllCompelete later chooses which of them go into
     * adapters. The broadcast, host and colleague item sections get a fixed-height linear layout.
     */
    private void initAdapters(){
        hostAdapter = new TodayHostAdapter(context, new LinearLayoutHelper(), new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, getResources().getDimension(R.dimen.dp80))), 1);

        bdcastAdapter = new TodayBdAdapter(context, new LinearLayoutHelper(), new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, getResources().getDimension(R.dimen.dp80))), 1);
        colleagueItemAdapter = new ColleagueItemAdapter(context,new LinearLayoutHelper(),new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, getResources().getDimension(R.dimen.dp68))),1);


        myGroupAdapter = new MyGroupAdapter(context, new LinearLayoutHelper(), 1);
        myGroupAdapter.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int parentPosition, int position) {
                Logger.d(TAG, "position:" + position);
                // Only routes when the group list is non-empty and the tapped group carries an
                // action.
                if (myGroupList !=null && myGroupList.size() >0 && myGroupList.get(position).getAction() != null) {
                    ActionRouter.getInstance().handleAction(context, myGroupList.get(position).getAction(), TAG);

                }
            }
        });

        // Share-button clicks inside a group card come back to onGroupButtonClick.
        myGroupAdapter.setListener(this);
        // Receives recommendList.size(), which is 0 here because initView2 creates the empty list
        // just before calling initAdapters.
        recommendAdapter = new RecommenedGoodsAdapter(context, new LinearLayoutHelper(), recommendList.size());
        // No footer until onRecommendLoaded sees that another page exists.
        recommendAdapter.setHasFooter(false);


    }

    /**
     * Fills the welcome overlay, preferring the first broadcast and falling back to the first
     * recommendation, then attaches it to the decor view. userList is reset to empty, so the grid
     * shows only placeholder cells until onUserListLoaded delivers users.
     */
    private void initWelcomeView(final View rootLayout) {
        Logger.d(TAG, "initWelcomeViewAndData");
        userList = new ArrayList<>();


        // Created before the grid is bound, and textView is captured, so a later onUserListLoaded
        // can update both.
        adapter = this.new UserHeadAdapter();
        LinearLayout dialog_bg = rootLayout.findViewById(R.id.dialog_bg);

        TextView dialogTitle = rootLayout.findViewById(R.id.dlg_colleage_welcome_title);
        GridView gridView = rootLayout.findViewById(R.id.dlg_colleage_welcome_gridview);
        CircleImageView headcircle = rootLayout.findViewById(R.id.dlg_colleage_welcome_head_iconiview);
        TextView nickname = rootLayout.findViewById(R.id.dlg_colleage_welcome_nick_textview);
        TextView opentext = rootLayout.findViewById(R.id.dlg_colleage_welcome_open_textview);
        TextView counttext = rootLayout.findViewById(R.id.dlg_colleage_welcome_count_textview);
        textView = rootLayout.findViewById(R.id.dlg_colleage_welcome_group_tip);
        ImageView imageView = rootLayout.findViewById(R.id.dlg_colleage_welcome_head_image);
        LinearFrameLayout active = rootLayout.findViewById(R.id.dlg_colleage_welcome_laf);
        Button joinButton = rootLayout.findViewById(R.id.btn_join_colleage);
        String communityName = CommunityStorage.getInstance().getCommunityName(context);
        // Fixes the avatar grid to dp234 by dp72 whatever the layout declares.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridView.getLayoutParams());
        params.width = (int) getResources().getDimension(R.dimen.dp234);
        params.height = (int) getResources().getDimension(R.dimen.dp72);
        gridView.setLayoutParams(params);
        gridView.setAdapter(adapter);

        dialogTitle.setText(" \""+communityName+"\"圈子");
        joinButton.setText("马上开启 \"同事团\"省钱模式");

        // Broadcast branch: shows the founder's name and avatar, the product image, and a live
        // countdown to the group's end time.
        if (bdcastList != null) {
            CommunityBdcast bdcast = bdcastList.getList().get(0);
            if (bdcast != null) {
                List<CommunityActiveStage> communityActiveStages = bdcast.getActiveStage();
                if (communityActiveStages != null && communityActiveStages.size() > 0) {
                    active.setData(communityActiveStages, true);
                }
                List<CommunityUsers> users = bdcast.getUsers();
                if (users != null && users.size() > 0) {
                    // Falls back to index 0 when no user is flagged as founder.
                    int index = findFounderIndex(users);
                    Logger.d(TAG, "index:" + index);
                    nickname.setText(users.get(index).getNickname());

                    opentext.setText("开了个同事团");

                    String avatar = users.get(index).getHeadIcon();
                    ImageHelper.getImageLoader().displayImage(headcircle, avatar, new ImageLoadOptions());
                    String imgUrl = bdcast.getProductInfo().getImgUrl();
                    ImageHelper.getImageLoader().displayWithSize(imageView, imgUrl, 2131165826, 2131165826, ImageView.ScaleType.CENTER_CROP);
                    // Replaces any running countdown; when it ends the whole page reloads.
                    startCountDown(bdcast.getGroupEndTime(), counttext);
                }
            }
        } else {
            // Recommend branch, used only without broadcasts: the countdown stays hidden and the
            // first recommendation supplies the image, stages and opener.
            if (recommendList != null && recommendList.size() > 0) {
                CommunityProductInfo info = recommendList.get(0).getProductInfo();

                if (!StringUtil.isEmpty(info.getImgUrl())) {
                    String imgUrl = info.getImgUrl();
                    ImageHelper.getImageLoader().displayWithSize(imageView, imgUrl, 2131165826, 2131165826, ImageView.ScaleType.CENTER_CROP);
                } else {
                    imageView.setImageResource(R.drawable.cm_loading_failed);
                }

                List<CommunityActiveStage> communityActiveStages = recommendList.get(0).getActiveStage();

                // Shows the stage strip only when there is more than one stage, whereas the
                // broadcast branch accepts a single stage.
                if(communityActiveStages!= null && communityActiveStages.size() >1){
                    active.setVisibility(View.VISIBLE);
                    active.setData(communityActiveStages,true);
                }else{
                    active.setVisibility(View.GONE);
                }

                CommunityUsers user = recommendList.get(0).getRecommendUser();
                if(user!= null) {
                    if (!StringUtil.isEmpty(user.getHeadIcon())) {
                        String avatar = user.getHeadIcon();
                        ImageHelper.getImageLoader().displayImage(headcircle, avatar, new ImageLoadOptions());

                    } else {
                        String headUrl = UserManager.getInstance().getAvatar(context);
                        ImageHelper.getImageLoader().displayImage(headcircle, headUrl, new ImageLoadOptions());
                    }
                    nickname.setText(user.getNickname());
                    opentext.setText("开了个同事团");
                    counttext.setVisibility(View.GONE);

                }else{
                    counttext.setVisibility(View.GONE);
                    nickname.setVisibility(View.GONE);
                    opentext.setText("暂未开团，还等什么！");
                    String headUrl = UserManager.getInstance().getAvatar(context);
                    ImageHelper.getImageLoader().displayImage(headcircle, headUrl, new ImageLoadOptions());

                }


            }
        }
        // Show state 1 stops loadAllCompelete from offering the welcome again; it then calls
        // notifyParentGuide instead.
        HintPrefs.getInstance().setShowState(context, 1);
        restartEnterTime();


        rootContainer = (ViewGroup)((MallBaseActivity)context).getWindow().getDecorView();
        rootContainer.addView(rootLayout);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rootContainer != null){
                    rootContainer.removeView(rootLayout);
                }

                // The guide is only offered while its hint state is still 0. It waits for the next
                // global layout so that getTopLayoutY reads the recycler's position after the
                // overlay is removed. The listener unregisters itself first so it runs once; the
                // pre-Jelly Bean branch uses the older method name.
                if(HintPrefs.getInstance().getHintState(context) == 0) {
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                        this);
                            } else {
                                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                        this);
                            }
                            showGuideOverlay();
                        }
                    });
                }

                reportEvent();
            }
        });
    }

    /**
     * Returns the first index whose isFounder is 1, or 0 when none is. For example, flags [0, 1,
     * 1] give 1.
     */
    private int findFounderIndex(List<CommunityUsers> users) {
        int index  =0;
        for(int i =0; i<users.size() ;i++){
            if(users.get(i).getIsFounder() == 1){
                index = i;
                break;
            }

        }
        return index;
    }

    /**
     * Does nothing when not hosted in a parent fragment; otherwise the parent is assumed to be a
     * ColleagueBuyFragment.
     */
    private void notifyParentGuide() {
        if (getParentFragment() != null) {
            ((ColleagueBuyFragment) getParentFragment()).checkNewerRedPack();
        }
    }

    /**
     * The id is stored under "communityId", which onCreate reads to decide whether to load at
     * once.
     */
    public static TodayRecommendFragment newInstance(int communityId) {
        TodayRecommendFragment fragment = new TodayRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("communityId", communityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancels any earlier timer first so only one timer writes into the text view.
     */
    private void startCountDown(long ts, final TextView  groupTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = CustomCountDownTimer.createFromTimestamp(ts, 100, new CustomCountDownTimer.CountDownListener() {
            @Override
            public void onTextUpdate(String text) {

                // Stops ticking once the hosting activity is finishing instead of touching its
                // views.
                if(((MallBaseActivity)context).isFinishing()){
                    countDownTimer.cancel();
                    return;
                }
                groupTime.setText(text);
            }

            @Override
            public void onFinish() {
                groupTime.setVisibility(View.GONE);

                showActionLoading();
                loadData();
            }
        });
        countDownTimer.setFormatType(CustomCountDownTimer.FORMAT_WITH_MILLIS);
        countDownTimer.start();
        groupTime.setVisibility(View.VISIBLE);


    }

    /**
     * Pushes the current section list into the DelegateAdapter, then tells the parent to recompute
     * its title height, hide its loading view and end its pull-to-refresh.
     */
    private void refreshAdapters(){
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
        ((ColleagueBuyFragment) getParentFragment()).updateTitleHeight(true);
        ((ColleagueBuyFragment) getParentFragment()).hideLoading();
        ((ColleagueBuyFragment) getParentFragment()).finishRefresh();
    }

    /**
     * Needs both the group and its inner group info for the group code; the dialog is built once
     * with shareCallback and reused. Any exception is logged and the share is dropped.
     */
    private void shareGroup(CommunityMyGroup groupInfo) {
        try {

            if (groupInfo != null && groupInfo.getGroupInfo() != null) {
                String groupCode = groupInfo.getGroupInfo().getGroupCode();
                if (shareDialog == null) {
                    shareDialog = new ColleagueGroupShareDialog(getHostActivity(), shareCallback);
                }
                shareDialog.showForGroupId(getHostActivity(), groupCode);
                shareDialog.show();
            }
        } catch (Exception e) {
            Logger.e(TAG, "shareGroup  : " + e.getMessage());
        }
    }


    /**
     * Always renders ten cells. The first userList.size() cells show user avatars, and the rest
     * show an add placeholder. For example, with three users, cells 0 to 2 show avatars and cells
     * 3 to 9 show the placeholder.
     */
    public class UserHeadAdapter  extends BaseAdapter {
        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and tags a holder only for a fresh cell; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_user_avatar, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.avatar = convertView.findViewById(R.id.civ_avatar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell whose user has an empty head icon is cleared so it shows no avatar.
            if(position < userList.size()) {
                if (!StringUtil.isEmpty(userList.get(position).getHeadIcon())) {
                    ImageHelper.getImageLoader().displayImage(viewHolder.avatar, userList.get(position).getHeadIcon(),
                            new ImageLoadOptions());
                } else {
                    viewHolder.avatar.setImageDrawable(null);
                }

            }else{
                // Positions beyond the loaded users get the add placeholder.
                viewHolder.avatar.setImageResource(R.drawable.hyx_default_head_add);
            }

            return convertView;
        }

        class ViewHolder {
            public CircleImageView avatar;
        }
    }


    /**
     * Safe to call before the view exists, since it does nothing while recyclerView is null.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
    @Override
    public void initView2() {
        super.initView2();
        recommendList = new ArrayList<>();
        myGroupList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.fmt_todayrecommend_recyclerview);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        this.recycledViewPool = new RecyclerView.RecycledViewPool();
        this.recycledViewPool.setMaxRecycledViews(0, 20);


        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        adapters = new LinkedList<>();
        adapters.clear();
        // Supplies onLoadMore paging for the recommend section.
        recyclerView.addOnScrollListener(scrollListener);

        ((ColleagueBuyFragment) getParentFragment()).setListener(this);

        initAdapters();
        // Retrying from the error view reloads every section behind the action loading indicator.
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击错误视图时重新加载数据
                showActionLoading();
                loadData();
            }
        });
        View emptyView = findView(R.id.mall_ptrlv_empty);
        if (emptyView != null) {
            // Keeps the empty view from consuming taps.
            emptyView.setClickable(false);
        }
    }



    @Override
    public void onGroupButtonClick(CommunityMyGroup groupInfo) {
        shareGroup(groupInfo);
    }

    @Override
    public void onHostLoaded(CommunityHost data) {
        Logger.d(TAG, "communityHost:" + data);
        if (data != null) {
            communityHost = data;
            hostAdapter.setHost(data);
        } else {
            communityHost = null;
        }
    }

    @Override
    public void onRecommendLoaded(CommunityRecommendList data) {
        Logger.d(TAG, "communityRecommendList:" + data);
        if (data != null && data.getList().size()>0) {
            pendingRecommendList = data.getList();
            // Page 1 replaces the accumulated items, while later pages append. For example, a
            // refresh returning ten items clears the list, adds those ten, and advances curPage
            // via PageUtils.
            if(curPage == 1) {
                recommendList.clear();

            }
            curPage = PageUtils.getNextPageNum(curPage, "0");
            Logger.d(TAG, "mCurPage:" + curPage);
            Logger.d(TAG, "PageUtils.hasNextPage(ResponStatusType.STATUS_OK:" + PageUtils.hasNextPage(data.getPage(), "0"));

            // Whether the server reports another page decides the footer state: 0 when more
            // remain, 2 when this was the last.
            if (PageUtils.hasNextPage(data.getPage(), "0")) {
                recommendAdapter.setHasFooter(true);
                recommendAdapter.setFooterState(0);

            } else {
                recommendAdapter.setFooterState(2);
            }
            recommendList.addAll(data.getList());
            recommendAdapter.setRecommendList(recommendList);
        } else {
            pendingRecommendList = null;
        }
    }

    @Override
    public void onMyGroupLoaded(CommunityMyGroupList data) {
        Logger.d(TAG, "communityMyGroupList:" + data);
        if (data != null) {
            myGroupList = data.getList();
            myGroupAdapter.setGroupList(data);

        } else {
            myGroupList = null;
        }
    }



    @Override
    public void onCountDownFinish() {
        Logger.d(TAG, "timeFinishListener");
        showActionLoading();
        loadData();
    }

    @Override
    public void onBdcastLoaded(CommunityBdcastList data) {
        Logger.d(TAG, "communityBdcastList:" + data);
        if (data != null && data.getList() != null && data.getList().size()>0) {
            bdcastList = data;
            bdcastAdapter.setBdcastList(data);
        } else {
            bdcastList = null;
        }
    }

    @Override
    public CommunityHomePresenter createPresenter2() {
        return new CommunityHomePresenter();

    }

    @Override
    public void loadAllCompelete() {
        dismissActionLoading();
        Logger.d(TAG, "loadAllCompelete");
        Logger.d(TAG, "ColleagueWelcomeUtil.getInstance().getIsShow(context):" + HintPrefs.getInstance().getShowState(context));
        Logger.d(TAG, "communityId:" + getCommunityId());
        dismissErrorView();
        if (HintPrefs.getInstance().getShowState(context) == 0) {
            welcomeReady = true;
            showWelcomeView();
        } else {
            notifyParentGuide();
        }
        //全部请求都没有数据时显示错误页面
        if (bdcastList == null && communityHost == null && myGroupList == null && pendingRecommendList == null) {
            Logger.i(TAG, "loadAllCompelete  : showErrorView");
            if(adapters != null) {
                // An empty section list clears the old sections from behind the inline error view.
                adapters.clear();
            }
            refreshAdapters();
            showInlineErrorView("网络异常，请检查网络或重新加载");
        } else {

            if(adapters!= null) {
                Logger.d(TAG, "adapters:" + adapters.size());
                adapters.clear();
            }


            // Sections are stacked in a fixed order: broadcast, host, the always-present colleague
            // item, my groups, then recommendations. showGuideOverlay's offsets follow the same
            // order.
            if (bdcastList != null) {
                adapters.add(bdcastAdapter);

            }else{
                adapters.remove(bdcastAdapter);
            }
            if (communityHost != null) {
                adapters.add(hostAdapter);

            }else{
                adapters.remove(hostAdapter);
            }
            adapters.add(colleagueItemAdapter);
            if (myGroupList != null) {
                adapters.add(myGroupAdapter);

            }else{
                adapters.remove(myGroupAdapter);
            }
            if (pendingRecommendList != null) {
                adapters.add(recommendAdapter);
            }else{
                adapters.remove(recommendAdapter);
            }

            refreshAdapters();



        }
    }

    @Override
    public void onUserListLoaded(CommunityUsersList data) {
        Logger.d(TAG,"showUserList");
        if(data != null){
            userList = data.getList();
            if(textView != null&& data.getPage() != null){
                int count = data.getPage().getTotal();

                textView.setText("在这里，您可以跟"+count +"位同事一起拼团");
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * Only onLoadMore acts; the other callbacks are left empty.
     */
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrollChanged(RecyclerView scrollView, int dx, int dy) {
        }

        @Override
        public void onLoadMore() {
            // Requesting only while the footer is idle, and marking it as loading with state 1,
            // keeps at most one page request in flight.
            if (recommendAdapter != null && recommendAdapter.isFooterIdle()) {
                Logger.d(TAG, "onLoadMore");
                Logger.d(TAG, "mCurPage:" + curPage);
                recommendAdapter.setFooterState(1);
                recommendAdapter.notifyDataSetChanged();
                getPresenter2().loadRecommendPage(getCommunityId(),curPage);
            }
        }
    };



    /**
     * Returns the recycler's top edge in screen coordinates, which showGuideOverlay uses as the
     * base for its margins.
     */
    public int getTopLayoutY(){
        int[] location = new int[2] ;

        recyclerView.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Starts a full reload. Setting curPage to 1 makes onRecommendLoaded clear old items, and the
     * presenter's pending count is reset before the four requests go out. Resetting the scroll
     * listener's previous total lets load-more detection start over.
     */
    public void loadData() {
        curPage =1;
        getPresenter2().resetPendingCount();
        getPresenter2().loadBroadcastList(getCommunityId());
        getPresenter2().loadHotSale(getCommunityId());

        getPresenter2().loadMyGroups(getCommunityId());
        getPresenter2().loadRecommendPage(getCommunityId(),curPage);
        if(recommendAdapter != null) {
            recommendAdapter.setFooterState(0);
        }

        if(scrollListener != null){
            scrollListener.resetPreviousTotal();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate:");
        if (getArguments() != null) {
            communityId = getArguments().getInt("communityId");
            Logger.d(TAG, "communityId:" + communityId);
            if(communityId !=0) {
                loadData();
            }
            
        }
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_colleagueMyGroup_Refrsh},this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fmt_todayrecommend, null);
        initView2();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }


    }


    @Override
    public void onEvent(int type, Object data) {
        super.onEvent(type, data);
        Logger.d(TAG, "onEvent" + type);
        switch (type) {
            case EventType.EventType_colleagueMyGroup_Refrsh:
                showActionLoading();
                loadData();
                break;
        }

    }


    /**
     * Requires both isShowing from the parent and welcomeReady from loadAllCompelete. The user
     * list is requested only after initWelcomeView has set up the adapter and textView that
     * onUserListLoaded updates.
     */
    public void showWelcomeView() {
        if(!isShowing || !welcomeReady){
            return;
        }
        final View rootLayout = LayoutInflater.from(context).inflate(R.layout.pop_colleague_welcome, null);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initWelcomeView(rootLayout);
        getPresenter2().loadUserList(getCommunityId());




    }

    @Override
    public void onResume2() {
        super.onResume2();
        Logger.d(TAG, "onMyResume");
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    /**
     * Pull-to-refresh path: it reloads without the action loading indicator, and refreshAdapters
     * later ends the parent's refresh.
     */
    public void onRefresh2() {
        Logger.d(TAG, "onRefresh:");
        loadData();
    }

    public void setShowing(boolean showing) {
        // Enables showWelcomeView; setting it alone does not show the overlay.
        isShowing = showing;
    }

    @Override
    @IdRes
    public int getLoadingViewId() {
        return R.id.viewstub_cmhome_header_loading;
    }


    @Override
    @IdRes
    public int getErrorViewId() {
        return R.id.viewstub_cmhome_header_error;
    }
}

/*
 * Shows community members as a grid of avatar cells: a MyGridView inside this horizontal
 * LinearLayout is fed by the inner MemberAdapter. setData sorts founders first, sets the cell
 * count to the member count plus nextStageNum, sizes the grid to at most maxColumns columns and
 * records whether the current user is a founder. Cells past the member list render as
 * placeholders. enableDetailMode, setExpaned and setNeedBlurry then change cell layout, grid
 * height and image style. enableDetailMode relies on setData having run first, because it reads
 * the founder flag to decide whether tapping an avatar opens the dialer.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.widget.CircleImageView;
import com.sollario.mall.colleague.model.Community.CommunityUsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.location.service.UserManager;

import app.image.ImageHelper;
import app.image.ImageLoadOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import app.util.StringUtils;

import com.bumptech.glide.Glide;

public class GroupHeadimgView extends LinearLayout {
    /**
     * Total grid cells, members plus placeholder slots; MemberAdapter reports this as its item
     * count, so it can exceed users.size().
     */
    private int count;
    private boolean expanded = false;
    private Context context;
    private MyGridView gridView;
    private int maxColumns = 5;
    /**
     * Horizontal gap between cells in pixels, read from attribute index 0 with 0 as the default.
     */
    private int childSpace;
    private MemberAdapter adapter;
    private boolean blurry = false;
    private boolean showDetail = false;
    private boolean currentUserIsFounder = false;
    /**
     * Holds the list passed to setData, not a copy, so the sort there reorders the caller's list
     * too.
     */
    private List<CommunityUsers> users;

    public GroupHeadimgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupHeadimgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GroupHeadimgView);
        if (array != null) {
            // This is read before initView so that initGridView can apply it as the grid's
            // horizontal spacing.
            childSpace = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
        initView();
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // This flag is needed when context is not an Activity, since starting an activity from
        // another kind of context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        users = new ArrayList<>();

        initGridView();
    }

    private void initGridView() {

        gridView = new MyGridView(context);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setHorizontalSpacing(childSpace);
        gridView.setVerticalScrollBarEnabled(false);
        Logger.d("GroupHeadimgView","childSpace:" + childSpace);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(layoutParams);
        adapter = new MemberAdapter();
        gridView.setAdapter(adapter);
        addView(gridView);
    }

    public void clearContent() {

    }

    /**
     * Clears the flag, then sets it only if the current user is a founder in this data, so a
     * founder match from an earlier setData call does not stay in effect.
     */
    private void checkFounder(List<CommunityUsers> data) {
        currentUserIsFounder = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsFounder() == 1
                    && String.valueOf(data.get(i).getUserId()).equals(UserManager.getInstance().getUserId(context))) {
                currentUserIsFounder = true;
            }
        }
    }

    private void updateHeight() {
        // Collapsed always shows one row; expanded uses ceiling division, so 12 cells over 5
        // columns give 12/5 = 2, plus 1, for 3 rows.
        int rows = 1;
        if (expanded) {
            if (count % maxColumns == 0) {
                rows = count / maxColumns;
            } else {
                rows = (count / maxColumns) + 1;
            }

        }
        LinearLayout.LayoutParams lp = (LayoutParams) gridView.getLayoutParams();
        // In detail mode each row adds an extra dimension to the cell height, plus rows-1 gaps of
        // the dimension that enableDetailMode sets as vertical spacing, so 3 rows give 3 cells, 3
        // extras and 2 gaps.
        if (showDetail)
            lp.height = (int) (rows * getResources().getDimension(2131100082) + rows * getResources().getDimension(2131100003) + (rows - 1) * getResources().getDimension(2131099947));
        else
            lp.height = (int) (rows * getResources().getDimension(2131100082));
        gridView.setLayoutParams(lp);
    }

    private void sortFounderFirst(List<CommunityUsers> commentUsersList) {
        if (commentUsersList != null && commentUsersList.size() > 0) {
            // The sort is skipped when the head of the list is already a founder; otherwise the
            // list is sorted in place.
            if (commentUsersList.get(0).getIsFounder() == 1) {
                return;
            }
            Collections.sort(commentUsersList, new Comparator<CommunityUsers>() {
                public int compare(CommunityUsers lhs, CommunityUsers rhs) {
                    // Comparing rhs to lhs sorts isFounder in descending order, so 1 comes before
                    // 0; Collections.sort is stable, so members keep their relative order within
                    // each group.
                    return rhs.getIsFounder().compareTo(lhs.getIsFounder());
                }
            });
        }
    }

    private void setGridWidth(int size) {
        if (gridView != null) {
            // The grid never gets more than maxColumns columns; further cells wrap into later
            // rows.
            if (size > maxColumns) {
                size = maxColumns;
            }
            gridView.setNumColumns(size);
            Logger.d("GroupHeadimgView","size:" + size);
            // Width is the column count times the cell width plus the gaps between columns. With 7
            // cells clamped to 5 columns, a 100 px cell and childSpace 10, that is 5*100 + 4*10 =
            // 540.
            int gridWidth = (int) (size * context.getResources().getDimension(2131100074) + (size - 1) * childSpace);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            Logger.d("GroupHeadimgView","mContext.getResources().getDimension(R.dimen.px89):" + context.getResources().getDimension(2131100074));
            Logger.d("GroupHeadimgView","gridWidth:" + gridWidth);
            Logger.d("GroupHeadimgView","childSpace:" + childSpace);
            gridView.setLayoutParams(layoutParams);
        }
        // Replaces this view's own layout params so that it is centred inside a RelativeLayout
        // parent.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setData(List<CommunityUsers> lists, int nextStageNum) {
        // lists must be non-null, since size() is read here before anything else.
        Logger.d("GroupHeadimgView","lists.size():" + lists.size());
        Logger.d("GroupHeadimgView","nextStageNum:" + nextStageNum);
        this.users = lists;
        // Sorting first keeps founders at the lowest positions, which is also the order the click
        // listener uses to pick a phone number.
        sortFounderFirst(lists);

        // The nextStageNum cells beyond the members become placeholder slots in getView.
        setmCount(lists.size() + nextStageNum);
        setGridWidth(lists.size() + nextStageNum);
        checkFounder(lists);
        if (lists.size() == 0) {

        }
    }

    public void enableDetailMode() {
        this.showDetail = true;
        // The same dimension is the gap term in updateHeight, so the computed height matches the
        // drawn rows.
        gridView.setVerticalSpacing((int) context.getResources().getDimension(2131099947));
        updateHeight();
        // Only the founder may call members by tapping their avatar
        if (currentUserIsFounder) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Placeholder positions lie at or beyond users.size(), so taps on them, and on
                    // members without a mobile number, do nothing.
                    if (users != null && users.size() > position && !StringUtils.isEmpty(users.get(position)
                            .getMobile())) {
                        dialPhone(users.get(position).getMobile());
                    }
                }
            });
        } else {
            // Clears any listener that an earlier call installed while the user was a founder.
            gridView.setOnItemClickListener(null);
        }
    }

    public void setExpaned(boolean needExpaned) {
        this.expanded = needExpaned;
        // Height is only recomputed when expanding needs more than one row; setting false just
        // stores the flag until the next updateHeight call.
        if (needExpaned && count > maxColumns) {
            updateHeight();
        }
    }

    public void setNeedBlurry(boolean needBlurry) {
        this.blurry = needBlurry;
        if (adapter != null) {
            // Rebinds the visible cells so that getView picks either the Glide blur path or the
            // plain loader.
            adapter.notifyDataSetChanged();
        }
    }

    public void setmCount(int count) {
        this.count = count;
    }


    public class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return GroupHeadimgView.this.count;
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
            HeadViewHolder viewHolder;

            // The cell's views are inflated and cached once; recycled cells reuse the holder from
            // their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(2131427866, parent,
                        false);
                viewHolder = new HeadViewHolder();
                viewHolder.avatar = convertView.findViewById(R.id.comment_brief_user_avatar);
                viewHolder.founderBadge = convertView.findViewById(R.id.img_founder_badge);
                viewHolder.countLayout = convertView.findViewById(R.id.lly_total_num);
                viewHolder.countText = convertView.findViewById(R.id.tv_total_num);
                viewHolder.itemLayout = convertView.findViewById(R.id.ll_content);
                viewHolder.nicknameText = convertView.findViewById(R.id.tv_comment_brief_user_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HeadViewHolder) convertView.getTag();
            }
            // While gridView.inMeasure is set, the cell is returned unbound after its vertical
            // spacing is set.
            if (gridView.inMeasure) {
                gridView.setVerticalSpacing((int) context.getResources().getDimension(2131099947));
                return convertView;
            }
            Logger.d("GroupHeadimgView","position1:" + position);
            if (users != null && (users.size() > position)) {

                if (showDetail) {
                    // Detail mode gives the cell a fixed width and height from dimension resources
                    // and shows the nickname.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = (int) context.getResources().getDimension(2131099920);
                    lp.width = (int) context.getResources().getDimension(2131100074);
                    viewHolder.itemLayout.setLayoutParams(lp);
                    if (!StringUtil.isEmpty(users.get(position).getNickname())) {
                        viewHolder.nicknameText.setVisibility(VISIBLE);
                        viewHolder.nicknameText.setText(users.get(position).getNickname());
                    } else {
                        // A missing nickname still leaves the view visible, with empty text.
                        viewHolder.nicknameText.setVisibility(VISIBLE);
                        viewHolder.nicknameText.setText("");
                    }
                    Logger.d("GroupHeadimgView","position:" + position);
                }
                if (!StringUtil.isEmpty(users.get(position).getHeadIcon())) {
                    String headicon = users.get(position).getHeadIcon();
                    // The blurred path goes through Glide with BlurTransformation radius 14 and
                    // sampling 1, and falls back to the error drawable on failure; unblurred icons
                    // go through ImageHelper.
                    if (blurry) {
                        Glide.with(context)
                                .load(headicon)
                                .error(2131165821)
                                .bitmapTransform(new BlurTransformation(context, 14, 1))
                                .into(viewHolder.avatar);
                    } else {
                        ImageHelper.getImageLoader()
                                .displayImage(viewHolder.avatar, headicon,new ImageLoadOptions());
                    }
                } else {
                    // A member with no head icon shows the same default drawable as placeholder
                    // cells.
                    ImageHelper.getImageLoader().displayResource(viewHolder.avatar, 2131165573);
                }
                // Both branches set visibility because recycled cells carry over the previous
                // position's state.
                if (users.get(position).getIsFounder() == 1) {

                    viewHolder.founderBadge.setVisibility(VISIBLE);

                } else {
                    viewHolder.founderBadge.setVisibility(GONE);
                }
                // A count of 2 or more is shown as the number followed by a suffix character; 0 or
                // 1 hides it.
                if (users.get(position).getCount() >= 2) {
                    viewHolder.countLayout.setVisibility(VISIBLE);
                    viewHolder.countText.setText(users.get(position).getCount() + "份");
                } else {

                    viewHolder.countLayout.setVisibility(GONE);
                }


            } else {
                // Placeholder cell for a slot not yet taken by a member
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);

                // Height depends on the mode: the detail height here, otherwise the plain cell
                // height that updateHeight uses per row.
                if (showDetail) {
                    lp.height = (int) context.getResources().getDimension(2131099920);
                    lp.width = (int) context.getResources().getDimension(2131100074);
                } else {
                    lp.height = (int) context.getResources().getDimension(2131100082);
                    lp.width = (int) context.getResources().getDimension(2131100074);
                }
                viewHolder.itemLayout.setLayoutParams(lp);


                // Text, count and badge are reset so that a recycled member cell shows no leftover
                // data.
                viewHolder.nicknameText.setText(" ");

                viewHolder.countLayout.setVisibility(GONE);

                viewHolder.founderBadge.setVisibility(GONE);
                ImageHelper.getImageLoader().displayResource(viewHolder.avatar, 2131165573);
            }
            return convertView;
        }

    }

    /**
     * Holds the views looked up once per inflated cell and stored in its tag.
     */
    class HeadViewHolder {
        public CircleImageView avatar;
        public ImageView founderBadge;
        public LinearLayout countLayout;
        public TextView countText;
        public TextView nicknameText;
        public LinearLayout itemLayout;


    }

}

/*
 * Shows a horizontally scrollable row of round avatars for group members. The constructor reads
 * styled attributes and creates a fixed number of placeholder avatars inside a container held by a
 * HorizontalScrollView. setUserIcon then loads member images into those existing slots in order
 * and badges founders, while setChildSize rebuilds the slots. The number of slots limits how many
 * members are shown; extra users are skipped.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sollario.mall.R;
import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import com.sollario.mall.base.widget.badgeview.QBadgeView;

import widget.DipUtils;

import java.util.List;

import app.image.ImageHelper;

public class GroupUserView extends LinearLayout {

    /**
     * Number of avatar slots built; default 5 from the attributes.
     */
    private int maxShowCount;
    private int avatarSize;
    private int avatarSpacing;
    private int placeholderRes;

    private HorizontalScrollView scrollView;
    private LinearLayout avatarContainer;

    public GroupUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because addAvatars writes into avatarContainer.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupUserView);
        if (typedArray != null) {
            // Attributes are read by index within the GroupUserView styleable; defaults are 5
            // slots, 90 px size and 20 px spacing, with placeholder resource 0 when none is given.
            maxShowCount = typedArray.getInteger(1, 5);
            avatarSize = typedArray.getDimensionPixelSize(3, 90);
            avatarSpacing = typedArray.getDimensionPixelSize(2, 20);
            placeholderRes = typedArray.getResourceId(0, 0);
            addAvatars(maxShowCount, avatarSize, avatarSpacing, placeholderRes);
            typedArray.recycle();
        }
    }


    /**
     * Replaces all slots with count square avatars; each one after the first gets a left margin of
     * spacing, so the row is count*itemSize + (count-1)*spacing wide, e.g. 5*90 + 4*20 = 530 px.
     */
    private void addAvatars(int count, int itemSize, int spacing, int placeholderRes) {
        avatarContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(itemSize, itemSize);
            params.setMargins(spacing, 0, 0, 0);
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            }

            SelectableRoundedImageView avatar = new SelectableRoundedImageView(getContext());
            avatar.setOval(true);
            avatar.setLayoutParams(params);
            avatar.setImageResource(placeholderRes);
            avatarContainer.addView(avatar);
        }
    }

    /**
     * Builds the scroll view with the avatar container inside it, adding 8dp padding above and
     * below the avatars and 15dp at each horizontal end of the scroll view.
     */
    private void initView(){
        avatarContainer = new LinearLayout(getContext());
        avatarContainer.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        avatarContainer.setLayoutParams(params);

        avatarContainer.setPadding(0, DipUtils.dp2px(8), 0, DipUtils.dp2px(8));

        avatarContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.setGravity(Gravity.CENTER);

        scrollView = new HorizontalScrollView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        scrollView.setPadding(DipUtils.dp2px(15), 0, DipUtils.dp2px(15), 0);
        this.addView(scrollView);
        scrollView.addView(avatarContainer);
    }

    /**
     * Attaches a badge to target, shifted right by index*(avatarSize + avatarSpacing), e.g. index
     * 2 with defaults gives 2*(90 + 20) = 220 px from the start; a null target is ignored.
     */
    private void addFounderBadge(View target, int index) {
        if (target == null){
            return;
        }
        QBadgeView qBadgeView = new QBadgeView(getContext());
        qBadgeView.bindTarget(target)
                .setBadgeText("拼主")
                .setGravityOffset(index * (avatarSize + avatarSpacing), 0, false)
                .setBadgeGravity(Gravity.TOP | Gravity.START)
                .stroke(getResources().getColor(com.bytedance.sdk.openadsdk.R.color.white), 1, true)
                .setBadgeTextSize(9, true)
                .setShowShadow(false)
                .setBadgeBackgroundColor(getResources().getColor(R.color.uu_color_1));
    }

    public void setChildGravity(int gravity) {
        this.setGravity(gravity);
        this.invalidate();
    }

    /**
     * Rebuilds the slots with placeholders, so images loaded earlier are lost until setUserIcon is
     * called again.
     */
    public void setChildSize(int maxCount) {
        this.maxShowCount = maxCount;
        addAvatars(maxCount, avatarSize, avatarSpacing, placeholderRes);
    }

    /**
     * Fills min(userIcons.size(), slot count) slots in order; each gets a border and a default
     * image before the real head icon loads, and users whose founder flag is 1 get a badge at
     * their index.
     */
    public void setUserIcon(List<UUGroupUser> userIcons) {
        for (int i = 0; i < userIcons.size() && i < avatarContainer.getChildCount(); i++) {
            SelectableRoundedImageView childView = (SelectableRoundedImageView) avatarContainer.getChildAt(i);
            childView.setBorderColor(getResources().getColor(R.color.group_user_border));
            childView.setBorderWidthDP(0.5f);
            childView.setImageResource(R.drawable.ic_image_default);
            ImageHelper.getImageLoader().displaySquare(childView, userIcons.get(i).getHeadIcon(), R.drawable.ic_image_default);
            if (userIcons.get(i).getIsFounder() == 1) {
                addFounderBadge(avatarContainer, i);
            }
        }
    }
}

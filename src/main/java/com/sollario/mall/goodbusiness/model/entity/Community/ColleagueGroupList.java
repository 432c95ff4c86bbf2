/*
 * Holds the summary of one group: its stage list, current count, begin and end times, group code,
 * stage number and member list, all set and read through plain accessors. The class extends
 * CommunityUsers and also holds a list of CommunityUsers. A group record is therefore itself
 * usable wherever a single user record is expected, and its members are kept as separate entries
 * in users.
 */
package com.sollario.mall.goodbusiness.model.entity.Community;

import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;

import java.util.List;

public class ColleagueGroupList extends CommunityUsers {
    /**
     * The getter returns the same list reference that the setter stored. ColleagueGroupInfo's
     * stage getters receive the whole object, so they can reach this list through it.
     */
    private List<CommunityActiveStage> activeStageInfo;
    private int currentCount;
    /**
     * Kept as a long and never converted here; callers decide its unit together with groupEndTime.
     */
    private long groupBeginTime;
    private String groupCode;
    private long groupEndTime;
    private int stage;
    /**
     * Stored by reference, so edits to the list a caller passed in also show through getUsers().
     */
    private List<CommunityUsers> users;

    public List<CommunityActiveStage> getActiveStageInfo() {
        return this.activeStageInfo;
    }

    public int getCurrentCount() {
        return this.currentCount;
    }

    public long getGroupBeginTime() {
        return this.groupBeginTime;
    }

    public String getGroupCode() {
        return this.groupCode;
    }

    public long getGroupEndTime() {
        return this.groupEndTime;
    }

    public int getStage() {
        return this.stage;
    }

    public List<CommunityUsers> getUsers() {
        return this.users;
    }

    public void setActiveStageInfo(List<CommunityActiveStage> activeStageInfo) {
        this.activeStageInfo = activeStageInfo;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setGroupBeginTime(long groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupEndTime(long groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setUsers(List<CommunityUsers> users) {
        this.users = users;
    }
}

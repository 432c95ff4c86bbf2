/*
 * Wraps a list of ColleagueGroupList entries as one reply; setList stores the given list itself,
 * and getList returns null until then.
 */
package com.sollario.mall.goodbusiness.model.entity.Community;

import java.io.Serializable;
import java.util.List;

public class CommunityActiveGroupResp implements Serializable {
    private List<ColleagueGroupList> list;

    public List<ColleagueGroupList> getList() {
        return list;
    }

    public void setList(List<ColleagueGroupList> list) {
        this.list = list;
    }

}

/*
 * Extends the paged goods result with a list of Action entries, each with a title, text, image
 * string and ActionEntity. It is serializable through GoodsPageData.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;
import java.util.List;

public class SearchResultPageData extends GoodsPageData {
    /**
     * The action list is separate from the inherited goods list; each is null until its own setter
     * runs.
     */
    private List<Action> actionList;

    public List<Action> getActionList() {
        return actionList;
    }

    public void setActionList(List<Action> actionList) {
        this.actionList = actionList;
    }

    /**
     * Action is a static nested bean held by reference in actionList; its fields stay null until
     * set, including action, which callers should check before use.
     */
    public static class Action implements Serializable {
        private String title;
        private String text;
        private String imgUrl;
        private ActionEntity action;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public ActionEntity getAction() {
            return action;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setAction(ActionEntity action) {
            this.action = action;
        }

    }

}

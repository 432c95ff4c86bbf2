/*
 * Holds one segment of the styled text that getCommonTxt builds. The segment is either a plain
 * String or a SpannableString, plus a colour resource id; getCommonTxt passes 0 for plain runs.
 */
package com.sollario.mall.colleague.util;

import android.text.SpannableString;

import androidx.annotation.ColorRes;

import java.io.Serializable;

public class FontStyleCustom implements Serializable {
   private  String text ;
   private int colorId;
   private SpannableString spannableString;

    public int getColorId() {
        return colorId;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public String getStr() {
        return text;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public void setStr(String text) {
        this.text = text;
    }
    /**
     * Each constructor sets only one text form, and the other stays null until its setter is
     * called.
     */
    public FontStyleCustom(String str , @ColorRes int colorId) {
        this.text = str;
        this.colorId = colorId;
    }
    public FontStyleCustom(SpannableString spannableString , @ColorRes int colorId) {
        this.spannableString = spannableString;
        this.colorId = colorId;
    }
}

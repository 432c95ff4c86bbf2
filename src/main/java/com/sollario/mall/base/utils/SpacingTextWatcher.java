/*
 * Reformats an EditText while the user types by regrouping its characters with a separator, a
 * space by default. beforeTextChanged clears the buffer and counts the separators already present,
 * and onTextChanged copies the new text into the buffer and decides whether to reformat.
 * afterTextChanged then strips all separators, reinserts them at fixed group positions and writes
 * the result back. Groups are three then fours, e.g. "138 1234 5678", or fours throughout after
 * setLeadingGroupThree(false).
 */
package com.sollario.mall.base.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * <p>
 * 描述：输入时按分组自动插入分隔符
 */
public class SpacingTextWatcher implements TextWatcher{
    /** 上一次的输入手机号长度 */
    protected int previousLength = 0;
    /** 当前输入的手机号长度 */
    private int currentLength = 0;
    /** 是否是程序在处理字符串 */
    protected boolean selfChanging = false;
    /** 光标位置 */
    protected int cursorPosition = 0;
    /** 待格式化的文本 */
    protected StringBuffer rawText = new StringBuffer();

    protected char[] formattedChars;
    /** 原始分隔符个数 */
    protected int separatorCount = 0;
    /** 接收EditText 的引用,通过EditText引用来获取当前文本 */
    protected EditText editText;
    // 默认分组状态
    private boolean leadingGroupThree = true;
    /**
     * Stripping and reinsertion both use this char, so any typed char equal to it is treated as a
     * separator.
     */
    protected char separator = ' ';

    public SpacingTextWatcher(EditText editText) {
        this.editText = editText;
    }
    public void setLeadingGroupThree(boolean leadingGroupThree) {
        this.leadingGroupThree = leadingGroupThree;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set only by onTextChanged when the length changed and exceeds 3, so same-length
        // replacements and short inputs are left alone.
        if (this.selfChanging) {
            // 获得光标位置
            cursorPosition = editText.getSelectionEnd();
            int i = 0;
            while (i < rawText.length()) {
                if (rawText.charAt(i) == this.separator) {
                    rawText.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            int tmpPosition = 0;
            for (int index = 0; index < rawText.length(); index++) {
                if(leadingGroupThree) {
                    // Each insertion lengthens the buffer, so positions shift as the loop runs.
                    // For "13812345678", separators go in at 3 and 8, giving "138 1234 5678", and
                    // the loop stops at the new length 13.
                    if (index == 3 || (index - 3) % 5 == 0) {
                        rawText.insert(index, this.separator);
                        tmpPosition++;
                    }
                }else{
                    if (index == 4 || (index - 4) % 5 == 0) {
                        rawText.insert(index, this.separator);
                        tmpPosition++;
                    }
                }
            }
            // 新增的分隔符使光标后移
            if (tmpPosition > this.separatorCount) {
                // Moves the tracked cursor right by the number of separators added compared with
                // before the edit.
                cursorPosition += (tmpPosition - this.separatorCount);
            }
            // 记录格式化后的字符
            formattedChars = new char[rawText.length()];
            this.rawText.getChars(0, this.rawText.length(), this.formattedChars, 0);
            String value = rawText.toString();
            // 防止光标溢出
            if (cursorPosition > value.length()) {
                cursorPosition = value.length();
            } else if (cursorPosition < 0) {
                cursorPosition = 0;
            }
            // setText re-enters this watcher. onTextChanged sees selfChanging still true and
            // resets it, so the nested afterTextChanged does nothing and no loop occurs.
            editText.setText(value);
            // The cursor is placed at the computed cursorPosition, within the text actually set.
            Selection.setSelection(editText.getText(), Math.min(cursorPosition, editText.length()));
            this.selfChanging = false;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit, including the watcher's own setText, so rawText always starts
        // empty for the next onTextChanged.
        this.previousLength = s.length();
        if (rawText.length() > 0)
            rawText.delete(0, rawText.length());
        this.separatorCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == this.separator) {
                this.separatorCount++;
            }
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.currentLength = s.length();
        rawText.append(s.toString());
        if (this.currentLength != this.previousLength && this.currentLength > 3 && !this.selfChanging) {
            this.selfChanging = true;
        } else {
            this.selfChanging = false;
        }
    }
}

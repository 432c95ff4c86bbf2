package com.sollario.mall.base.widget.mallRefreshLayout.constant;

/**
 * How a header or footer follows the pull: Translate slides it in with the content, Scale keeps
 * it in place and lets it grow with the pulled distance.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}

package com.sollario.mall.base.widget.dialog;

/**
 * The dialog helpers under their older name; every method is app.colleague.share.DialogUtils'.
 */
public class DialogUtils extends app.colleague.share.DialogUtils {
}

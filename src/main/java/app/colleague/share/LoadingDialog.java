package app.colleague.share;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中弹框: a small spinner in a transparent window, shown while a request that blocks the
 * screen runs (MallBaseActivity.showActionLoading, ShareHelper, SignUrlAction).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
    }
}

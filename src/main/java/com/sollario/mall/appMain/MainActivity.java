/*
 * Hosts the main screen. onCreate starts an update check, puts a MenuFragment into the content
 * container, loads user extension info and then routes any pending action. A pending action comes
 * from clipboard content first, then from an "actionEntity" intent extra, and otherwise from
 * cached push messages. onNewIntent repeats this routing after switching tabs from intent extras.
 * One CompositeDisposable holds the network subscription until onDestroy disposes it. The update
 * result may open a one-button or two-button upgrade dialog, and the back key needs two presses
 * within two seconds to finish the activity and end the process.
 */
package com.sollario.mall.appMain;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.http.ResponseParser;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.utils.AppSessionManager;
import com.sollario.mall.base.utils.ClipBoardUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.PushUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.model.entity.response.RespUserExtInfo;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.user.util.UpdateCircleDotUtils;
import com.sollario.mall.user.util.UserUtils;
import com.taobao.accs.R;

import app.user.callback.ResultCallback;

import app.util.StringUtils;

import app.location.service.LocationUtils;
import app.location.service.RxUtils;

import app.callback.ActionCallback;

import io.reactivex.disposables.CompositeDisposable;

import app.colleague.share.DialogUtils;
import app.colleague.share.OptionDialog;

import action.ActionRouter;

import update.AppUpdateHelper;

import com.sollario.mall.base.http.ResponseObserver;

public class MainActivity extends MallBaseActivity {
    /**
     * Matches the 123 case in onRequestPermissionsResult, which takes no action on a grant.
     */
    private final int MESSAGE_WHAT_PERSSION = 123;

    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean isStart = false;


    private MenuFragment menuFragment;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;
    private CompositeDisposable compositeDisposable;
    private final String TAG = "MainActivity";

    /**
     * 处理权限的
     */
    private Handler handler = new Handler() {
        // Codes 101, 102 and 103 ask for phone-state, storage and location permission. For 103, a
        // false return from requestPermission starts the location client at once. Otherwise the
        // client waits for onRequestPermissionsResult to report a grant for 103.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (PermissionUtils.getInstance().checkPermission(MainActivity.this, 101, Manifest.permission.READ_PHONE_STATE)) {
                        Logger.i(TAG, "onCreate  : " + Manifest.permission.READ_PHONE_STATE);
                    }
                    break;
                case 102:
                    PermissionUtils.getInstance().requestPermission(MainActivity.this, 102, null, PermissionUtils.RATIONALE_STORAGE);
                    break;
                case 103: {
                    if (!PermissionUtils.getInstance().requestPermission(MainActivity.this, 103, null, PermissionUtils.RATIONALE_LOCATION)) {
                        LocationUtils.newInstance().startClient(MainActivity.this, null, "MainActivity");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be created before initUpdateInfo, which adds its subscription to this container.
        compositeDisposable = new CompositeDisposable();
        this.subTAG = "MainActivity";
        isStart = true;
        // The update result arrives asynchronously, and onNext checks menuFragment for null
        // anyway. initFragment must run before getUserCommunityInfo and checkAction so their
        // callbacks and routing can reach the fragment.
        initUpdateInfo();
        initFragment();
        getUserCommunityInfo();
        checkAction();
    }


    /**
     * Routing order is clipboard, then the intent extra, then cached push messages, so only one
     * source is used per call. Any exception, such as a failed cast of the extra, ends the method
     * silently.
     */
    private void checkAction() {
        try {
            ActionEntity getActionEntity = (ActionEntity) getIntent().getSerializableExtra("actionEntity");
            ClipBoardUtils clipBoardUtils = new ClipBoardUtils();
            String clipContent = clipBoardUtils.getActionFromClipboard(this);
            if (!StringUtils.isEmpty(clipContent)) {
                // The clipboard is overwritten with an empty string before the query, so a later
                // checkAction (for example from onNewIntent) does not route the same content
                // again.
                clipBoardUtils.copyToClipboard(this, "");
                clipBoardUtils.queryClipboardAction(this, clipContent, new ActionCallback<ActionEntity>() {
                    @Override
                    public void onSuccess(ActionEntity e) {
                        if (e != null) {
                            // A null entity from the query is ignored, as is any failure reported
                            // through onFailure.
                            ActionRouter.getInstance().route(MainActivity.this, e, "MainActivity");
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg, ActionEntity actionEntity) {

                    }
                });
            } else if (getActionEntity != null) {
                Logger.i(TAG, "getActionEntity  : " + getActionEntity.getActionType());
                Logger.i(TAG, "getActionEntity  : " + getActionEntity.getActionData());
                ActionRouter.getInstance().route(this, getActionEntity, "MainActivity");
            } else {
                // context is the activity context inherited from the base class.
                PushUtils.handleCacheMessage(context);
            }
        } catch (Exception e) {
        }
    }

    private void getUserCommunityInfo() {
        // Only a successful load refreshes colleague-buy visibility in the menu; failures leave
        // the menu as it is.
        new UserUtils().loadUserExtInfo(this, new ResultCallback<RespUserExtInfo>() {
            @Override
            public void onSuccess(String code, String msg, RespUserExtInfo respUserExtInfo) {
                if (menuFragment != null) {
                    menuFragment.updateColleagueBuyVisibility();
                }
            }

            @Override
            public void onFailure(String code, String msg, RespUserExtInfo respUserExtInfo) {

            }
        });
    }

    private void initFragment() {
        menuFragment = new MenuFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // ft.replace is evaluated as an argument before VdsAgent is called, so the replace is
        // always added to the transaction.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fragment_content, menuFragment,
                ft.replace(R.id.fragment_content, menuFragment));
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * 检查最新的更新信息
     */
    private void initUpdateInfo() {
        // Requests "mall.cfg.upgrade.check", parses the body into ResponEntity<UpdateInfo> and
        // applies RxUtils' transformer. The resulting disposable is kept so unSubScribe can cancel
        // it. Errors and completion are ignored.
        compositeDisposable.add(RxHttpUtils.sharedInstance()
                .getAsync("", "mall.cfg.upgrade.check", new ResponseParser<ResponEntity<UpdateInfo>>() {
                    @Override
                    public ResponEntity<UpdateInfo> parse(String response) throws Exception {
                        return HttpUtils.getInstance().getResponseOb(response, UpdateInfo.class);
                    }
                })
                .compose(RxUtils.observableIoMain())
                .subscribeWith(new ResponseObserver<ResponEntity<UpdateInfo>>() {
                    @Override
                    public void onNext(ResponEntity<UpdateInfo> response) {
                        if (response != null && response.getObject() != null) {
                            final UpdateInfo updateInfo = response.getObject();
                            UpdateCircleDotUtils.getInstance().setUpdateInfo(updateInfo);
                            // An isForceUpdate of 1 shows the forced dialog and 2 the cancelable
                            // one; any other value shows no dialog.
                            if (1 == response.getObject().getIsForceUpdate()) {
                                showForceUpdateInfo(response.getObject(), 1);
                            } else if (2 == response.getObject().getIsForceUpdate()) {
                                showForceUpdateInfo(response.getObject(), 2);
                            }
                            // The newest version is saved for every value except 1. For example, 2
                            // or 0 saves it, so a forced update is never recorded as seen.
                            if (1 != response.getObject().getIsForceUpdate()) {
                                UpdateCircleDotUtils.getInstance().saveNewestVersion(MainActivity.this, response.getObject().getVersion());
                            }
                            if (menuFragment != null) {
                                menuFragment.updateCircleDot();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key presses are consumed here (the method returns true). Every other key, and
        // every back-key release, goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen;
                // This call both hides the keyboard and reports whether it changed anything. When
                // it did, the press is spent on the keyboard and does not count toward exiting.
                isOpen = imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.content).getWindowToken(), 0);
                if (isOpen) {
                    imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (System.currentTimeMillis() - exitTime > 2000) {
                    String exitString = getResources().getString(com.tencent.bugly.R.string.app_name);
                    String appString = getResources().getString(R.string.exit_app_string);
                    // The toast text is the exit string followed by the app name.
                    ToastUtils.showShortToast(getApplicationContext(), appString + exitString);
                    exitTime = System.currentTimeMillis();
                } else {
                    closeServices();
                    AppSessionManager.getInstance().clearSession();
                    finish();

                    // 延迟 500ms 后结束进程
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                            MainActivity.this.runOnUiThread(new Runnable() {

                                public void run() {
                                    System.exit(0);
                                }
                            });
                        }
                    }).start();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Disposable 清空
     */
    public void disposableClear() {
        // clear cancels the held subscriptions but leaves the container usable for later adds,
        // unlike unSubScribe.
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // The tab switch runs before action routing, so a routed action starts from the newly
        // selected tab.
        selectPage(intent);
        checkAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first grant result is checked, and a request code of 123 leads to no
                // action either way.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
            case 101:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A phone-state grant makes HeadUtils rebuild its token value for this
                        // activity.
                        HeadUtils.getInstance().ReSetTockenValue(MainActivity.this);
                    }
                }
                break;
            case 103:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LocationUtils.newInstance().startClient(MainActivity.this, null, "MainActivity");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void selectPage(Intent intent) {
        try {
            // Both extras default to -1 when missing. Because pageIndex must be above 0, a missing
            // extra and index 0 both leave the tab unchanged. The key "PageParam" is capitalized,
            // unlike "pageIndex".
            int pageIndex = intent.getIntExtra("pageIndex", -1);
            int pageParam = intent.getIntExtra("PageParam", -1);
            if (pageIndex > 0 && menuFragment != null) {
                menuFragment.switchTab(pageIndex, pageParam);
            }
        } catch (Exception e) {
            Logger.i(TAG, "selectPage  : " + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the update-check callback from reaching this activity after destruction.
        unSubScribe();
        closeServices();
        if (menuFragment != null) {
            // The menu fragment is asked to remove its legacy pages when the activity is
            // destroyed.
            menuFragment.removeLegacyPages();
        }
    }

    private void closeServices() {

    }

    @Override
    public void finish() {
        super.finish();
        // closeServices runs both here and in onDestroy, and on the back-key exit path before
        // finish too, so it may run several times.
        closeServices();
    }

    /**
     * 取消订阅
     */
    public void unSubScribe() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // After dispose, the container also disposes anything added to it later, so
            // disposableClear is the one to use when the container must stay reusable.
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    /**
     * 根据 updateInfo 中的更新类型弹出升级提示（1 强制，2 可取消）
     *
     * @param type 未使用，以 updateInfo 中的类型为准
     */
    public void showForceUpdateInfo(final UpdateInfo updateInfo, int type) {
        if (updateInfo == null) {
            return;
        }
        // Default message, replaced below by getForceText when that is not empty.
        String titleContent = "\u60a8\u5f53\u524d\u7248\u672c\u8fc7\u4f4e\uff0c\u5b89\u5168\u5b58\u5728\u98ce\u9669\uff0c\u9700\u8981\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c";
        int isForceUpdateText = updateInfo.getIsForceUpdate();
        // Branches on the type stored in updateInfo, so values other than 1 and 2 show nothing.
        switch (isForceUpdateText) {
            case 1: {
                titleContent = !StringUtils.isEmpty(updateInfo.getForceText()) ? updateInfo.getForceText() : titleContent;
                // context is cast to Activity for the dialog. The single button hides the
                // OptionDialog's image and then starts the update, leaving no way to dismiss
                // without upgrading.
                DialogUtils.showSingleButtonDialog((Activity) context, "\u5347\u7ea7\u63d0\u793a", titleContent, "\u7acb\u5373\u5347\u7ea7",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                ((OptionDialog) dialog).hideImage();
                                AppUpdateHelper.startUpdate(MainActivity.this, updateInfo);
                            }
                        }, false);
                break;
            }
            case 2: {
                titleContent = !StringUtils.isEmpty(updateInfo.getForceText()) ? updateInfo.getForceText() : titleContent;
                // The first button's listener only reports the click to VdsAgent. The second
                // button starts the update through AppUpdateHelper.
                DialogUtils.showTwoButtonDialog((Activity) context, "\u5347\u7ea7\u63d0\u793a", titleContent, "\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                            }
                        }, "\u7acb\u5373\u5347\u7ea7", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                AppUpdateHelper.startUpdate(MainActivity.this, updateInfo);
                            }
                        }, false);
                break;
            }
        }
    }
}

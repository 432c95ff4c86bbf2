/*
 * Opens the card screens of the app from anywhere that holds a Context, through one shared
 * instance. Each entry point builds an Intent, puts named extras on it and starts an activity.
 * Most entry points catch exceptions and only log them. toCardDetailByCode is the only method with
 * a callback: without one it opens the bind screen at once, and with one it first queries the card
 * by its RSA-signed code and picks a screen from the bind flag that comes back.
 * toCardActivityForPay also writes an origin marker to preferences, and clearCardCache resets the
 * shared CardStateHolder.
 */
package app.card;

import android.content.Context;
import android.content.Intent;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.card.activity.BindCardActivity;
import com.sollario.mall.deductible.card.activity.CardActivity;
import com.sollario.mall.deductible.card.activity.CardConsumeDetailActivity;
import com.sollario.mall.deductible.card.activity.CardDelayRecordActivity;
import com.sollario.mall.deductible.card.activity.CardDetailActivity;
import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.model.enity.response.CategoryInfo;
import com.sollario.mall.deductible.card.utils.CardStateHolder;
import com.sollario.mall.deductible.card.utils.CardUtils;

import app.location.service.SpUtils;
import app.util.StringUtils;

public class CardProvider {
    /**
     * Built eagerly when the class loads, so getInstance never returns null. The instance holds no
     * per-call state.
     */
    private static final CardProvider instance = new CardProvider();
    private final String tag = "CardProvider";

    /**
     * Only toCardDetailByCode uses this callback. success fires after a screen has been started.
     * onError gets "-1" for errors found locally, or the server's code and message from a failed
     * query.
     */
    public interface CardCallback {
        void onError(String code, String msg);

        void success();
    }

    public static CardProvider getInstance() {
        return instance;
    }

    public void clearCardCache() {
        CardStateHolder.getInstance().reset();
    }

    /**
     * A null context is ignored without any sign. Exceptions from startActivity are logged and
     * swallowed.
     */
    public void toBindCard(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, BindCardActivity.class);
                // An open bind screen on top of the stack is reused instead of stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.e("CardProvider", "toCardQuery  : " + e.getMessage());
            }
        }
    }

    /**
     * The null check throws into this method's own catch, so a null context is only logged and
     * never reaches the caller.
     */
    public void toCardActivityForPay(Context context) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("context is not null");
            }
            Intent intent = new Intent(context, CardActivity.class);
            // List type 2 marks the pay flow; toCardListForEnterprise sends 1 for the plain list.
            intent.putExtra("card_list_type", 2);
            // So the screen can also start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The marker is written only after startActivity returns, so a failed start leaves the
            // previous preference value in place.
            PreferenceEditor sp = new SpUtils(context);
            sp.putString("fromToCardList", "OrderConfirmActivity");
            sp.commit();
        } catch (Exception e) {
            Logger.i("CardProvider", "toCardActivityForPay  : " + e.getMessage());
        }
    }

    /**
     * show_type 1 has the detail screen look up one bill by card unicode and bill sequence. A null
     * context causes an exception that is caught and logged.
     */
    public void toCardConsumeDetail(Context context, String card_unicode, String card_billseq) {
        try {
            Intent intent = new Intent(context, CardConsumeDetailActivity.class);
            intent.putExtra("card_unicode", card_unicode);
            intent.putExtra("card_billseq", card_billseq);
            intent.putExtra("show_type", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("CardProvider", "toCardConsumeList  : " + e.getMessage());
        }
    }

    /**
     * show_type 0 has the same screen list consumption by card number and category. The category
     * goes into the Intent as an extra.
     */
    public void toCardConsumeDetailByCategory(Context context, String card_num, CategoryInfo category) {
        try {
            Intent intent = new Intent(context, CardConsumeDetailActivity.class);
            intent.putExtra("show_type", 0);
            intent.putExtra("card_num", card_num);
            intent.putExtra("card_category", category);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("CardProvider", "toCardConsumeList  : " + e.getMessage());
        }
    }

    public void toCardDelayRecord(Context context, String card_num) {
        try {
            Intent intent = new Intent(context, CardDelayRecordActivity.class);
            intent.putExtra("card_num", card_num);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("CardProvider", "toCardConsumeList  : " + e.getMessage());
        }
    }

    /**
     * This method adds no FLAG_ACTIVITY_NEW_TASK and catches nothing, so any exception from
     * startActivity reaches the caller. Pass an Activity context.
     */
    public void toCardDetail(Context context, CardDetail card, String unique) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("card_cardDetail", card);
        intent.putExtra("card_uniquecardid", unique);
        context.startActivity(intent);
    }

    /**
     * Carries the same detail and unique id as toCardDetail, plus the code, card number, password
     * and dianzima extras. It has the same flag and exception behaviour as toCardDetail.
     */
    public void toCardDetailWithParams(Context context, CardDetail card, String code, String cardNo, String cardPass, String unique, String dianzima) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra("card_cardDetail", card);
        intent.putExtra("card_uniquecardid", unique);
        intent.putExtra("card_code", code);
        intent.putExtra("card_cardnum", cardNo);
        intent.putExtra("card_pass", cardPass);
        intent.putExtra("card_dianzima", dianzima);
        context.startActivity(intent);
    }

    /**
     * With a null callback the code is not queried; the bind screen opens directly with the code
     * and enterprise flag false.
     */
    public void toCardDetailByCodeSimple(Context context, String code) {
        toCardDetailByCode(context, code, false, null);
    }

    /**
     * A null context throws to the caller. An empty code goes to the callback, or to a toast when
     * there is no callback. A non-empty code either opens the bind screen directly or queries the
     * card first and routes by bind flag.
     */
    public void toCardDetailByCode(Context context, String code, boolean type_enterprise, CardCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        } else if (StringUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onError("-1", "code is null");
            } else {
                ToastUtils.showShortToast(context, "code is null");
            }
        } else {
            try {
                // The intent is created before the branch so the bind-flag-0 result below can
                // reuse it.
                Intent intent = new Intent(context, BindCardActivity.class);
                if (callback == null) {
                    intent.putExtra("card_code", code);
                    intent.putExtra("type_enterprise", type_enterprise);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                final CardCallback cardCallback = callback;
                final CardUtils cardUtils = new CardUtils();
                // The callbacks arrive later. The surrounding try only catches exceptions raised
                // while the request is built and sent, not exceptions thrown inside querySuccess
                // or onFailure.
                cardUtils.queryCardDetail(1, RSAEncryption.rsaSignPublicMall(code), new CardUtils.CardDetailCallback() {
                    @Override
                    public void querySuccess(CardDetail cardDetail) {
                        // Bind flag 0 opens the bind screen with the queried detail, 1 opens the
                        // detail screen, and 2 reports an error with code "-1". Any other value
                        // calls neither success nor onError.
                        if (cardDetail.getBindFlag() == 0) {
                            intent.putExtra("card_cardDetail", cardDetail);
                            intent.putExtra("card_code", code);
                            intent.putExtra("type_enterprise", type_enterprise);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            cardCallback.success();
                            // The query's subscription is released here and in onFailure.
                            cardUtils.unSubScribe();
                        } else if (cardDetail.getBindFlag() == 1) {
                            Intent detailIntent = new Intent(context, CardDetailActivity.class);
                            detailIntent.putExtra("card_cardDetail", cardDetail);
                            detailIntent.putExtra("card_code", code);
                            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(detailIntent);
                            cardCallback.success();
                        } else if (cardDetail.getBindFlag() == 2) {
                            cardCallback.onError("-1", "该券已被他人绑定");
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        cardCallback.onError(code, msg);
                        cardUtils.unSubScribe();
                    }
                });
            } catch (Exception e) {
                Logger.e("CardProvider", "toCardDetailByCode Exception:" + e.getMessage());
                // Without a callback, a synchronous failure only shows up in the log.
                if (callback != null) {
                    callback.onError("-1", "error");
                }
            }
        }
    }

    /**
     * The non-enterprise shortcut for toCardListForEnterprise.
     */
    public void toCardList(Context context) {
        toCardListForEnterprise(context, false);
    }

    /**
     * Unlike toCardActivityForPay, this method lets the null-context exception reach the caller,
     * and it does not catch exceptions from startActivity.
     */
    public void toCardListForEnterprise(Context context, boolean type_enterprise) {
        if (context == null) {
            throw new IllegalArgumentException("context is not null");
        }
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("card_list_type", 1);
        intent.putExtra("type_enterprise", type_enterprise);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

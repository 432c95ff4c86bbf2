/*
 * Lazily created singleton that forwards deductible operations to DeductibleManager.getInstance()
 * and DeductibleUtils. Methods named for coupons pass type 1 to the manager, those for cards pass
 * 2 and those for red packs pass 4. Each manager call is wrapped so that an exception is only
 * logged and the method returns null, false or nothing. The two popup methods have no such wrapper
 * and let exceptions reach the caller.
 */
package app.order;

import android.content.Context;
import android.view.View;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;
import com.sollario.mall.orders.utils.DeductibleUtils;

import java.util.List;

/**
 * 抵扣相关接口调用 统一接口
 */
public class DeductibleProvider {
	private static DeductibleProvider instance;

	public static DeductibleProvider getInstance() {
		if (instance == null) {
			instance = new DeductibleProvider();
		}
		return instance;
	}

	/**
	 * Looked up on every call rather than stored, so each method reaches whatever instance
	 * DeductibleManager.getInstance() returns at that moment.
	 */
	private DeductibleManager getDeductibleManager() {
		return DeductibleManager.getInstance();
	}

	/**
	 * Calls restoreSaved; syncTempPayDeductible is the method that calls saveCurrent.
	 */
	public void confirmDeductible() {
		try {
			getDeductibleManager().restoreSaved();
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "ConfirmDedutible  : " + e.getMessage());
		}
	}

	public void loadCardMatchNum(DeductibleManager.CountCallback callback) {
		try {
			getDeductibleManager().loadCardCount(callback);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "LoadCardMatchNum  : " + e.getMessage());
		}
	}

	/**
	 * Runs checkPay for cards (type 2); if it throws, the callback is not invoked, so the caller
	 * gets no answer.
	 */
	public void validityCardSolution(DeductibleManager.CheckCallback callback, List<ReqValidity> validityList) {
		try {
			getDeductibleManager().checkPay(callback, validityList, 2);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "ValidityCardSolution  : " + e.getMessage());
		}
	}

	public void validityCouponSolution(DeductibleManager.CheckCallback callback, List<ReqValidity> validityList) {
		try {
			getDeductibleManager().checkPay(callback, validityList, 1);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "ValidityCouponSolution  : " + e.getMessage());
		}
	}

	public void cancelDeductibleCard() {
		try {
			// Passes type 2 only; cancelDeductibleCoupon passes 1.
			getDeductibleManager().clearDeductible(2);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "cancelDedutible_Card  : " + e.getMessage());
		}
	}

	public void cancelDeductibleCoupon() {
		try {
			getDeductibleManager().clearDeductible(1);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "cancelDedutible_Coupon  : " + e.getMessage());
		}
	}

	/**
	 * 获取 当前抵扣model
	 */
	public DeductibleItem getCardDeductibleItem() {
		try {
			// Unlike V2 and the coupon getter, reads getDeductibleItem rather than the
			// saved-preferring lookup.
			return getDeductibleManager().getDeductibleItem(2);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getCardDedutibleItem  : " + e.getMessage());
		}
		return null;
	}

	/**
	 * Prefers the saved card item (type 2), unlike getCardDeductibleItem.
	 */
	public DeductibleItem getCardDeductibleItemV2() {
		try {
			DeductibleItem deductibleItem =  getDeductibleManager().getDeductibleItemPreferSaved(2);
			return deductibleItem;
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getCardDedutibleItem  : " + e.getMessage());
		}
		return null;
	}

	/**
	 * The coupon item (type 1) is read preferring the saved one.
	 */
	public DeductibleItem getCouponDeductibleItem(){
		try {
			DeductibleItem deductibleItem =  getDeductibleManager().getDeductibleItemPreferSaved(1);
			return deductibleItem;
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getCardDedutibleItem  : " + e.getMessage());
		}
		return null;
	}

	public String getCardDeductibleText() {
		try {
			// Returns the manager's last status string as the card text, or null after a failure.
			return getDeductibleManager().getLastStatus();
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getCardDedutibleItem  : " + e.getMessage());
		}
		return null;
	}

	public DeductibleItem getRedPackDeductibleItem() {
		try {
			return getDeductibleManager().getDeductibleItem(4);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getRedPackDedutibleItem  : " + e.getMessage());
		}
		return null;
	}

	public ReqOrderDeductibleBySku getReqObjectBySku() {

		try {
			// Delegates to createBaseRequest; null here means it threw.
			return getDeductibleManager().createBaseRequest();
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "getReqObjectbySku  : " + e.getMessage());
		}

		return null;
	}

	public boolean isExpressSku(int skuId) {

		try {
			// False both when the sku is not express and when the lookup throws, so the two cases
			// cannot be told apart.
			return getDeductibleManager().isExpressSku(skuId);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "isExpressSku  : " + e.getMessage());
		}

		return false;
	}

	/**
	 * 打开领卡及S卡抵扣弹窗
	 */
	public void showCardPopup(Context act, View v, View.OnClickListener toCheck) {
		// Not wrapped in try, so an exception from showing the dialog propagates to the caller;
		// toCheck is passed through to the dialog.
		DeductibleUtils.getInstance().showCardDeductionDialog(act, v, toCheck);
	}

	/**
	 * 显示 商品购物券抵扣选择界面
	 */
	public void showCouponPopup(Context act, View v, View.OnClickListener toCheck) {
		DeductibleUtils.getInstance().showCashCouponDialog(act, v, toCheck);
	}

	public void syncTempPayDeductible() {
		try {
			getDeductibleManager().saveCurrent();
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "syncTemp_payDeductible  : " + e.getMessage());
		}
	}

	/**
	 * Red packs use type 4, matching getRedPackDeductibleItem.
	 */
	public void validityRedPackSolution(DeductibleManager.CheckCallback callback, List<ReqValidity> validityList) {
		try {
			getDeductibleManager().checkPay(callback, validityList, 4);
		} catch (Exception e) {
			Logger.e("DedutibleProvider", "ValidityRedPackSolution  : " + e.getMessage());
		}
	}
}

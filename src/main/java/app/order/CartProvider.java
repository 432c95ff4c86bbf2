/*
 * Eager singleton facade over cart operations. Opening the cart goes to CartNavigator, while
 * paying, adding and counting each build a new CartUtils and delegate to it. Failures before or
 * during a call become a callback result: "-1" with null data for operations, or a count of 0 for
 * the cart number. Callers get an answer instead of an exception.
 */
package app.order;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.model.entity.ReqOrderBusinessInfo;
import com.sollario.mall.orders.model.entity.ReqThirdOrderInfo;
import com.sollario.mall.orders.utils.CartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 相关接口的 统一
 */
public class CartProvider
{
	private final String tag = "CartProvider";

	private static final CartProvider instance = new CartProvider();

	private CartProvider()
	{

	}

	public static CartProvider getInstance()
	{
		return instance;
	}

	public void refreshCart(Context act, List<ProductItem> datas)
	{
		CartNavigator.getInstance().openCart(act, datas);
	}

	public void toPay(Context context, ReqThirdOrderInfo thirdOrderInfo, String addCode, List<ProductItem> cartData, ReqOrderActive orderActive, ReqOrderBusinessInfo businessInfo, CartUtils.VerifyCallback callback, int status)
	{
		// A missing context, like an empty or null cart list below, reports "-1" without reaching
		// CartUtils.
		if(context == null){
			if(callback != null)
				callback.onResult("-1", null);
			return;
		}

		if(cartData != null && cartData.size() > 0)
		{
			try
			{
				// verifyOrder receives a copy of the list, so changes it makes to the list's
				// membership do not reach the caller's cartData; the items themselves are shared.
				List<ProductItem> temp = new ArrayList<>();
				temp.addAll(cartData);
				new CartUtils().verifyOrder(context, thirdOrderInfo, addCode, temp, orderActive, businessInfo, callback, 0, status);
			}
			catch (Exception e)
			{
				Logger.i(tag, "ToPay  : " + e.getMessage());
				if(callback != null)
					callback.onResult("-1", null);
			}
		}
		else
		{
			if(callback != null)
				callback.onResult("-1", null);
		}
	}

	/**
	 * Same as toPay, with active and business info both passed as null.
	 */
	public void toPayWithoutActive(Context context, ReqThirdOrderInfo thirdOrderInfo, String addCode, List<ProductItem> cartData, CartUtils.VerifyCallback callback, int status)
	{
		toPay(context, thirdOrderInfo, addCode, cartData, null, null, callback, status);
	}

	public void addCart(Context context, CartSkuItem skuItem, CartUtils.CartOpCallback callback)
	{
		try
		{
			new CartUtils().addCart(context, skuItem, callback);
		}
		catch (Exception e)
		{
			if(callback != null)
				callback.onResult("-1", null);
			Logger.i(tag, "addCart  : " + e.getMessage());
		}
	}

	public void getCartNum(Context context, CartUtils.CartNumCallback callback)
	{
		try
		{
			new CartUtils().getCartNum(context, callback);
		}
		catch (Exception e)
		{
			if(callback != null)
				callback.onCount(0);
			Logger.i(tag , "getCartNum  : " + e.getMessage());
		}
	}

	public void addCartList(Context context, CartUtils.CartOpCallback callback)
	{
		try
		{
			// CartUtils.uploadDBList is given only the context and callback; the caller supplies
			// no items.
			new CartUtils().uploadDBList(context, callback);
		}
		catch (Exception e)
		{
			if(callback != null)
				callback.onResult("-1", null);
			Logger.i(tag , "addCartList  : " + e.getMessage());
		}

	}

}

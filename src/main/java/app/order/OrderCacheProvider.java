/*
 * Eager singleton that reads and writes order-scoped cache values through
 * OrderCacheUtils.getInstance(). The active-info getters return null when no active info is
 * cached.
 */
package app.order;

import com.sollario.mall.orders.model.entity.CreateOrderSku;
import com.sollario.mall.orders.model.entity.ReqOrderActive;
import com.sollario.mall.orders.utils.OrderCacheUtils;

import java.util.List;

/**
 * 订单相关的临时缓存
 */
public class OrderCacheProvider
{
	private final String tag = "OrderCacheProvider";

	private static final OrderCacheProvider instance = new OrderCacheProvider();

	private OrderCacheProvider()
	{

	}

	public static OrderCacheProvider getInstance()
	{
		return instance;
	}

	public String getActiveCode(){
		// Null-checked first so a missing active info yields null instead of a
		// NullPointerException; getGroupCode does the same.
		if(OrderCacheUtils.getInstance().getActiveInfo() != null)
			return OrderCacheUtils.getInstance().getActiveInfo().getActiveCode();
		else
			return null;
	}

	public String getGroupCode(){
		if(OrderCacheUtils.getInstance().getActiveInfo() != null)
			return OrderCacheUtils.getInstance().getActiveInfo().getGroupCode();
		else
			return null;
	}

	public List<CreateOrderSku> getCreateOrderSkus(){
		// Null when no pay cart list is cached, otherwise the list OrderCacheUtils returns.
		if(OrderCacheUtils.getInstance().getPayCartList() == null)
			return null;

		return OrderCacheUtils.getInstance().getPayCartList();
	}

	public int getSkuCount(){
		return OrderCacheUtils.getInstance().getCartCount();
	}

	/**
	 * Returns the cached remark; getOrderCacheInt below returns the order type.
	 */
	public String getOrderCacheString(){
		return OrderCacheUtils.getInstance().getRemark();
	}

	public int getOrderCacheInt(){
		return OrderCacheUtils.getInstance().getOrderType();
	}

	public void setActive(ReqOrderActive activeObject)
	{
		OrderCacheUtils.getInstance().setActiveInfo(activeObject);
	}

	public void setOrderType(int orderType)
	{
		OrderCacheUtils.getInstance().setOrderType(orderType);
	}

}

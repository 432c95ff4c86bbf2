/*
 * Builds the selection state for a goods spec popup and turns the chosen SKU into order data.
 * buildStateSpecs makes one group per option of a GoodsDetail and marks each value
 * "state_checkable" if any in-stock SKU carries it, else "state_uncheckable". The other helpers
 * read those groups or the SKU list: they filter SKUs by stock or by option value, sum inventory,
 * pick the default SKU, and map a SKU back to group and value positions. buildCartItems and
 * buildProductItems then copy the chosen SKU into a one-element cart or product list.
 * mapSelectedSpecs expects groups built by buildStateSpecs so that its indices line up.
 */
package app.goods.popup;

import android.text.TextUtils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.goodbusiness.model.entity.GoodsDetail;
import com.sollario.mall.goodbusiness.model.entity.Option;
import com.sollario.mall.goodbusiness.model.entity.OptionalSku;
import com.sollario.mall.goodbusiness.model.entity.SkuSpec;
import com.sollario.mall.goodbusiness.model.entity.StateSpecs;
import com.sollario.mall.orders.model.cart.CartSkuItem;
import com.sollario.mall.orders.model.entity.ProductInfo;
import com.sollario.mall.orders.model.entity.ProductItem;
import com.sollario.mall.orders.model.entity.ProductSku;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComposeUtils {

    /**
     * Returns an empty list for a null detail or no options; otherwise one group per option, in
     * option order. Example: Color [Red, Blue] where only a Red SKU has stock gives Red checkable
     * and Blue uncheckable. Each value is checked on its own, not against values picked in other
     * groups.
     */
    public static List<StateSpecs> buildStateSpecs(GoodsDetail goodsDetail) {
        Logger.i("ComposeUtils","getStateSpecsCollection  : ===================");
        List<StateSpecs> stateSpecsList = new ArrayList<>();
        if (goodsDetail == null) return stateSpecsList;
        List<Option> optionList = goodsDetail.getOptions();
        if (null != optionList && optionList.size() > 0) {
            int i = 0;
            // Stock filtering happens once, before the loops, so every value in every group is
            // tested against the same in-stock list.
            List<OptionalSku> optionalSkuList = ComposeUtils.filterInStock(goodsDetail.getSkuList());
            while (i < optionList.size()) {
                String[] arrValues = optionList.get(i).getItem();
                StateSpecs stateSpecs = new StateSpecs();
                String optionId = optionList.get(i).getSkuOptionId();
                stateSpecs.setSkuOptionId(optionId);
                stateSpecs.setName(optionList.get(i).getName());
                List<SkuSpec> specList = new ArrayList<>();
                for (String value : arrValues) {
                    SkuSpec spec = new SkuSpec();
                    // Each value stores its group's option id as its spec id, which is what
                    // containsSpec and mapSelectedSpecs match on.
                    spec.setSpecId(optionId);
                    spec.setValue(value);
                    // a value is selectable only if some in-stock sku carries it
                    boolean hasSku = false;
                    for (OptionalSku optionalSku : optionalSkuList) {
                        for (Option option : optionalSku.getOptions()) {
                            if (option.getOptionId().equals(optionId) && value.equals(option.getValue())) {
                                hasSku = true;
                                // This break leaves only the option loop of one SKU; the SKU loop
                                // keeps going, and the result is the same either way.
                                break;
                            }
                        }
                    }
                    if (hasSku) {
                        spec.setState("state_checkable");
                    } else {
                        spec.setState("state_uncheckable");
                    }
                    Logger.i("ComposeUtils","getStateSpecsCollection  : " + spec.getSpecId() + "  " + spec.getValue() + " " + spec.getState());
                    specList.add(spec);
                }
                stateSpecs.setSpecList(specList);
                stateSpecsList.add(stateSpecs);
                i++;
            }
        }
        return stateSpecsList;
    }


    /**
     * Returns a new list of the non-null SKUs whose inventory is above zero, keeping their order;
     * a null input gives an empty list.
     */
    public static List<OptionalSku> filterInStock(List<OptionalSku> optionalSkuList) {
        List<OptionalSku> newList = new ArrayList<>();
        if (optionalSkuList != null) {
            for (OptionalSku optionalSku : optionalSkuList) {
                if (optionalSku != null && optionalSku.getInventory() > 0) {
                    newList.add(optionalSku);
                }
            }
        }
        return newList;
    }
    
    /**
     * Returns false once any group has every value uncheckable, and true otherwise, including for
     * an empty list. Example: Color [Red uncheckable, Blue uncheckable] gives false. The list
     * itself must not be null.
     */
    public static boolean hasCheckableSpecs(List<StateSpecs> stateSpecsList) {
        boolean hasCheckable = true;
        groupLoop:for (StateSpecs stateSpecs: stateSpecsList) {
            specLoop:for (SkuSpec skuSpec: stateSpecs.getSpecList()) {
                // Any state other than "state_uncheckable", including null, counts as selectable.
                if (!"state_uncheckable".equals(skuSpec.getState())) {
                    hasCheckable = true;
                    break specLoop;
                } else {
                    hasCheckable = false;
                }
            }
            if (!hasCheckable) {
                break groupLoop;
            }
        }

        return hasCheckable;
    }
    
    /**
     * Matches on both spec id (the group's option id) and value. A null curSpec gives false;
     * specList and curSpec's id and value must be non-null.
     */
    public static boolean containsSpec(SkuSpec curSpec, List<SkuSpec> specList) {
        if (curSpec == null) {
            return false;
        }

        boolean contain = false;
        for (SkuSpec spec : specList) {
            if (curSpec.getSpecId().equals(spec.getSpecId())
                    && curSpec.getValue().equals(spec.getValue())) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Unlike hasSkuWithOption, this keeps only in-stock SKUs before matching. optionId and value
     * must be non-null because equals is called on them.
     */
    public static List<OptionalSku> filterSkusByOption(String optionId, String value, List<OptionalSku> optionalSkuList) {
        List<OptionalSku> newList = new ArrayList<>();
        if (null != optionalSkuList) {
            List<OptionalSku> filteredList = filterInStock(optionalSkuList);
            for (OptionalSku sku : filteredList) {
                for (Option option : sku.getOptions()) {
                    if (optionId.equals(option.getOptionId()) && value.equals(option.getValue())) {
                        newList.add(sku);
                    }
                }
            }
        }
        return newList;
    }
    
    /**
     * Does no stock filtering, so the caller passes filterInStock's output if only stocked SKUs
     * should count. Returns at the first match.
     */
    public static boolean hasSkuWithOption(String optionId, String value, List<OptionalSku> optionalSkuList) {
        if (null != optionalSkuList) {
            for (OptionalSku sku : optionalSkuList) {
                for (Option option : sku.getOptions()) {
                    if (optionId.equals(option.getOptionId()) && value.equals(option.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Adds the inventory of every SKU passed, zero-stock ones included. Null or empty input gives
     * 0.
     */
    public static int sumInventory(List<OptionalSku> optionalSkuList) {
        int inventory = 0;
        if (null != optionalSkuList && optionalSkuList.size() > 0) {
            for (OptionalSku sku : optionalSkuList) {
                inventory += sku.getInventory();
            }
        }
        return inventory;
    }


    /**
     * True for null, "" or "0", so "0" is treated the same as no id.
     */
    public static boolean isEmptyOrZero(String id) {
        return (TextUtils.isEmpty(id)) || ("0".equals(id));
    }

    /**
     * An empty or "0" id falls back to the detail's default SKU id. Returns the SKU with that id,
     * or the first SKU when none matches. Example: an id of "0" with a default of "12" returns SKU
     * "12" if the list has it. Returns null when the detail or its list is null; an empty list
     * makes get(0) throw.
     */
    public static OptionalSku findSkuById(String defaultSkuId, GoodsDetail goodsDetail) {
        if (goodsDetail != null && goodsDetail.getSkuList() != null) {
            String skuId = goodsDetail.getDefaultSkuId();
            if (isEmptyOrZero(defaultSkuId)) {
                defaultSkuId = skuId;
            }

            List<OptionalSku> scuList = goodsDetail.getSkuList();
            if (!StringUtils.isEmpty(defaultSkuId)) {
                for (OptionalSku sku : scuList) {
                    if (defaultSkuId.equals(sku.getSkuId())) {
                        return sku;
                    }
                }
            }
            return scuList.get(0);
        }
        return null;
    }
    
    /**
     * Maps group index to value index for each group in which the SKU's option value appears and
     * is checkable. Example: a SKU with Color=Blue and Size=M against Color [Red, Blue] and Size
     * [S, M] gives {0=1, 1=1}. A null SKU or list, or zero inventory, gives an empty map.
     * LinkedHashMap keeps the group order.
     */
    public static Map<Integer, Integer> mapSelectedSpecs(OptionalSku optionalSku, List<StateSpecs> stateSpecsList) {
        Map<Integer, Integer> pos = new LinkedHashMap<>();
        if (null != optionalSku && null != stateSpecsList && optionalSku.getInventory() != 0) {
            List<Option> options = optionalSku.getOptions();
            for (int j = 0; j < stateSpecsList.size(); j++) {
                List<SkuSpec> specList = stateSpecsList.get(j).getSpecList();
                String optionId = stateSpecsList.get(j).getSkuOptionId();
                for (int k = 0; k < specList.size(); k++) {
                    for (Option option : options) {
                        if (optionId.equals(option.getOptionId()) && option.getValue().equals(specList.get(k).getValue()) && "state_checkable".equals(specList.get(k).getState())) {
                            // If more than one value in a group matches, a later k overwrites the
                            // earlier one for the same j.
                            pos.put(j, k);
                            break;
                        }
                    }
                }
            }
        }
        return pos;
    }


    /**
     * Returns null when either argument is null; otherwise a one-element list. productId and skuId
     * must be numeric strings, because Integer.valueOf throws on anything else.
     */
    public static List<CartSkuItem> buildCartItems(GoodsDetail goodsDetail, OptionalSku optionalSku, int count, boolean isGroupBuying) {
        if (goodsDetail != null && optionalSku != null) {
            List<CartSkuItem> cartItems = new ArrayList<>();
            CartSkuItem cartItem = new CartSkuItem();
            cartItem.setIsVirtualProduct(goodsDetail.getIsVirtualProduct());
            cartItem.setProductId(Integer.valueOf(goodsDetail.getProductId()));
            cartItem.setProductName(goodsDetail.getMasterName());
            cartItem.setCount(count);
            cartItem.setInventory(optionalSku.getInventory());
            cartItem.setMarketPrice(optionalSku.getMarketPrice());
            cartItem.setPurchaseLimit(optionalSku.getPurchaseLimit());

            // Group buying takes the SKU's group price in place of its regular price.
            if (isGroupBuying) {
                cartItem.setPrice(optionalSku.getGroupPrice());
            } else {
                cartItem.setPrice(optionalSku.getPrice());
            }

            if (optionalSku.getImgUrls() != null && optionalSku.getImgUrls().size() > 0) {
                cartItem.setImgUrl(optionalSku.getImgUrls().get(0));
            }
            // Only the option values are copied, in the SKU's option order, not the option names.
            List<String> optionNames = new ArrayList<>();
            if (optionalSku.getOptions() != null) {
                for (Option option : optionalSku.getOptions()) {
                    optionNames.add(option.getValue());
                }
            }

            cartItem.setOptions(optionNames);
            cartItem.setSkuId(Integer.valueOf(optionalSku.getSkuId()));
            cartItem.setSalesCount(optionalSku.getSalesCount());
            cartItems.add(cartItem);
            return cartItems;
        }
        return null;
    }

    /**
     * Price priority: a non-null stage's product price comes first, then the group price when
     * isGroupBuying, then the regular price. goodsDetail and optionalSku are used without null
     * checks, so both must be non-null. productId and skuId must be numeric.
     */
    public static List<ProductItem> buildProductItems(GoodsDetail goodsDetail, OptionalSku optionalSku, int num, boolean isGroupBuying, CommunityActiveStage stage) {
        List<ProductItem> itemList = new ArrayList<>();
        ProductItem productItem = new ProductItem();
        ProductInfo productInfo = new ProductInfo();

        productInfo.setIsVirtualProduct(goodsDetail.getIsVirtualProduct());
        productInfo.setProductId(Integer.valueOf(goodsDetail.getProductId()));
        productInfo.setProductName(goodsDetail.getMasterName());

        ProductSku productSku = new ProductSku();
        productSku.setCount(num);
        productSku.setInventory(optionalSku.getInventory());
        productSku.setMarketPrice(optionalSku.getMarketPrice());
        if (stage != null) {
            productSku.setPrice(stage.getProductPrice());
        } else {
            if (isGroupBuying) {
                productSku.setPrice(optionalSku.getGroupPrice());
            } else {
                productSku.setPrice(optionalSku.getPrice());
            }
        }

        // Only the first image URL is used; no image is set when the list is null or empty.
        if (optionalSku.getImgUrls() != null && optionalSku.getImgUrls().size() > 0)
            productSku.setImgUrl(optionalSku.getImgUrls().get(0));

        List<String> optionNames = new ArrayList<>();
        if (optionalSku.getOptions() != null) {
            for (Option option : optionalSku.getOptions()) {
                optionNames.add(option.getValue());
            }
        }

        productSku.setOptions(optionNames);
        productSku.setSkuId(Integer.valueOf(optionalSku.getSkuId()));
        productSku.setSalesCount(optionalSku.getSalesCount());
        productItem.setProductBaseInfo(productInfo);
        productItem.setSku(productSku);
        itemList.add(productItem);
        return itemList;
    }
}

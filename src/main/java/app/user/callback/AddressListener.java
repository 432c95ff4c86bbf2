/*
 * Listener that receives a loaded address list along with a response code and message.
 */
package app.user.callback;

import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.List;

public interface AddressListener {
    void onAddressesLoaded(String code, List<RespAddress> addresses, String message);
}

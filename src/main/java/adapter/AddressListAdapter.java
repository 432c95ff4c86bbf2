/*
 * Feeds an ExpandableListView with named groups, each backed by one of two address lists, and
 * forwards child taps to a listener. The group title decides the backing list: GROUP_USER selects
 * saved addresses and every other title selects nearby places. Rows are plain TextViews built in
 * code. Data can be swapped through updateData, which also refreshes the list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sollario.mall.user.model.entity.request.RespGaoDeAddress;
import com.sollario.mall.user.model.entity.response.RespAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页的分组列表：“我的收货地址”一组放用户保存的地址，“附近地址”一组放定位附近的地点。
 * 分组按 groupList 的顺序显示，点子项按所在分组回调 AddressClickListener。
 */
public class AddressListAdapter extends BaseExpandableListAdapter {

    public static final String GROUP_USER = "我的收货地址";
    public static final String GROUP_NEAR = "附近地址";

    public interface AddressClickListener {
        void onNearAddressClick(RespGaoDeAddress nearItem);

        void onUserAddressClick(RespAddress myItem);
    }

    private final Context context;
    private List<String> groupList;
    private List<RespAddress> userAddressList;
    private List<RespGaoDeAddress> nearAddressList;
    private AddressClickListener addressClickListener;

    public AddressListAdapter(List<String> groupList, List<RespAddress> userAddressList,
                              List<RespGaoDeAddress> nearAddressList, Context context, ExpandableListView listView) {
        this.context = context;
        setData(groupList, userAddressList, nearAddressList);
        // Registered once on the given list view at construction; the handler reads the adapter's
        // current lists through getChild, so it stays correct after updateData.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (addressClickListener == null) {
                    // Returning false leaves the tap unhandled, so the list view's own default
                    // handling runs.
                    return false;
                }
                Object child = getChild(groupPosition, childPosition);
                // The child's class, not the group title, picks the callback, so a saved address
                // always reaches onUserAddressClick.
                if (child instanceof RespAddress) {
                    addressClickListener.onUserAddressClick((RespAddress) child);
                } else if (child instanceof RespGaoDeAddress) {
                    addressClickListener.onNearAddressClick((RespGaoDeAddress) child);
                }
                return true;
            }
        });
    }

    private void setData(List<String> groupList, List<RespAddress> userAddressList, List<RespGaoDeAddress> nearAddressList) {
        // Null lists become empty ones so counts and lookups never hit null. Non-null lists are
        // kept as given, not copied, so outside changes show up after the next refresh.
        this.groupList = groupList != null ? groupList : new ArrayList<String>();
        this.userAddressList = userAddressList != null ? userAddressList : new ArrayList<RespAddress>();
        this.nearAddressList = nearAddressList != null ? nearAddressList : new ArrayList<RespGaoDeAddress>();
    }

    public void updateData(List<String> groupList, List<RespAddress> userAddressList, List<RespGaoDeAddress> nearAddressList) {
        setData(groupList, userAddressList, nearAddressList);
        notifyDataSetChanged();
    }

    public void setAddressClickListener(AddressClickListener addressClickListener) {
        this.addressClickListener = addressClickListener;
    }

    private List<?> childrenOf(int groupPosition) {
        // Any group name other than GROUP_USER, even a misspelled one, maps to the nearby list;
        // two GROUP_USER groups would both show the saved addresses.
        return GROUP_USER.equals(groupList.get(groupPosition)) ? userAddressList : nearAddressList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list does not rely on them to
        // track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new, unstyled TextView
        // is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(groupList.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof RespAddress) {
            RespAddress address = (RespAddress) child;
            // Name and phone go on the first line, and the standard address followed by the detail
            // address goes on the second.
            view.setText(address.getName() + " " + address.getPhone() + "\n" + address.getStandardAddress() + address.getAddress());
        } else {
            // Any child that is not a saved address is taken to be a nearby place, matching the
            // split in childrenOf.
            RespGaoDeAddress address = (RespGaoDeAddress) child;
            view.setText(address.getLandmark() + "\n" + address.getPcdLandmarkNum());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

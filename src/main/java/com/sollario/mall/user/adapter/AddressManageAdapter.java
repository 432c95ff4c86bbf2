/*
 * Shows a user's delivery addresses in a RecyclerView in one of two modes: mode 1 lets the user
 * pick an address, and mode 2 lets the user manage them and choose the default. setAddresses moves
 * default addresses to the front, keeps the list and rebinds. Binding compares each row with the
 * address id held by AddressCache, sets the check or default icons to match, and routes taps, long
 * presses and edit clicks to an AddressActionListener. The field defaultImage holds the icon last
 * shown as selected or default, so a new default can reset the old icon without a full rebind.
 */
package com.sollario.mall.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.AddressCache;
import com.sollario.mall.user.util.UserUtils;
import app.util.StringUtils;

import java.util.List;

/**
 * 收货地址适配器
 */
public class AddressManageAdapter extends RecyclerView.Adapter<AddressManageAdapter.AddressManageHolder> implements View.OnClickListener {

    /**
     * Reordered by setAddresses with defaults moved to the front. The mode 2 default click changes
     * the isDefault flags of these same objects in place.
     */
    private List<RespAddress> addresses;
    private Activity activity;
    /**
     * 显示模式
     * 1 选择收货地址 2 管理收货地址
     */
    private int mode;
    /**
     * 是否支持地址选择列表
     */
    private boolean selectable;
    /**
     * Icon currently showing the default or selected state. Its view id is set to its row position
     * during bind.
     */
    private ImageView defaultImage;

    /**
     * Only used by onClick, which reads the row position from the tag that onBindViewHolder puts
     * on each row view.
     */
    private OnItemClickListener itemClickListener=null;

    /**
     * Only mode values 1 and 2 have their own branches in onBindViewHolder. Any other value sets
     * only the text, the shared listeners and the shortened name.
     */
    public AddressManageAdapter(Activity activity, int mode, boolean selectable) {
        this.activity = activity;
        this.mode = mode;
        this.selectable = selectable;
    }

    private AddressActionListener actionListener;

    @Override
    public void onBindViewHolder(AddressManageHolder holder, int position) {
        final  RespAddress address = addresses.get(position);
        // An id of 0 means nothing is cached. The icon logic below then falls back to each
        // address's default flag.
        final int addressCacheAddressId = AddressCache.getInstance().getAddressSource();
        holder.nameText.setText(address.getName());

        holder.phoneText.setText(formatPhone(address.getPhone()));

        String detailAddress=UserUtils.formatFullAddress(address);
        holder.addressText.setText(detailAddress);

        if (mode == 1) {
            // Runs on every bind of the matching row, so the listener can be told again each time
            // that row scrolls back into view.
            if (selectable && addressCacheAddressId == address.getAddressId()) {
                if (actionListener != null) {
                    actionListener.onAddressAutoSelected(address);
                }
            }

            if (address.getIsDefault() == 0) {
                holder.defaultTag.setVisibility(View.GONE);
            } else {
                holder.defaultTag.setVisibility(View.VISIBLE);
            }

            // When a cached id exists, only the matching row gets the selected image and becomes
            // defaultImage. Every other row gets the unselected image, whatever its default flag.
            if (addressCacheAddressId != 0) {
                if (addressCacheAddressId != address.getAddressId()) {
                    holder.checkIcon.setImageResource(2131165408);
                } else {
                    holder.checkIcon.setImageResource(2131165407);
                    defaultImage = holder.checkIcon;
                }
            } else {
                // With nothing cached and selection off, every row is shown unselected. With
                // selection on, the default address is shown as selected.
                if(selectable==false)
                {
                    holder.checkIcon.setImageResource(2131165408);
                }
                else {
                    if (address.getIsDefault() == 0) {
                        holder.checkIcon.setImageResource(2131165408);
                        holder.defaultTag.setVisibility(View.GONE);
                    } else {
                        holder.checkIcon.setImageResource(2131165407);
                        holder.defaultTag.setVisibility(View.VISIBLE);
                        defaultImage=holder.checkIcon;
                    }
                }
            }
        } else if (mode == 2) {
            // Mode 2 shows the default state through defaultIcon and defaultLabel rather than
            // checkIcon.
            holder.nameText.setText(address.getName());
            //设置默认地址
            if (address.getIsDefault() == 0) {
                holder.defaultIcon.setImageResource(2131165408);
                holder.defaultTag.setVisibility(View.GONE);
                holder.defaultLabel.setText("设为默认");
            } else {
                holder.defaultIcon.setImageResource(2131165407);
                holder.defaultTag.setVisibility(View.VISIBLE);
                defaultImage = holder.defaultIcon;
                holder.defaultLabel.setText("默认地址");
            }
        }

        // 模式1：显示选择框和编辑图标，点击选择区域选中地址，隐藏底部布局
        // 模式2：隐藏选择框，显示编辑图标，点击设为默认，长按触发回调，隐藏底部布局
        if (mode == 1) {
            holder.hiddenLayout.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.editIcon.setVisibility(View.VISIBLE);
            // Ties the icon's id to this row's index.
            holder.checkIcon.setId(position);
            // The chosen id is written to AddressCache before the listener hears of it. Later
            // binds will mark this row, but this handler does not rebind the list itself.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressCache.getInstance().setAddressSource(address.getAddressId());
                    if (actionListener != null) {
                        actionListener.onAddressSelected(address);
                    }
                }
            });
        } else if (mode == 2) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.hiddenLayout.setVisibility(View.GONE);
            // Same position-as-id link for the management icon.
            holder.defaultIcon.setId(position);
            holder.defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a row that is not yet default: reset the old default's icon, clear the
                    // flag on all addresses, flag this one, report it with onDefaultChanged(id,
                    // true), then remember the tapped icon as the new defaultImage.
                    if (address.getIsDefault() == 0) {
                        //设置了默认项的变化
                        if (defaultImage != null) {
                            //取消原来默认项
                            defaultImage.setImageResource(2131165408);
                        }
                        // Clears the flag on every address so only this row stays default.
                        for (RespAddress item : addresses) {
                            item.setIsDefault(0);
                        }
                        address.setIsDefault(1);
                        holder.defaultIcon.setImageResource(2131165407);
                        if (actionListener != null) {
                            actionListener.onDefaultChanged(address.getAddressId(),true);
                        }
                        defaultImage = (ImageView) v;
                    } else {
                        //设置原有的默认，而不是取消。所以视觉效果上默认保持原样
                        address.setIsDefault(1);
                        holder.defaultIcon.setImageResource(2131165407);
                    }

                    // Rebinds every row, so each icon and label is set again from the updated
                    // flags.
                    notifyDataSetChanged();
                }
            });
            //长按响应
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        // Passes the row position and id, plus true only when the address is
                        // currently flagged as default.
                        if (addresses.get(position).getIsDefault() == 0) {
                            actionListener.onAddressLongPress(position,addresses.get(position).getAddressId(),false);
                        }
                        else {
                            actionListener.onAddressLongPress(position, addresses.get(position).getAddressId(),true);
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        // onClick reads this tag back as the row position.
        holder.itemView.setTag(Integer.valueOf(position));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddressClicked(address);
                }
                //保存选择的地址
                UserUtils.setCurrentAddress(addresses.get(position));
            }
        });

        // The delete text and the edit icon both call onAddressEdit with the row's address.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddressEdit(addresses.get(position));
                }
            }
        });

        holder.editIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddressEdit(addresses.get(position));
                }
            }
        });

        // Calls the same onAddressLongPress callback as a long press, with the same default flag.
        holder.setDefaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    if (addresses.get(position).getIsDefault() == 0) {
                        actionListener.onAddressLongPress(position,addresses.get(position).getAddressId(),false);
                    }
                    else {
                        actionListener.onAddressLongPress(position, addresses.get(position).getAddressId(),true);
                    }
                }
            }
        });
        // Names longer than five characters are cut to five plus an ellipsis, so "ABCDEFG" shows
        // as "ABCDE...". This replaces the text set earlier in the bind.
        if(address.getName().length()>5){
            holder.nameText.setText(address.getName().substring(0,5)+"...");
        }else{
            holder.nameText.setText(address.getName());
        }
    }

    @Override
    public AddressManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(2131427802, parent, false);
        AddressManageHolder holder = new AddressManageHolder(view);
        // The adapter itself handles clicks on the row root, and its onClick forwards them to
        // itemClickListener.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        if (addresses == null) {
            return 0;
        } else {
            return addresses.size();
        }
    }

    public void setActionListener(AddressActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A null list is ignored, so the previous list and count stay as they were.
     */
    public void setAddresses(List<RespAddress> addresses) {
        if (addresses == null)  {
            return;
        }
        if (addresses.size() > 0) {
            // 设置默认地址置顶
            for (int i = 0; addresses.size() > i; i++) {
                if (addresses.get(i).getIsDefault() == 1) {
                    RespAddress address = addresses.get(i);
                    addresses.remove(i);
                    addresses.add(0, address);
                    // In selectable pick mode, a default address found here is saved to
                    // AddressCache only when the cache holds no address yet.
                    if (selectable && mode == 1 && AddressCache.getInstance().getAddress() == null) {
                        // 设置默认地址为当前地址
                        AddressCache.getInstance().saveAddress(address);
                    }
                }
            }
        }
        // The caller's list is kept as it is, already reordered in place.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Looks up every view once at creation. Both modes use this same row layout and show or hide
     * parts of it.
     */
    public class AddressManageHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public ImageView defaultIcon;
        public ImageView editIcon;
        TextView nameText;
        LinearLayout selectLayout;
        TextView phoneText;
        LinearLayout hiddenLayout;
        LinearLayout itemLayout;
        TextView setDefaultText;
        TextView deleteText;
        TextView addressText;
        TextView defaultTag;
        TextView defaultLabel;

        public AddressManageHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(2131232164);
            defaultIcon = (ImageView) itemView.findViewById(2131232165);
            nameText = (TextView) itemView.findViewById(2131232607);
            phoneText = (TextView) itemView.findViewById(2131232608);
            addressText = (TextView) itemView.findViewById(2131232606);
            defaultTag = (TextView) itemView.findViewById(2131232601);
            deleteText = (TextView) itemView.findViewById(2131232603);
            setDefaultText = (TextView) itemView.findViewById(2131232602);
            editIcon = (ImageView) itemView.findViewById(2131231258);
            selectLayout = (LinearLayout) itemView.findViewById(2131231628);
            hiddenLayout = (LinearLayout) itemView.findViewById(2131231630);
            itemLayout = (LinearLayout) itemView.findViewById(2131232048);
            defaultLabel = (TextView) itemView.findViewById(2131232892);
        }
    }

    /**
     * onAddressSelected comes from the mode 1 select area, onDefaultChanged from the mode 2
     * default icon, onAddressLongPress from a long press or the set-default text, onAddressClicked
     * from the row, onAddressEdit from the edit and delete controls, and onAddressAutoSelected
     * from binding the cached address.
     */
    public interface AddressActionListener {
        public void onAddressSelected(RespAddress address);

        public void onAddressEdit(RespAddress address);

        public void onDefaultChanged(int addressId, boolean isDefault);

        public void onAddressLongPress(int position, int addressId, boolean isDefault);

        public void onAddressClicked(RespAddress address);

        public void onAddressAutoSelected(RespAddress address);
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * 格式化手机号
     */

    public String formatPhone(String phone){
        try {
            // Only 11-character numbers are split into groups of 3, 4 and 4 characters, so
            // "12345678901" becomes "123 4567 8901". Null, empty or other-length input is returned
            // unchanged.
            if (StringUtils.isEmpty(phone) || phone.length()!=11) {
                return phone;
            }
            String phoneSun1 = phone.substring(0,3);
            String phoneSun2 = phone.substring(3,7);
            String phoneSun3 = phone.substring(7, phone.length());
            return phoneSun1 + " " + phoneSun2 + " " + phoneSun3;
        } catch (Exception e) {
            // Any exception is logged, and the input is then returned as it was.
            Logger.e("AddressManageAdapter", e.getMessage());
        }
        return phone;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the Integer tag set during bind. Nothing happens when no
        // itemClickListener is present.
        if(itemClickListener!=null){
            itemClickListener.onItemClick(v,(int)v.getTag());
        }
    }
}

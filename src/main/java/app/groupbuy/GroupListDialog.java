/*
 * The dialog keeps the groups in a list parallel to the adapter's text rows, so a tapped row's
 * position indexes its group directly. showGroups, and the two setters that forward to it, rebuild
 * both lists together and open the dialog if it is closed. A row's text depends on the mode and on
 * the item's class.
 */
package app.groupbuy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.sollario.mall.R;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupList;
import com.sollario.mall.goodbusiness.model.entity.UUGroupItem;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;

/**
 * 拼团列表弹出框: lists the open groups of a goods (UUGroupItem, mode 0) or of a colleague
 * activity (ColleagueGroupList, mode 1); tapping a row hands that group to the callback.
 */
public class GroupListDialog<T> extends Dialog {
    private final List<T> groups = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private ResultCallback<T> callback;
    private int mode;

    public GroupListDialog(@NonNull Context context) {
        super(context, R.style.style_join_group_dialog);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips a tap on a row with no matching group, and with no callback
                // set a tap does nothing.
                if (callback != null && position < groups.size()) {
                    callback.onResult(groups.get(position));
                }
            }
        });
        setContentView(listView);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setResultCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setItems(List<T> items) {
        showGroups(items);
    }

    public void setGroupList(List<T> items) {
        showGroups(items);
    }

    /**
     * Replaces the rows with the given groups and shows the dialog; a null list shows it empty.
     */
    public void showGroups(List<T> items) {
        // Both lists are cleared together so that rows and groups stay index-aligned.
        groups.clear();
        adapter.clear();
        if (items != null) {
            groups.addAll(items);
            for (T item : items) {
                adapter.add(label(item));
            }
        }
        adapter.notifyDataSetChanged();
        // Calling this again on an open dialog only refreshes the rows.
        if (!isShowing()) {
            show();
        }
    }

    private String label(T item) {
        // Mode 1 formats colleague groups; for example, stage 2 with 5 people gives "第2阶段 ·
        // 已有5人参团". A ColleagueGroupList in mode 0 falls through to String.valueOf.
        if (mode == 1 && item instanceof ColleagueGroupList) {
            ColleagueGroupList group = (ColleagueGroupList) item;
            return "第" + group.getStage() + "阶段 · 已有" + group.getCurrentCount() + "人参团";
        }
        // UUGroupItem rows use this format in any mode.
        if (item instanceof UUGroupItem) {
            UUGroupItem group = (UUGroupItem) item;
            return group.getNickname() + " 的团 · 还差" + group.getNeedNum() + "人";
        }
        // Any other item, null included, shows its String.valueOf text.
        return String.valueOf(item);
    }
}

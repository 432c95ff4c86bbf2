/*
 * Shows a list dialog of communities and reports the one the user taps. The list, adapter and
 * ListView are built in initView when onCreate runs, so setCompany only changes the shown data
 * after the dialog has been created. setCompany swaps the list contents for the single given
 * community and refreshes the adapter. Each row's click hands that row's CommunityInfo to the
 * listener set through setOnCompanySelectListener.
 */
package app.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.colleague.model.Community.CommunityInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectDialog extends Dialog{
    private Context context;

    private ListView listView;
    private CompanyAdapter adapter;
    private List<CommunityInfo> companies;
    public OnCompanySelectListener listener;
    /**
     * Ignores null input. Before onCreate the list and adapter are still null, so the call changes
     * nothing. After that the list always ends up holding exactly one entry: calling it twice
     * leaves only the second community.
     */
    public void setCompany(CommunityInfo company){
        if(company==null){
            return;
        }
        if(companies!=null){
            companies.clear();
            companies.add(company);
        }

        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    public void setOnCompanySelectListener(OnCompanySelectListener listener){
        this.listener = listener;
    }

    public CompanySelectDialog(@NonNull Context context) {
        this(context,R.style.style_company_dialog);

    }
    public CompanySelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        Logger.d("SelectCompanyDialog","onCreate");
        initView();
    }


    private void initView() {
        Logger.d("SelectCompanyDialog","initView");
        // Created here rather than at declaration, so setCompany sees a null list until onCreate
        // has run.
        companies = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_company);
        adapter= new CompanyAdapter();
        listView.setAdapter(adapter);

    }

    private class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated, and its two TextViews are cached in a ViewHolder tag, only when
            // no recycled view is offered; recycled rows reuse the cached views.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_company,parent,false);
                vh = new ViewHolder();
                vh.nameView = (TextView) convertView.findViewById(R.id.tv_company_name);
                vh.addressView = (TextView)convertView.findViewById(R.id.tv_address);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            if(companies !=null&&companies.size()>0){
                vh.nameView.setText(companies.get(position).getName());
                String address = companies.get(position).getAddress();
                vh.addressView.setText(address);
            }
            // A new listener is attached on every bind, so a recycled row reports its current
            // position, and the list entry is looked up at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(listener!=null){
                        // Nothing happens on tap when no listener has been set.
                        listener.onCompanySelected(companies.get(position));
                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            TextView nameView;
            TextView addressView;
        }
    }

    public interface OnCompanySelectListener{
        void onCompanySelected(CommunityInfo community);
    }

}

/*
 * Bottom-sheet dialog that walks a user from province to city to region in a single ListView fed
 * by an AddressDataSource. The fields level, items, province and city hold the current step:
 * picking a row stores it and loads the next level, and tapping the title goes back one level.
 * Picking a region reports all three choices. setDataProvider must be called before anything is
 * listed, and selectRegion can jump straight to the regions of a known city.
 */
package address;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.addresspickview.address.City;
import com.sollario.mall.base.addresspickview.address.Province;
import com.sollario.mall.base.addresspickview.address.Regions;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择弹窗：从底部弹出，依次选择省、市、区；选中区后回调
 * onAddressSelected(省, 市, 区)，再回调 onSubmit。点标题可回到上一级。
 */
public class AddressPickerDialog extends Dialog {

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_REGION = 2;

    private final View contentView;
    private final TextView titleView;
    private final ListView listView;
    private AddressDataSource dataSource;
    private AddressSelectListener listener;
    /**
     * Tracks which list is showing; the title tap handler reads it to decide which level to go
     * back to.
     */
    private int level = LEVEL_PROVINCE;
    /**
     * Holds the rows currently listed, in the same order as the adapter, so a click position maps
     * straight to the picked object.
     */
    private List<?> items = new ArrayList<>();
    /**
     * Set when a row is picked and read when a lower level loads; a region pick reports whatever
     * province and city are stored.
     */
    private Province province;
    private City city;
    private int maxHeight;

    public AddressPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(context, R.layout.dialog_address_picker, null);
        titleView = contentView.findViewById(R.id.tv_address_pick_title);
        listView = contentView.findViewById(R.id.lv_address_pick);
        setContentView(contentView);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (level == LEVEL_REGION) {
                    // From regions the title goes back to the cities of the stored province; at
                    // province level the tap does nothing.
                    showCities();
                } else if (level == LEVEL_CITY) {
                    showProvinces();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(items.get(position));
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public void setAddressSelectListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    public void setDataProvider(AddressDataSource dataSource) {
        this.dataSource = dataSource;
        // Loads provinces right away, so setting the source also resets the picker to its first
        // level.
        showProvinces();
    }

    public void setAdapter(AddressDataSource dataSource) {
        setDataProvider(dataSource);
    }

    public void setPanelHeight(int height) {
        listView.getLayoutParams().height = height;
    }

    public void setMaxHeight(int height) {
        // Read only in show(); 0 or less leaves the window height at wrap content.
        maxHeight = height;
    }

    /**
     * 打开时定位到这个区（区编码）所在的省市；0 或找不到时从省开始选。
     */
    public void selectRegion(final int regionId) {
        // Starts from the province list, so a failed search leaves the picker at its first level.
        showProvinces();
        if (regionId <= 0 || dataSource == null) {
            return;
        }
        // Walks every province and each of its cities until one has a region whose id text equals
        // regionId, so 110101 matches id "110101" but not "0110101". On the way it may load many
        // city and region lists.
        for (final Province p : new ArrayList<>(castList(items, Province.class))) {
            final List<City> cities = new ArrayList<>();
            dataSource.loadCities(p.getName(), toInt(p.getId()), new AddressDataSource.DataCallback<City>() {
                @Override
                public void onLoaded(List<City> data) {
                    // cities is read as soon as loadCities returns, so only data delivered within
                    // that call is searched.
                    cities.addAll(data);
                }
            });
            for (City c : cities) {
                // A one-element array lets the anonymous callback record a match, since the
                // callback can only capture effectively final locals.
                final boolean[] found = {false};
                dataSource.loadRegions(p.getName(), c.getName(), toInt(c.getId()), new AddressDataSource.DataCallback<Regions>() {
                    @Override
                    public void onLoaded(List<Regions> data) {
                        for (Regions r : data) {
                            if (String.valueOf(regionId).equals(r.getId())) {
                                found[0] = true;
                            }
                        }
                    }
                });
                if (found[0]) {
                    // Stores the match and lists its regions; the region itself is not picked or
                    // reported.
                    province = p;
                    city = c;
                    showRegions();
                    return;
                }
            }
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Set before super.show so the dialog first appears at the bottom at full width,
            // taking maxHeight as its height when that is set.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight > 0 ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private void onPicked(Object item) {
        if (item instanceof Province) {
            province = (Province) item;
            showCities();
        } else if (item instanceof City) {
            city = (City) item;
            showRegions();
        } else if (item instanceof Regions && listener != null) {
            listener.onAddressSelected(province, city, (Regions) item);
            listener.onSubmit();
        }
    }

    private void showProvinces() {
        level = LEVEL_PROVINCE;
        titleView.setText("请选择");
        if (dataSource == null) {
            return;
        }
        dataSource.loadProvinces(new AddressDataSource.DataCallback<Province>() {
            @Override
            public void onLoaded(List<Province> data) {
                setItems(data);
            }
        });
    }

    private void showCities() {
        level = LEVEL_CITY;
        titleView.setText(province.getName());
        dataSource.loadCities(province.getName(), toInt(province.getId()), new AddressDataSource.DataCallback<City>() {
            @Override
            public void onLoaded(List<City> data) {
                setItems(data);
            }
        });
    }

    private void showRegions() {
        level = LEVEL_REGION;
        titleView.setText(province.getName() + " " + city.getName());
        dataSource.loadRegions(province.getName(), city.getName(), toInt(city.getId()), new AddressDataSource.DataCallback<Regions>() {
            @Override
            public void onLoaded(List<Regions> data) {
                setItems(data);
            }
        });
    }

    private void setItems(List<?> data) {
        // Copies the data so later changes to the source list cannot shift positions under items;
        // null gives an empty list.
        items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        // ArrayAdapter shows each object's toString text, so the row labels depend on the model
        // classes.
        listView.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<Object>(items)));
    }

    /**
     * Keeps only elements of the given type, so other rows are skipped instead of causing a cast
     * error.
     */
    private static <T> List<T> castList(List<?> list, Class<T> type) {
        List<T> r = new ArrayList<>();
        for (Object o : list) {
            if (type.isInstance(o)) {
                r.add(type.cast(o));
            }
        }
        return r;
    }

    private static int toInt(String id) {
        try {
            // Non-numeric or null ids become 0, and that 0 is passed on to the data source.
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }
}

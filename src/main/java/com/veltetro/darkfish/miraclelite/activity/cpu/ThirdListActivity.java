/*
 * Lists the apps supplied by LiteAppService with a checkbox on each row. The action button passes
 * the incoming "cpuLong" extra on to LiteShowListActivity. onCreate binds to the service; once it
 * connects, a listener is registered, and when the service reports its list, the list is kept in
 * items and wrapped in a new ItemAdapter. Checkbox taps flip each AppItem's selected flag
 * directly, and onDestroy unbinds and resets those flags.
 */
package com.veltetro.darkfish.miraclelite.activity.cpu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.model.AppItem;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.service.LiteAppService;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

import java.util.List;

public class ThirdListActivity extends LiteBaseActivity {
    private ListView listView;
    private ItemAdapter adapter;
    private List<AppItem> items;
    /**
     * Rows appear only after the bind completes and the service calls onLoaded. Until then
     * listView has no adapter and shows nothing.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LiteAppService.LocalBinder binder = (LiteAppService.LocalBinder) service;
            LiteAppService appService = binder.getService();
            appService.setAppListListener(new LiteAppService.AppListListener() {
                @Override
                public void onLoaded(List<AppItem> itemList) {
                    // Kept so that onDestroy can reset the selections; the adapter holds its own
                    // reference to the same list.
                    items = itemList;
                    showItems(itemList);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A new adapter is built for each delivery, so every onLoaded replaces the whole list, and
     * checkbox state comes only from the AppItem flags.
     */
    private void showItems(List<AppItem> itemList) {
        adapter = new ItemAdapter(this, itemList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_list);
        findViewById(R.id.cpu_list_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.cpu_list);
        findViewById(R.id.cpu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.startActivityWithLong(ThirdListActivity.this, LiteShowListActivity.class,
                        "cpuLong", getIntent().getLongExtra("cpuLong", 0));
                // Finishing here means Back from the next screen skips this list.
                finish();
            }
        });
        Intent intent = new Intent(this, LiteAppService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The connection is
        // released in onDestroy.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        // Clear the selections made on this screen.
        if (items != null) {
            for (AppItem item : items) {
                item.setSelected(false);
            }
        }

    }

    /**
     * Shows one row per AppItem with its icon, name and checkbox. The count and items are read
     * from the list passed in, and each row's id is its position.
     */
    class ItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<AppItem> items;

        public ItemAdapter(Context context, List<AppItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the layout and caches its child views in a ViewHolder tag. A
            // recycled row reuses those views, so every field below must be reset for the current
            // item.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_clean_list, parent, false);
                holder.iconView = convertView.findViewById(R.id.item_clean_icon);
                holder.nameText = convertView.findViewById(R.id.item_clean_name);
                holder.dataText = convertView.findViewById(R.id.item_clean_data);
                holder.checkBox = convertView.findViewById(R.id.item_clean_check);
                holder.layout = convertView.findViewById(R.id.item_clean_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AppItem appItem = items.get(position);

            holder.iconView.setImageDrawable(appItem.getIcon());
            holder.nameText.setText(appItem.getName());
            holder.checkBox.setChecked(appItem.isSelected());
            holder.dataText.setVisibility(View.INVISIBLE);
            // The listener is replaced on each bind, so a recycled row toggles the item it now
            // shows. notifyDataSetChanged then rebinds the rows so every checkbox matches its
            // flag.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appItem.setSelected(!appItem.isSelected());
                    ItemAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameText, dataText;
            CheckBox checkBox;
            LinearLayout layout;
        }
    }
}

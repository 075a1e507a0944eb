/*
 * Runs the clean screen: a list of apps from LiteAppService with checkboxes, a running total of
 * the checked apps' sizes, and a clean button. Once the service connects, two listeners are
 * registered. One appends the app list to items and rebuilds the adapter; the other stores the
 * size map that the adapter looks up by each item's summary. Checking a row adds its size to
 * selectedSize and redraws both total labels. The clean button saves the intent's "cleanLong"
 * extra as "jumpClean" in the shared "jumpTime" file and runs the exit animation, which hands
 * selectedSize to ResultActivity.
 */
package com.veltetro.darkfish.miraclelite.activity.clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.darkfish.miraclelite.R;
import com.veltetro.darkfish.miraclelite.ResultActivity;
import com.veltetro.darkfish.miraclelite.model.AppItem;
import com.veltetro.darkfish.miraclelite.activity.base.LiteBaseActivity;
import com.veltetro.darkfish.miraclelite.service.LiteAppService;
import com.veltetro.darkfish.miraclelite.utils.intents.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lite版清理页面
 */
public class LiteTwoActivity extends LiteBaseActivity {
    private TextView dataText, cleanButton, numText;
    private RelativeLayout cleanOneLayout, cleanTwoLayout;
    private LinearLayout cleanTwoLinear;
    private ListView listView;
    /**
     * Filled only by the app list listener and handed by reference to every CleanAdapter, so what
     * is appended here is what the list shows.
     */
    private List<AppItem> items = new ArrayList<>();
    private CleanAdapter adapter;
    /**
     * Sum in bytes of the checked rows' sizes. It starts at 0 and is passed on as cleanSize.
     */
    private long selectedSize;
    /**
     * Maps each item's summary to a size in bytes and is set by the memory listener. getView reads
     * it for every row it draws.
     */
    private Map<String, Long> sizeMap;
    private SharedPreferences preferences;

    /**
     * Builds a fresh adapter over the same items list each time a list arrives and sets it on the
     * ListView, which then redraws every row.
     */
    private void refreshList() {
        adapter = new CleanAdapter(this, items);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void bindViews() {
        cleanOneLayout = findViewById(R.id.clean_one_layout);
        dataText = findViewById(R.id.clean_one_data_text);
        numText = findViewById(R.id.two_num);
        cleanButton = findViewById(R.id.clean_one_button);
        listView = findViewById(R.id.clean_one_list);
        // Also finds cleanTwoLayout and cleanTwoLinear, which the exit animation needs once the
        // clean button is tapped.
        setupListeners();
    }

    /**
     * Swaps the first layout for the second and slides it up over 1 s. On end it opens
     * ResultActivity with resultType 2 and selectedSize, unless the user has left.
     */
    private void startExitAnimation() {
        cleanTwoLayout.setVisibility(View.VISIBLE);
        cleanOneLayout.setVisibility(View.GONE);

        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(cleanTwoLinear, "translationY", 500, 0);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        exitAnimator.start();
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isFinishing is true once back has called finish, so leaving early does not open
                // the result screen.
                if (!isFinishing()) {
                    ActivityLauncher.startActivityWithIntAndLong(LiteTwoActivity.this, ResultActivity.class, "resultType", 2, "cleanSize", selectedSize);
                    finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setupListeners() {
        cleanTwoLayout = findViewById(R.id.clean_two_layout);
        cleanTwoLinear = findViewById(R.id.clean_two_linear);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "cleanLong" extra stores 0. The key sits beside the boost screen's
                // "jumpBoost" in the same file.
                long jumpTime = getIntent().getLongExtra("cleanLong", 0);
                preferences.edit().putLong("jumpClean", jumpTime).apply();
                startExitAnimation();
            }
        });
        findViewById(R.id.clean_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_clean);
        // This is the same "jumpTime" file the boost screen writes.
        preferences = getSharedPreferences("jumpTime", MODE_PRIVATE);
        bindViews();
        // BIND_AUTO_CREATE creates the service if needed. The list stays empty until the
        // connection registers the listeners and the service delivers.
        bindService(new Intent(this, LiteAppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LiteAppService appService = ((LiteAppService.LocalBinder)service).getService();
            appService.setAppListListener(new LiteAppService.AppListListener() {
                @Override
                public void onLoaded(List<AppItem> appList) {
                    // Each delivery is added after what is already in items rather than replacing
                    // it.
                    items.addAll(appList);
                    refreshList();
                }
            });
            appService.setMemoryListener(new LiteAppService.MemoryListener() {
                @Override
                public void onLoaded(Map<String, Long> memoryMap) {
                    // Only stored here. Rows already drawn show sizes from the new map only when
                    // the list is next redrawn.
                    sizeMap = memoryMap;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        // Clears the selected flag on each item the service delivered, so the items do not keep
        // their checks after this screen closes.
        if (items != null) {
            for (AppItem item : items) {
                item.setSelected(false);
            }
        }
    }

    /**
     * Row adapter over the shared items list. Each row shows an icon, a name, a formatted size and
     * a checkbox tied to the item's selected flag.
     */
    class CleanAdapter extends BaseAdapter {

        private Context context;
        private List<AppItem> items;
        private LayoutInflater inflater;

        public CleanAdapter(Context context, List<AppItem> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. Its child views are kept in a
            // ViewHolder tag, so reuse skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_clean_list, parent, false);
                holder.iconView = convertView.findViewById(R.id.item_clean_icon);
                holder.nameText = convertView.findViewById(R.id.item_clean_name);
                holder.sizeText = convertView.findViewById(R.id.item_clean_data);
                holder.checkBox = convertView.findViewById(R.id.item_clean_check);
                holder.itemLayout = convertView.findViewById(R.id.item_clean_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppItem item = items.get(position);
            holder.iconView.setImageDrawable(item.getIcon());
            holder.nameText.setText(item.getName());
            holder.checkBox.setChecked(item.isSelected());
            // sizeMap must already be delivered and hold an entry for this summary, because the
            // Long it returns is unboxed to long.
            final long size = sizeMap.get(item.getSummary());

            // Strips the unit it finds and appends it at the end. MB is tested before GB and KB,
            // and anything else is treated as bytes. For "12.34 MB" the strip leaves "12.34 " and
            // the result is again "12.34 MB".
            String fileSize = Formatter.formatFileSize(context, size);
            if (fileSize.indexOf("MB") != -1) {
                String temp = fileSize.replaceAll("MB", "");
                holder.sizeText.setText(temp + "MB");
            } else if (fileSize.indexOf("GB") != -1) {
                String temp = fileSize.replaceAll("GB", "");
                holder.sizeText.setText(temp + "GB");
            } else if (fileSize.indexOf("KB") != -1) {
                String temp = fileSize.replaceAll("KB", "");
                holder.sizeText.setText(temp + "KB");
            } else {
                String temp = fileSize.replaceAll("B", "");
                holder.sizeText.setText(temp + "B");
            }
            // A new listener is set on each bind, so a recycled row's checkbox acts on the item
            // and size at its current position.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when the click listener runs, so isChecked
                    // gives the new state. Checking a 3 MB row and then a 5 MB row gives 8 MB;
                    // unchecking the first then leaves 5 MB.
                    if (!holder.checkBox.isChecked()) {
                        selectedSize -= size;
                    } else {
                        selectedSize += size;
                    }
                    // Same unit handling as the row text, written to both total labels.
                    String fileSize = Formatter.formatFileSize(context, selectedSize);
                    if (fileSize.indexOf("MB") != -1) {
                        String temp = fileSize.replaceAll("MB", "");
                        dataText.setText(temp + "MB");
                        numText.setText(temp + "MB");
                    } else if (fileSize.indexOf("GB") != -1) {
                        String temp = fileSize.replaceAll("GB", "");
                        dataText.setText(temp + "GB");
                        numText.setText(temp + "GB");
                    } else if (fileSize.indexOf("KB") != -1) {
                        String temp = fileSize.replaceAll("KB", "");
                        dataText.setText(temp + "KB");
                        numText.setText(temp + "KB");
                    } else {
                        String temp = fileSize.replaceAll("B", "");
                        dataText.setText(temp + "B");
                        numText.setText(temp + "B");
                    }
                    // Flipping after the total keeps the item's flag equal to the checkbox.
                    // notifyDataSetChanged then rebinds the rows so recycled checkboxes show their
                    // own items' state.
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }


        /**
         * Holds one row's child views between recycles.
         */
        class ViewHolder {
            ImageView iconView;
            TextView nameText;
            TextView sizeText;
            CheckBox checkBox;
            LinearLayout itemLayout;
        }
    }

}

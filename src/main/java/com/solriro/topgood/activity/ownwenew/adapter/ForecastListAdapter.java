package com.solriro.topgood.activity.ownwenew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriro.topgood.R;
import com.solriro.topgood.activity.ownwenew.SnowActivity;
import com.solriro.topgood.activity.ownwenew.model.ForecastItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of one day's forecast: time, condition, temperature (Kelvin, as the API answers), wind,
 * pressure, humidity and rain.
 */
public class ForecastListAdapter extends RecyclerView.Adapter<ForecastListAdapter.ViewHolder> {

    private final Context context;
    private final List<ForecastItem> items;
    private final SharedPreferences config;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("EEE HH:mm");

    public ForecastListAdapter(Context context, List<ForecastItem> items) {
        this.context = context;
        this.items = items;
        this.config = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.weather_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ForecastItem item = items.get(position);
        long time = Long.parseLong(item.getDate()) * 1000;
        holder.date.setText(timeFormat.format(new Date(time)));
        holder.description.setText(item.getCondition() + ", " + item.getTemperature() + " K");
        String wind = item.getWindSpeed() == null ? "" : ("Wind: " + item.getWindSpeed() + " "
                + SnowActivity.getPref(config, context, "speedUnit", "m/s") + " "
                + SnowActivity.formatWind(config, context, item)).trim() + "  ";
        holder.details.setText(wind
                + "Pressure: " + item.getPressure() + " " + SnowActivity.getPref(config, context, "pressureUnit", "hPa")
                + "  Humidity: " + item.getHumidity() + "%  Rain: " + item.getRain() + " mm");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView description;
        final TextView details;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.itemDate);
            description = view.findViewById(R.id.itemDescription);
            details = view.findViewById(R.id.itemDetails);
        }
    }
}

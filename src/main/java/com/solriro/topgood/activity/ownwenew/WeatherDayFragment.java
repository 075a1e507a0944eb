/*
 * Shows one forecast day as a RecyclerView list, taking its adapter from the hosting SnowActivity
 * by the day argument set in bindPager (0 today, 1 tomorrow, anything else later).
 */
package com.solriro.topgood.activity.ownwenew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solriro.topgood.R;

/**
 * Fragment, contains a recyler view for a single day.
 */
public class WeatherDayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle savedData = getArguments();
        View view = inflater.inflate(R.layout.weather_fragment_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        SnowActivity weatherActivity = (SnowActivity) getActivity();

        // Arguments must hold day, as bindPager sets them; getInt returns 0 for a missing key.
        recyclerView.setAdapter(weatherActivity.createAdapter(savedData.getInt("day")));

        return view;
    }
}

/*
 * Builds one switch per map pin category and sends each toggle to the activity's shared
 * MapViewModel, which hides or restores the pins. The categories are queried from the active app's
 * database each time the view is made.
 */
package com.bridania.master.map.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.bridania.master.R;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.map.MapViewModel;
import com.bridania.master.model.MapPinCategories;

/**
 * Lists the pin categories of one map, each with a switch. Switching a category off takes its pins
 * off the map; switching it on puts them back.
 */
public class MapFiltersFragment extends Fragment {

    /**
     * The map id travels in the arguments, so the fragment can be rebuilt from them when it is
     * recreated.
     */
    public static MapFiltersFragment newInstance(long mapId) {
        MapFiltersFragment fragment = new MapFiltersFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("map_id", mapId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_filters_fragment, container, false);
        LinearLayout list = view.findViewById(R.id.filters_list);
        MapViewModel viewModel = MapViewModel.of(getActivity());

        for (MapPinCategories category : viewModel.loadMapPinCategories(DatabaseFactory.getAppDatabase(),
                getArguments().getLong("map_id"))) {
            Switch categorySwitch = new Switch(getContext());
            categorySwitch.setText(category.getName());
            // The checked state comes from the view model, so a recreated view shows the current
            // filter.
            categorySwitch.setChecked(viewModel.isCategoryShown(category.getId()));
            // The listener is attached after setChecked, so setting the initial state does not
            // call setCategoryShown.
            categorySwitch.setOnCheckedChangeListener((button, checked) ->
                    viewModel.setCategoryShown(category.getId(), checked));
            list.addView(categorySwitch);
        }
        return view;
    }
}

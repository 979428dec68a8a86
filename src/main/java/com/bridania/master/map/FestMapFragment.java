/*
 * Shows a map with two cluster managers: pins whose canGroup is true go to the grouping manager,
 * and all other pins go to the plain one. Once the map is ready, it subscribes to the view model's
 * add and delete subjects. It then runs a chain that loads the map, its pin categories and saved
 * pins, puts the loaded pins on the map, and fetches friends for location sharing. When the chain
 * finishes, it can turn on the filters menu and open the pin named in the fragment arguments.
 * Every subscription goes into one CompositeDisposable, which is created in onViewCreated and
 * disposed in onDestroy.
 */
package com.bridania.master.map;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bridania.master.R;
import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.map.filter.MapFiltersFragment;
import com.bridania.master.map.models.Pin;
import com.bridania.master.preferences.PreferencesFactory;
import com.bridania.master.sharing.LocationShareManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;

public class FestMapFragment extends BaseFestMapFragment {
    private static final String TAG = FestMapFragment.class.getSimpleName();
    private CompositeDisposable mCompositeDisposable;

    /**
     * Stores the map id, pin type and pin id in the argument bundle; the pin type and id pick a
     * pin to open once the map has loaded.
     */
    public static FestMapFragment newInstance(long mapId, String pinType, long pinId) {
        FestMapFragment fragment = new FestMapFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("map_id", mapId);
        bundle.putString("pin_type", pinType);
        bundle.putLong("pin_id", pinId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before getMapAsync, so onMapReady always has a container to add its
        // subscriptions to.
        mCompositeDisposable = new CompositeDisposable();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_filters) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            MapFiltersFragment fragment = MapFiltersFragment.newInstance(getMap().getId());
            // Results from the filters screen go to this fragment's parent, not to this fragment.
            fragment.setTargetFragment(getParentFragment(), 284);

            FragmentTransaction transaction = fm.beginTransaction();

            transaction.setCustomAnimations(R.anim.filter_in_right,
                    R.anim.filter_out_right,
                    R.anim.filter_in_right,
                    R.anim.filter_out_right);

            // Adding the fragment over the activity content, with a back-stack entry, lets the
            // back button close the filters and return to the map.
            transaction.add(android.R.id.content, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        // Returns true for every menu item, including ones other than the filters action.
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // The map can become ready after the fragment has been detached; setup stops there because
        // later steps need a context.
        if (getContext() == null) {
            return;
        }

        Database database = DatabaseFactory.getAppDatabase(PreferencesFactory.getActiveAppPreferences().getAppId());

        initializeClusters(getMapViewModel().getPinIconMap());

        getClusterManager().setOnClusterItemClickListener(pin -> {
            handleMarkerClick(pin, getGoogleMap().getCameraPosition().zoom);
            return true;
        });

        getGroupingClusterManager().setOnClusterItemClickListener(pin -> {
            handleMarkerClick(pin, getGoogleMap().getCameraPosition().zoom);
            return true;
        });

        mCompositeDisposable.add(getMapViewModel()
                .getAddPinSubject()
                .subscribe(pin -> {
                    // Each pin added or deleted goes to the same manager that loadInitialPins
                    // chose for it, and that manager is reclustered at once so the change shows.
                    if (pin.canGroup()) {
                        getGroupingClusterManager().addItem(pin);
                        getGroupingClusterManager().cluster();
                    } else {
                        getClusterManager().addItem(pin);
                        getClusterManager().cluster();
                    }
                })
        );

        mCompositeDisposable.add(getMapViewModel()
                .getDeletePinSubject()
                .subscribe(pin -> {
                    if (pin.canGroup()) {
                        getGroupingClusterManager().removeItem(pin);
                        getGroupingClusterManager().cluster();
                    } else {
                        getClusterManager().removeItem(pin);
                        getClusterManager().cluster();
                    }
                })
        );

        Disposable disposable = getMapViewModel().initializeMap(getContext(), database, getMap().getId())
                .andThen(getMapViewModel().initializeMapPinCategories(database, getMap().getId()))
                .andThen(getMapViewModel().initializeSavedPins(database, getMap().getId(), getMap().getSavedPinCategoryId()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(loadInitialPins())
                .observeOn(Schedulers.computation())
                .andThen(getMapViewModel().getFacebookFriends(getContext(),
                        LocationShareManager.isSharingLocation(),
                        getMap().isLocationSharingEnabled()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friends -> {
                    // The activity may be gone by the time the chain finishes, and the later steps
                    // need it.
                    if (getActivity() == null) {
                        return;
                    }

                    if (LocationShareManager.isSharingLocation()) {
                        getMapViewModel().showFriendPins(friends);
                    }

                    if (getMap().isFiltersEnabled()) {
                        setHasOptionsMenu(true);
                    }

                    // An id of -1 means no pin was requested.
                    if (mPinType != null && mPinId != -1) {
                        // The 500 ms delay gives the clusterers time to place markers before the
                        // camera moves to the requested pin at zoom 16.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Check pin type grab pin
                                if (mPinType.equals("POI")) {
                                    // Marker map keys are a type index, an underscore and the pin
                                    // id: 0 for POI, 1 for STAGE and 2 for SAVED_PIN, so STAGE
                                    // with id 42 looks up "1_42". An unknown type opens nothing.
                                    Pin pin = getMapViewModel().getMarkerMap().get(0 + "_" + mPinId);
                                    handleMarkerClick(pin, 16);
                                } else if (mPinType.equals("STAGE")) {
                                    Pin pin = getMapViewModel().getMarkerMap().get(1 + "_" + mPinId);
                                    handleMarkerClick(pin, 16);
                                } else if (mPinType.equals("SAVED_PIN")) {
                                    Pin pin = getMapViewModel().getMarkerMap().get(2 + "_" + mPinId);
                                    handleMarkerClick(pin, 16);
                                }
                            }
                        }, 500);
                    }
                }, throwable -> {
                    // A map that fails to load is logged, and the user is told so.
                    Log.e(TAG, "The map could not be loaded", throwable);
                    // The load can fail after the fragment has been detached, so the toast is
                    // shown only while a context remains.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.map_load_error, Toast.LENGTH_LONG).show();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private Completable loadInitialPins() {
        // The callable's return value is ignored; the Completable just completes once the callable
        // returns, or fails if it throws.
        return Completable.fromCallable(() -> {
            Collection<Pin> pins = getMapViewModel().getMarkerMap().values();

            for (Pin pin : pins) {
                if (pin.canGroup()) {
                    getGroupingClusterManager().addItem(pin);
                } else {
                    getClusterManager().addItem(pin);
                }
            }

            // Each manager is clustered once after all pins are added, instead of once per pin.
            getGroupingClusterManager().cluster();
            getClusterManager().cluster();

            return Completable.complete();
        });
    }

    @Override
    public void onDestroy() {
        // Disposing the subscriptions stops the load chain and the add and delete subjects from
        // calling back into a destroyed fragment.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}

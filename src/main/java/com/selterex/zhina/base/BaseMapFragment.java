/*
 * Base for fragments that show a map: it inflates the subclass's layout, finds the MapView and
 * forwards the fragment lifecycle to it. The camera starts from getInitialCamera, or from
 * getDefaultCenter when that is null. On every pause the current camera goes to
 * saveCameraPosition, so a subclass can store it and hand it back from getInitialCamera next time.
 */
package com.selterex.zhina.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.selterex.zhina.R;

/**
 * Fragment around the MapView with id map in getLayoutId(). map is set when the view is created,
 * before onStart. Binds no views: the subclass binds its own.
 */
public abstract class BaseMapFragment extends Fragment {

    protected AMap map;

    private MapView mapView;

    public abstract int getLayoutId();

    /**
     * The camera to start from; null starts at getDefaultCenter().
     */
    public abstract CameraPosition getInitialCamera();

    public abstract LatLng getDefaultCenter();

    public abstract void saveCameraPosition(CameraPosition cameraPosition);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The layout must contain a view with id map; otherwise this is null and the next line
        // throws.
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        CameraPosition camera = getInitialCamera();
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLng(getDefaultCenter()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null) {
            saveCameraPosition(map.getCameraPosition());
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        // map is cleared along with mapView, so subclass code that checks map for null stops using
        // it after destroy; the null checks in onPause and onResume rely on this.
        map = null;
    }
}

// Stand-in for the AMap 3D map SDK's AMap: keeps the markers, circles, polylines and camera it is given and calls its listeners.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /** Until moved, the camera shows central Beijing. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private boolean loadedReported;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The listener is called once, when the map has loaded (also if it is set afterwards). */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded) {
            mapView.runLater(new Runnable() {
                @Override
                public void run() {
                    reportLoaded();
                }
            });
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    /**
     * Nothing is drawn: unlike the SDK, markers, circles and polylines are only kept in lists for
     * the test getters.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** No animation is drawn: the camera is where the update puts it at once. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** For tests: the markers added so far. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** For tests: the circles added so far. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** For tests: the polylines added and not removed. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    private void changeCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        // Both callbacks run at once inside moveCamera or animateCamera, whereas in the SDK they
        // arrive as the drawn camera moves and after it stops.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    void onLoaded() {
        loaded = true;
        reportLoaded();
    }

    private void reportLoaded() {
        if (mapLoadedListener != null && !loadedReported) {
            loadedReported = true;
            mapLoadedListener.onMapLoaded();
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}

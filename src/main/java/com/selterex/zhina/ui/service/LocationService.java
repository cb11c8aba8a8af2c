/*
 * Keeps one listener on the GPS and network providers at the configured interval and turns each
 * fix into an address lookup. A fix sets lastLatLng, then a fresh GeocodeSearch resolves it. The
 * lookup's callback sets address, posts the Location event and asks shouldUpload, which weighs
 * login, report time and distance from the last accepted upload. upload sends position, token and
 * battery level, and records them only when the server accepts them.
 */
package com.selterex.zhina.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selterex.zhina.core.constant.EventMessage;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Location;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the GPS and network providers every UserSettings location time, keeps the last
 * position and its address, posts EventMessage(101, Location) once the address lookup answers, and
 * uploads the position when logged in and the report time has passed or it moved more than the
 * offset metres since the last upload.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Set as soon as a fix arrives, before its address lookup answers, so it can be newer than
     * address.
     */
    private static LatLng lastLatLng;

    /**
     * Lookups run concurrently and may answer out of order. This holds the last answer received,
     * empty after any failed one, and not necessarily the newest fix's address.
     */
    private static String address = "";

    private LocationManager locationManager;

    /**
     * The location time (seconds) the current updates were requested with; -1 while not listening.
     */
    private int requestedSeconds = -1;

    private long lastUploadTime;

    /**
     * Null until this service instance has an upload accepted; while it is null, the next
     * logged-in fix uploads regardless of time or distance.
     */
    private LatLng lastUploadLatLng;

    /**
     * Null until the first fix.
     */
    public static LatLng getLastLatLng() {
        return lastLatLng;
    }

    /**
     * Empty until the first address lookup succeeds.
     */
    public static String getAddress() {
        return address;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Runs on every start (MainActivity starts the service on each resume), so a location time
     * changed by a newer config takes effect here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int seconds = UserSettings.getInstance().getLocationTime();
        // Registrations change only when the setting differs, for example 60 after 30, or on the
        // first start while requestedSeconds is -1. Repeated starts with the same value cost
        // nothing.
        if (seconds != requestedSeconds) {
            locationManager.removeUpdates(this);
            requestUpdates(LocationManager.GPS_PROVIDER, seconds);
            requestUpdates(LocationManager.NETWORK_PROVIDER, seconds);
            requestedSeconds = seconds;
        }
        // START_STICKY asks the system to restart the service after it is killed. The intent is
        // never read, so the null intent of such a restart takes the same path.
        return START_STICKY;
    }

    private void requestUpdates(String provider, int seconds) {
        // A provider the device lacks is skipped. getAllProviders also lists disabled providers,
        // and requesting updates without location permission throws SecurityException.
        if (locationManager.getAllProviders().contains(provider)) {
            // Seconds become milliseconds, for example 30 becomes 30000. A minimum distance of 0
            // means fixes come on time alone, from either provider, into onLocationChanged.
            locationManager.requestLocationUpdates(provider, seconds * 1000L, 0, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull android.location.Location fix) {
        final double latitude = fix.getLatitude();
        final double longitude = fix.getLongitude();
        lastLatLng = new LatLng(latitude, longitude);

        // One search per fix, so the answer is matched with the position it was asked for.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed lookup leaves this fix without an address rather than repeating an earlier one.
                if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    address = result.getRegeocodeAddress().getFormatAddress();
                } else {
                    address = "";
                }
                // The coordinates captured for this fix are passed on, not lastLatLng, which a
                // later fix may already have replaced.
                onAddressResolved(latitude, longitude);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200,
                GeocodeSearch.AMAP));
    }

    private void onAddressResolved(double latitude, double longitude) {
        Location location = new Location(latitude, longitude);
        location.setAddress(address);
        // Posted for every fix whose lookup answers, even with an empty address, before and
        // regardless of the upload decision.
        EventBus.getDefault().post(new EventMessage(101, location));

        if (shouldUpload(latitude, longitude)) {
            upload(latitude, longitude, address);
        }
    }

    private boolean shouldUpload(double latitude, double longitude) {
        UserSettings settings = UserSettings.getInstance();
        if (!settings.isLoggedIn()) {
            return false;
        }
        if (lastUploadLatLng == null) {
            return true;
        }
        // Report time is in seconds: a value of 300 gives an upload once 300000 ms have passed
        // since the last accepted one.
        if (System.currentTimeMillis() - lastUploadTime >= settings.getReportTime() * 1000L) {
            return true;
        }
        float[] distance = new float[1];
        // Otherwise only movement triggers an upload. distanceBetween writes metres into
        // distance[0], so 150 against an offset of 100 uploads and exactly 100 does not.
        android.location.Location.distanceBetween(lastUploadLatLng.latitude, lastUploadLatLng.longitude,
                latitude, longitude, distance);
        return distance[0] > settings.getOffsetMeters();
    }

    private void upload(final double latitude, final double longitude, String address) {
        RequestBuilder2 builder = new RequestBuilder2();
        // A null token drops the key, since a null put removes it.
        builder.put("token", UserSettings.getInstance().getUserToken());
        builder.put("latitude", latitude);
        builder.put("longitude", longitude);
        builder.put("address", address);
        builder.put("power", getBatteryPercent());
        ApiClient.getInstance().create(ApiService.class).uploadLocation(builder.build())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Only an accepted upload counts; otherwise the next fix tries again.
                        BaseResponse body = response.body();
                        // The stamps change only here, so a fix arriving while an upload is in
                        // flight still sees the old values and may start another upload.
                        if (body != null && body.isSuccess()) {
                            lastUploadTime = System.currentTimeMillis();
                            lastUploadLatLng = new LatLng(latitude, longitude);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                    }
                });
    }

    private int getBatteryPercent() {
        BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // The three callbacks below are abstract in LocationListener before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onDestroy() {
        // Stops delivery to this listener from every provider; -1 marks the service as not
        // listening.
        locationManager.removeUpdates(this);
        requestedSeconds = -1;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

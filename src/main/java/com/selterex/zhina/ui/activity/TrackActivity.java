/*
 * Shows a friend's location and movement on an AMap map. initData reads the intent extras, sets
 * the title and gets the map; initViews then loads the saved time-range list. In demo mode
 * (freeUse) it draws a slice of a built-in route; otherwise it requests the friend's current
 * position and history, plus the user's saved places, from the server. Picking a range stores its
 * hours in a field and redraws: the demo route is cut to a fraction of its points, while the real
 * track is fetched again with that hours value. Position markers and track polylines are kept in
 * fields, so later draws move or reshape them instead of adding new ones.
 */
package com.selterex.zhina.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selterex.zhina.R;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.core.net.RequestBuilder2;
import com.selterex.zhina.core.manager.UserSettings;
import com.selterex.zhina.adapter.TrajectoryAdapter;
import com.selterex.zhina.app.utils.IntentUtil;
import com.selterex.zhina.app.utils.OneClickLogin;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.AddressList;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.Location;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.entity.Trajectory;
import com.selterex.zhina.ui.view.LoadingDialog;
import com.selterex.zhina.ui.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 好友轨迹界面
 */
public class TrackActivity extends BaseToolbarActivity {

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recentTrackView)
    CardView recentTrackView;
    @BindView(R.id.btnUnlockVip)
    ImageView btnUnlockVip;
    /**
     * Phone number from the "mobile" extra; it is sent with the track request and shown as the
     * title. getStringExtra yields null when the extra is absent, which replaces this empty
     * default.
     */
    private String mobile = "";
    /**
     * Hours of the last picked range. It stays 0 until a range is chosen, and 0 also makes
     * loadFriendTrack skip the loading dialog.
     */
    private int hours = 0;
    private LoadingDialog loadingDialog;
    /**
     * Saved places that have a non-null location, appended by loadAddresses and drawn by
     * addAddressMarkers.
     */
    private List<MyAddress> addresses = new ArrayList<>();
    private AMap aMap;
    /**
     * Server track line: created on the first draw, reshaped on later ones, and removed and set to
     * null when a response has no history.
     */
    private Polyline trackLine;
    /**
     * Demo-mode line, drawn only by drawTrackForHours and reused the same way as trackLine.
     */
    private Polyline historyLine;
    /**
     * Created together with pulseMarker on the first showCurrentPosition call, so both are null or
     * both are set.
     */
    private Marker positionMarker;
    private Marker pulseMarker;
    private MovingPointOverlay movingOverlay;
    private Location currentLocation;
    /**
     * Demo-mode flag from the "freeUse" extra; it picks between the built-in route and server data
     * throughout the screen.
     */
    private boolean freeUse;
    /**
     * Lazily built from routeCoords by getRoutePoints and then reused as the cache.
     */
    private List<LatLng> routePoints;
    /**
     * Flat pairs of longitude then latitude. The last pair repeats the first, so the full route
     * ends where it starts.
     */
    private double[] routeCoords = {116.31861761216021, 39.973312587718915, 116.30453784111668, 39.97164540561144,
            116.30720967620668, 39.968597962916704, 116.3077118989713, 39.96506719132868, 116.30856232500143,
            39.96090211910735, 116.30931669497389, 39.9561515469254, 116.30963388179022, 39.95190561652957,
            116.30995005872629, 39.94774049916747, 116.31014762227541, 39.94387064356123, 116.31330452847149,
            39.94106908697435, 116.3188377624671, 39.939443466857966, 116.32456510295435, 39.93897827340465,
            116.33053227254337, 39.93853008196334, 116.33641937600879, 39.93823105613269, 116.34220072838201,
            39.938510745069046, 116.34773149144235, 39.93944097123608, 116.35324500623362, 39.94034986564439,
            116.35666945564836, 39.94084062616436, 116.35590946804152, 39.93797568337242, 116.35583944275719,
            39.9355609975159, 116.35597272399386, 39.932455986090744, 116.35603742965732, 39.929899906842024,
            116.35613184171187, 39.92796932323053, 116.35627411747419, 39.92616718685568, 116.35634654239597,
            39.92389201036399, 116.35645210442038, 39.92185936012474, 116.35655101555784, 39.920765125975905,
            116.35658434167107, 39.91983327536444, 116.35678623100851, 39.917723845973676, 116.35673888132449,
            39.91728513665553, 116.35691730199, 39.914593771669104, 116.35738153614804, 39.91416487779907,
            116.35950363989272, 39.914172237462374, 116.36071721122514, 39.91417748596984, 116.36083351409742,
            39.91414133539179, 116.36122562074004, 39.91416651809713, 116.36367541000034, 39.91423486663109,
            116.36400181076847, 39.91422837086766, 116.36429891169085, 39.91420212601379, 116.36583452403664,
            39.91402276600348, 116.36579898228146, 39.91346625843902, 116.3669111401697, 39.912095449120955,
            116.36914520819865, 39.9118331262426, 116.37171206598016, 39.911377615879026, 116.37270183402192,
            39.91148145136015, 116.37257602370036, 39.91156901481849, 116.37235411162953, 39.91176471170085, 116.372832,
            39.910909, 116.372832, 39.910909, 116.372832, 39.910909, 116.372585, 39.91107, 116.372585, 39.91107,
            116.37216276413162, 39.91160434403815, 116.37216276413162, 39.91160434403815, 116.37216276413162,
            39.91160434403815, 116.37219486635546, 39.9116080080404, 116.37219277294325, 39.911607705169175,
            116.37219048916346, 39.91160690201688, 116.3723497846828, 39.91159930887301, 116.37256426536817,
            39.91157292905128, 116.37284550203525, 39.911723585351126, 116.372934, 39.911796, 116.372934, 39.911796,
            116.372568, 39.911119, 116.372568, 39.911119, 116.372686, 39.911126, 116.372572, 39.911055, 116.373004,
            39.910687, 116.37283, 39.9104, 116.373098, 39.910589, 116.373098, 39.910589, 116.373151, 39.91061,
            116.373111, 39.910589, 116.373111, 39.910589, 116.373111, 39.910589, 116.373111, 39.910589, 116.373111,
            39.910589, 116.373111, 39.910589, 116.373171, 39.910615, 116.373171, 39.910615, 116.37311, 39.910589,
            116.37311, 39.910589, 116.37311, 39.910589, 116.37311, 39.910589, 116.37311, 39.910589, 116.37311,
            39.910589, 116.373101, 39.910589, 116.373101, 39.910589, 116.373376, 39.910526, 116.373376, 39.910526,
            116.373376, 39.910526, 116.373376, 39.910526, 116.373376, 39.910526, 116.373376, 39.910526, 116.373376,
            39.910539, 116.373376, 39.910539, 116.373123, 39.91059, 116.373123, 39.91059, 116.373111, 39.910589,
            116.373111, 39.910589, 116.373111, 39.910589, 116.373111, 39.910589, 116.373099, 39.910589, 116.373099,
            39.910589, 116.373376, 39.910537, 116.373376, 39.910526, 116.373376, 39.910526, 116.373111, 39.910589,
            116.373111, 39.910589, 116.373111, 39.910589, 116.373111, 39.910589, 116.373123, 39.91059, 116.373123,
            39.91059, 116.373123, 39.91059, 116.373103, 39.910589, 116.373103, 39.910589, 116.373151, 39.91061,
            116.373151, 39.91061, 116.373111, 39.910589, 116.373111, 39.910589, 116.373111, 39.910589, 116.373111,
            39.910589, 116.373171, 39.910615, 116.373171, 39.910615, 116.372584, 39.911041, 116.372584, 39.911041,
            116.372586, 39.911027, 116.37311, 39.910589, 116.372826, 39.910459, 116.373593, 39.910653, 116.373546,
            39.910625, 116.373546, 39.910625, 116.373486, 39.910503, 116.373505, 39.910542, 116.37304485128746,
            39.91150079398391, 116.37285821976654, 39.91153761467786, 116.37267271394064, 39.911534154213804,
            116.37260620800681, 39.91145365085499, 116.37226691452082, 39.911542503597204, 116.37218115564072,
            39.91161955980114, 116.37225400398208, 39.91179275649073, 116.37222827696657, 39.91224303026073,
            116.372234087887, 39.91225591872894, 116.37221228668486, 39.91261935418191, 116.37217573609811,
            39.912936637530066, 116.37222660242558, 39.91363419607114, 116.37209491568572, 39.91434371565237,
            116.37093868797776, 39.914374766433085, 116.36839135337324, 39.91412628320267, 116.36790843786244,
            39.9141087409748, 116.36329306396846, 39.913936828532385, 116.36309968374418, 39.91389937939505,
            116.36287465830618, 39.91399374437652, 116.35956035557189, 39.91386653925583, 116.35717603447662,
            39.91338789449871, 116.35645120393967, 39.91439551254506, 116.3563805965109, 39.91744807693877,
            116.35626489023937, 39.918872395784376, 116.35623729485896, 39.91888371862548, 116.35612843348838,
            39.91965314206345, 116.35617350961843, 39.92100995516939, 116.35608273441767, 39.925011039965625,
            116.35591660680427, 39.92912167685606, 116.35579367712698, 39.93322613637521, 116.35562522171003,
            39.93707123515356, 116.3554057277957, 39.941729745374964, 116.356246266171, 39.94589999368909,
            116.35590980390566, 39.950476778930145, 116.35509426385305, 39.95529490715122, 116.3537577676186,
            39.95979241451721, 116.3532941520297, 39.964384261713846, 116.35293446616163, 39.96659217871102,
            116.35020994034112, 39.96752380001077, 116.34400560323844, 39.96751012477849, 116.33782548101327,
            39.9675036440568, 116.33057619558201, 39.96733445975732, 116.3245304557833, 39.96695115017522,
            116.32115617495717, 39.96704780875727, 116.32103223788802, 39.96722218666119, 116.32103763167633,
            39.967240087312845, 116.32067230437843, 39.96817085972549, 116.31896358100889, 39.97250330625916,
            116.31861761216021, 39.973312587718915};

    @Override
    public int getLayoutId() {
        return R.layout.activity_track;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get the activity's lifecycle calls (create, resume, pause, save,
        // destroy) passed on to it. mapView has to be bound before this runs.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The overlay is released before mapView.onDestroy tears down the map it draws on.
        if (movingOverlay != null) {
            movingOverlay.setMoveListener(null);
            movingOverlay.destroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * If getMap returns null, aMap stays null and initViews draws nothing.
     */
    private void initMap() {
        aMap = mapView.getMap();
        if (aMap == null) {
            return;
        }
        aMap.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initMap();
        mobile = getIntent().getStringExtra("mobile");
        freeUse = getIntent().getBooleanExtra("freeUse", false);
        // Demo mode shows a fixed label and the unlock button; otherwise the phone number is the
        // title.
        if (freeUse) {
            titleView.setText("示例用户");
            btnUnlockVip.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(mobile);
        }
        // Puts the position icon left of the title text with a 10 px gap.
        Drawable leftDrawable = getResources().getDrawable(
                R.drawable.ic_position);
        titleView.setCompoundDrawablePadding(10);
        titleView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null,
                null);

        // Hidden here; loadRecentTracks, called from initViews, makes the card visible again.
        recentTrackView.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initViews() {
        // Relies on initData having run first to set aMap. Without a map, neither mode loads
        // anything.
        if (aMap == null) {
            return;
        }

        // The range list is set up in both modes before the first draw.
        loadRecentTracks();
        if (freeUse) {
            // Demo mode starts on the one-hour slice of the sample route.
            drawTrackForHours(1);
        } else {
            // The first fetch goes out with hours still 0.
            loadFriendTrack();
            // 加载我的地址
            loadAddresses();
        }
    }

    private void loadFriendTrack() {
        // hours is 0 only before any range is picked, so the first load runs without a dialog.
        // Both callbacks still call hideLoading.
        if (hours != 0) {
            loadingDialog.showLoading();
        }

        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("mobile", mobile);
        builder.put("hours", hours);
        builder.put("token", UserSettings.getInstance().getUserToken());
        // The request is asynchronous. Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views and the map directly.
        ApiClient.getInstance().create(ApiService.class).getFriend(builder.build()).enqueue(new Callback<BaseResponse<Friend>>() {
            @Override
            public void onFailure(Call<BaseResponse<Friend>> call, Throwable t) {
                // Skips UI work once the activity is finishing, because the response can arrive
                // after the user has left.
                if (isFinishing()) {
                    return;
                }
                loadingDialog.hideLoading();
            }

            @Override
            public void onResponse(Call<BaseResponse<Friend>> call, Response<BaseResponse<Friend>> response) {
                if (isFinishing() || response == null) {
                    return;
                }

                loadingDialog.hideLoading();

                BaseResponse<Friend> baseResponse = response.body();
                if (baseResponse == null) {
                    return;
                }

                Friend friend = baseResponse.getData();
                if (friend == null) {
                    return;
                }
                currentLocation = friend.getLocation();
                if (currentLocation == null) {
                    return;
                }

                LatLng position = new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
                // The camera centres on the position first. If history exists, drawHistoryTrack
                // then moves the camera again to fit the whole track, so the track bounds win.
                showCurrentPosition(position);

                List<Location> history = friend.getHistory();
                // An empty history removes the previous range's line, so no stale track stays on
                // screen. The camera stays on the current position.
                if (history == null || history.size() <= 0) {
                    if (trackLine != null) {
                        trackLine.remove();
                        trackLine = null;
                    }
                    return;
                }
                drawHistoryTrack(history);
            }
        });
    }

    private void showCurrentPosition(LatLng position) {
        if (aMap == null || position == null) {
            return;
        }
        // Every call re-centres at zoom 15.6, including updates after a new range is picked.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.6f));

        // First call only: adds a still icon and, above it at zIndex 2, a pulsing ring at the same
        // point, both centred on it by the 0.5 anchors.
        if (positionMarker == null) {
            positionMarker = aMap.addMarker(new MarkerOptions()
                    .position(position).zIndex(1).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_my_location)));
            pulseMarker = aMap.addMarker(new MarkerOptions()
                    .position(position).zIndex(2).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.bk_pulse)));

            // In each 2000 ms cycle the ring grows from 1x to 5x while its alpha falls from 1 to
            // 0, repeating without end. The shared linear interpolator keeps both changes in step.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 5, 1, 5);
            scaleAnimation.setDuration(2000);
            scaleAnimation.setRepeatCount(Animation.INFINITE);

            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setInterpolator(new LinearInterpolator());

            pulseMarker.setAnimation(animationSet);
            pulseMarker.startAnimation();
        } else {
            // Later calls only move the existing markers, so the animation keeps running and no
            // duplicates are added.
            positionMarker.setPosition(position);
            pulseMarker.setPosition(position);
        }
    }

    private void drawHistoryTrack(List<Location> track) {
        List<LatLng> points = toLatLngList(track);

        // Reuses one polyline for the real track and replaces its points when a new range arrives.
        if (trackLine == null) {
            trackLine = aMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(getResources().getColor(R.color.colorSecondary))
                    .useGradient(true).width(18));
        } else {
            trackLine.setPoints(points);
        }
        // Fits the camera to the track with 50 * 4 = 200 px padding, the same padding the demo
        // route uses.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(points),
                50 * 4));
    }

    /**
     * Keeps the order of the server locations, so the line joins them in sequence.
     */
    private List<LatLng> toLatLngList(List<Location> locList) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < locList.size(); i++) {
            Location location = locList.get(i);
            points.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return points;
    }

    /**
     * A null list returns a builder with no points included.
     */
    private LatLngBounds buildBounds(List<LatLng> points) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (points == null) {
            return builder.build();
        }
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build();
    }

    private void drawTrackForHours(int value) {
        List<LatLng> points = getRoutePoints();
        // Cuts the route to a fraction of its points, with integer division. For example, with 200
        // points, 1 keeps the first 10, 3 keeps 20, 12 keeps 100 and 24 keeps 190. Any other value
        // keeps all 200. subList returns a view of the cached list, not a copy.
        if (value == 1) {
            points = points.subList(0, points.size() / 20);
        } else if (value == 3) {
            points = points.subList(0, points.size() * 2 / 20);
        } else if (value == 12) {
            points = points.subList(0, points.size() * 10 / 20);
        } else if (value == 24) {
            points = points.subList(0, points.size() * 19 / 20);
        }

        // Same reuse pattern as drawHistoryTrack, but on the separate demo polyline.
        if (historyLine == null) {
            historyLine = aMap.addPolyline(new PolylineOptions().color(getResources().getColor(R.color.colorSecondary))
                    .addAll(points).useGradient(true).width(18));
        } else {
            historyLine.setPoints(points);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(points), 200));
    }

    /**
     * Builds the list on the first call only; later calls return the same cached list.
     */
    private List<LatLng> getRoutePoints() {
        if (routePoints == null) {
            routePoints = new ArrayList<>();
            for (int i = 0; i < routeCoords.length; i += 2) {
                // Even indices are longitudes and odd ones latitudes, while LatLng takes latitude
                // first. So routeCoords[0] and [1] become new LatLng(routeCoords[1],
                // routeCoords[0]).
                routePoints.add(new LatLng(routeCoords[i + 1], routeCoords[i]));
            }
        }

        return routePoints;
    }

    private void loadAddresses() {
        RequestBuilder2 builder = new RequestBuilder2();
        builder.put("token", UserSettings.getInstance().getUserToken());
        ApiClient.getInstance().create(ApiService.class).getAddressList(builder.build())
                .enqueue(new Callback<BaseResponse<AddressList>>() {
                    // A failed request is ignored, so no place markers appear.
                    @Override
                    public void onFailure(Call<BaseResponse<AddressList>> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<BaseResponse<AddressList>> call, Response<BaseResponse<AddressList>> response) {
                        if (isFinishing() || null == response) {
                            return;
                        }

                        BaseResponse<AddressList> baseResponse = response.body();
                        if (baseResponse == null) {
                            return;
                        }
                        AddressList addressList = baseResponse.getData();
                        if (addressList == null) {
                            return;
                        }

                        List<MyAddress> addressBeanList = addressList.getLocations();
                        if (addressBeanList == null) {
                            return;
                        }

                        // Drops entries without a location and appends the rest to the field,
                        // which is never cleared, so entries would add up if this ran more than
                        // once.
                        for (MyAddress addressBean : addressBeanList) {
                            if (addressBean.getLocation() != null) {
                                addresses.add(addressBean);
                            }
                        }
                        // Draws markers for every entry now in addresses.
                        if (addresses.size() > 0) {
                            addAddressMarkers();
                        }
                    }
                });
    }

    private void addAddressMarkers() {
        if (aMap == null) {
            return;
        }
        for (MyAddress addressBean : addresses) {
            Location location = addressBean.getLocation();
            if (location == null) {
                continue;
            }

            LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
            // The type value selects the icon. Types 1, 2 and 3 have their own icon; any other
            // value uses the default location icon.
            if (addressBean.getType() == 1) {
                aMap.addMarker(new MarkerOptions().position(target).zIndex(2).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bk_home_map)));
            } else if (addressBean.getType() == 2) {
                aMap.addMarker(new MarkerOptions().position(target).zIndex(2).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(2131165413)));
            } else if (addressBean.getType() == 3) {
                aMap.addMarker(new MarkerOptions().position(target).zIndex(2).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bk_office_map)));
            } else {
                aMap.addMarker(new MarkerOptions().position(target).zIndex(2).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bk_location_map)));
            }
            // A range of 0 or less draws no circle around the place.
            if (addressBean.getRange() > 0) {
                drawCircle(target, addressBean.getRange());
            }
        }
    }

    private void drawCircle(LatLng point, int radius) {
        // Fill and stroke share one RGB value; the fill's 0x33 alpha byte makes it translucent,
        // while the stroke is opaque.
        aMap.addCircle(new CircleOptions()
                .center(point)
                .radius(radius)
                .fillColor(0x333A56F5)
                .strokeColor(0xFF3A56F5)
                .strokeWidth(2));
    }

    private void loadRecentTracks() {
        // The card is shown even when no saved ranges exist.
        recentTrackView.setVisibility(View.VISIBLE);

        // Saved ranges are stored as a JSON string. An empty value returns before an adapter is
        // set, so the list stays empty.
        String optimization = UserSettings.getInstance().getTrackOptimize();
        if (TextUtils.isEmpty(optimization)) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Trajectory objects rather than maps.
        List<Trajectory> list = new Gson().fromJson(optimization, new TypeToken<ArrayList<Trajectory>>() {
        }.getType());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is also told about demo mode.
        TrajectoryAdapter trajectoryAdapter = new TrajectoryAdapter(this, freeUse);
        trajectoryAdapter.setData(list);
        recyclerView.setAdapter(trajectoryAdapter);
        // Stores the chosen hours so the next loadFriendTrack sends them and, if non-zero, shows
        // the loading dialog. Demo mode redraws locally with no request.
        trajectoryAdapter.setOnItemSelectListener(selectedHours -> {
            hours = selectedHours;
            if (freeUse) {
                drawTrackForHours(selectedHours);
            } else {
                loadFriendTrack();
            }
        });
    }

    /**
     * Leads to one of three outcomes: login when signed out, the VIP page for a signed-in non-VIP,
     * or a toast and closing the screen for an existing VIP.
     */
    private void handleVipUnlock() {
        if (UserSettings.getInstance().isLoggedIn()) {
            if (UserSettings.getInstance().isVip()) {
                ToastUtil.getInstance(this).showText("您已是尊贵的VIP会员");
                finish();
            } else {
                IntentUtil.openVipPage(this);
            }
        } else {
            OneClickLogin.startLogin(this);
        }
    }

    /**
     * Reached through the click listener that TrackActivity_ViewBinding attaches to the unlock
     * button.
     */
    @OnClick({R.id.btnUnlockVip})
    public void clickUnlockVip() {
        handleVipUnlock();
    }
}

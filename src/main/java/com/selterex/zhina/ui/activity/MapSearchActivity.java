package com.selterex.zhina.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selterex.zhina.R;
import com.selterex.zhina.app.utils.KeyboardUtil;
import com.selterex.zhina.app.utils.LogUtil;
import com.selterex.zhina.adapter.PoiAdapter;
import com.selterex.zhina.base.BaseToolbarActivity;
import com.selterex.zhina.entity.Location;
import com.selterex.zhina.entity.MyAddress;
import com.selterex.zhina.ui.service.LocationService;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseToolbarActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    /**
     * Text for the POI search; cleared whenever the camera settles, so the search that follows a
     * camera move runs with an empty keyword.
     */
    private String keyword = "";
    private String cityName = "";
    /**
     * Circle radius and returned radius in metres; starts at 300, and the seek bar or a saved
     * address sets one of 100, 200, 300, 400 or 500.
     */
    private int range = 300;
    private AMap aMap;
    private MapView mapView;
    private Marker centerMarker;
    private List<PoiItem> poiItems;// poi数据
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;// Poi查询对象
    /**
     * Only the first successful tip response opens the drop-down by itself; later responses just
     * replace its adapter.
     */
    private boolean firstLoad = true;
    /**
     * Zoom applied when jumping to the current fix on load, to a saved address or to a chosen tip.
     */
    private float zoomLevel = 16;

    /**
     * Value returned by clickDone: either the reverse-geocoded centre or a tapped list row,
     * whichever was set last; null until one of them arrives.
     */
    private PoiItem selectedPoi;

    @BindView(R.id.search_keyword)
    AutoCompleteTextView searchKeyWord;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.seek_bar)
    IndicatorSeekBar mYSeekBar;
    @BindView(R.id.tv_area_mi)
    TextView tvAreaMi;

    private GeocodeSearch geocodeSearch;
    /**
     * Centre in the services point type, used for reverse geocoding and as the POI search bound;
     * selectTip overwrites it with the tip's point, which can be null.
     */
    private LatLonPoint centerPoint;
    /**
     * Same centre in the map type, used to draw the circle; null until the first camera move
     * finishes.
     */
    private LatLng centerLatLng;
    /**
     * Created on the first drawRadius call and reused afterwards.
     */
    private Circle radiusCircle;
    private PoiAdapter adapter;
    /**
     * City from the last reverse geocode; before the first result arrives, tips are requested with
     * an empty city.
     */
    private String currentCity = "";
    /**
     * Caller's address, or null if none was passed; clickDone fills it in and sends it back.
     */
    private MyAddress address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.map);
        // The MapView has to receive onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * At most one circle exists: the first call adds it, and later calls only move and resize it.
     * The current range is always used, so callers set range before calling.
     */
    private void drawRadius(LatLng latLng) {
        if (radiusCircle == null) {
            CircleOptions options = new CircleOptions();
            options.center(latLng)
                    .radius(range)
                    .fillColor(0x333A56F5)
                    .strokeColor(0xFF3A56F5)
                    .strokeWidth(2f);
            radiusCircle = aMap.addCircle(options);
        } else {
            radiusCircle.setCenter(latLng);
            radiusCircle.setRadius(range);
        }
    }

    /**
     * Pins the marker to the camera target's screen pixel, so it stays in the middle of the screen
     * while the map pans under it. It is called from onMapLoaded because it needs the projection
     * of a loaded map.
     */
    private void addCenterMarker() {
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location)));
        //设置中心点偏移，使得中心点为中心
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Raises the pin above overlays that keep a lower z-index, such as the radius circle.
        centerMarker.setZIndex(1);
    }

    /**
     * Rounds to the nearest pixel: for example, 125 dp at density 3.0 gives 375 + 0.5 = 375.5,
     * which truncates to 375.
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    private OnSeekChangeListener onSeekChangeListener = new OnSeekChangeListener() {
        @Override
        public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            // Only these progress values change range: 20 or below (the bar is then set to 25)
            // gives 100, and 40, 60, 80 and 100 give 200 to 500. Any other value, such as 50,
            // keeps the previous range.
            int p = indicatorSeekBar.getProgress();
            if (p <= 20) {
                indicatorSeekBar.setProgress(25);
                range = 100;
            } else if (p == 40) {
                range = 200;
            } else if (p == 60) {
                range = 300;
            } else if (p == 80) {
                range = 400;
            } else if (p == 100) {
                range = 500;
            }
            tvAreaMi.setText(range + "米");
            // Until the first camera move finishes there is no centre, so only the label changes.
            if (centerLatLng != null) {
                drawRadius(centerLatLng);
            }
        }

        @Override
        public void onSeeking(SeekParams seekParams) {

        }

    };

    /**
     * Does nothing while LocationService has no last fix. With applyZoom the zoom is reset to
     * zoomLevel; the my-location button keeps the user's current zoom.
     */
    private void moveToCurrentLocation(boolean applyZoom) {
        LatLng lastLatLng = LocationService.getLastLatLng();
        if (lastLatLng != null) {
            if (applyZoom) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, zoomLevel));
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(lastLatLng));
            }
        }
    }

    @OnClick(R.id.iv_my_location)
    public void clickLocation() {
        moveToCurrentLocation(false);
    }

    /**
     * Expects address and its location to be non-null, which onMapLoaded checks before calling.
     */
    private void showSavedLocation() {
        Location location = address.getLocation();
        // range is set before any circle is drawn around the new centre, so that circle uses the
        // saved radius.
        range = address.getRange();

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        // Reverses the seek-bar mapping, from 100 → 20 up to 500 → 100. Any other saved value
        // leaves the bar unchanged but still appears in the label.
        if (range == 100) {
            mYSeekBar.setProgress(20);
        } else if (range == 200) {
            mYSeekBar.setProgress(40);
        } else if (range == 300) {
            mYSeekBar.setProgress(60);
        } else if (range == 400) {
            mYSeekBar.setProgress(80);
        } else if (range == 500) {
            mYSeekBar.setProgress(100);
        }
        tvAreaMi.setText(range + "米");

    }

    private void initMap() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each settled position restarts the chain: the pin bounces, the centre is stored
                // in both point types, the circle moves and a reverse geocode is sent.
                moveMarkerUp();
                centerLatLng = cameraPosition.target;
                centerPoint = new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude);
                drawRadius(centerLatLng);
                regeocodeCenter();
                // The keyword is cleared after the geocode request is sent, but that request only
                // answers later, so the POI search it triggers uses an empty keyword.
                keyword = "";
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The pin is added before the first camera move. The camera then goes to the
                // caller's saved location if one with coordinates was passed, and otherwise to the
                // current fix.
                addCenterMarker();
                if (address == null) {
                    moveToCurrentLocation(true);
                } else if (address.getLocation() == null) {
                    moveToCurrentLocation(true);
                } else {
                    showSavedLocation();
                }
            }
        });
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * Tips from the last successful response. Drop-down positions index into this list, so it is
     * replaced together with the adapter.
     */
    private List<Tip> tips;

    private Inputtips.InputtipsListener tipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            // 1000 is the success code. Names are added in the same order as tipList, so drop-down
            // position i maps to tips.get(i).
            if (rCode == 1000) {// 正确返回
                tips = tipList;
                List<String> tipNames = new ArrayList<String>();
                for (int i = 0; i < tipList.size(); i++) {
                    tipNames.add(tipList.get(i).getName());
                }
                ArrayAdapter<String> tipAdapter = new ArrayAdapter<String>(
                        getApplicationContext(), R.layout.route_inputs,
                        tipNames);
                searchKeyWord.setAdapter(tipAdapter);
                tipAdapter.notifyDataSetChanged();

                if (firstLoad) {
                    firstLoad = false;
                    searchKeyWord.showDropDown();
                }

            } else {
                // Any other code is shown to the user as is, and the previous tips stay in place.
                Toast.makeText(MapSearchActivity.this, "erroCode " + rCode,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void selectTip(Tip tip) {
        keyword = tip.getName();
        centerPoint = tip.getPoint();
        // A tip without a point only sets keyword and hides the keyboard; the camera does not
        // move.
        if (centerPoint != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()), zoomLevel));
        }
        KeyboardUtil.hideKeyboard(MapSearchActivity.this, searchKeyWord);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Read before the map loads, so that onMapLoaded can choose where to start.
        address = (MyAddress) getIntent().getSerializableExtra("address");
        titleView.setText("地点选择");
        subtitleView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PoiAdapter(this);
        adapter.setOnPoiSelectListener(new PoiAdapter.OnPoiSelectListener() {
            @Override
            public void onPoiSelect(PoiItem poiItem) {
                // A tapped row replaces the geocoded centre as the value returned on done.
                selectedPoi = poiItem;
            }
        });
        recyclerView.setAdapter(adapter);

        searchKeyWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String newText = s.toString().trim();

                if (!TextUtils.isEmpty(newText)) {
                    int length = newText.length();
                    if (length > 0) {
                        // Every non-blank text change sends a new asynchronous request, limited to
                        // currentCity. Answers arrive through tipsListener.
                        InputtipsQuery inputquery = new InputtipsQuery(newText, currentCity);
                        Inputtips inputTips = new Inputtips(getApplicationContext(), inputquery);
                        inputquery.setCityLimit(true);
                        inputTips.setInputtipsListener(tipsListener);
                        inputTips.requestInputtipsAsyn();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchKeyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click whose position is past the stored tips.
                if (tips != null && tips.size() > position) {
                    Tip tip = tips.get(position);
                    selectTip(tip);
                }
            }
        });
        mYSeekBar.setOnSeekChangeListener(onSeekChangeListener);
    }

    /**
     * Requests the first page of up to 30 POIs within 1000 m of centerPoint, sorted by distance.
     * Nothing is sent while there is no centre. poiQuery is kept so that onPoiSearched can
     * recognise answers to it.
     */
    protected void searchPois() {
        poiQuery = new PoiSearch.Query(keyword, cityName, "");
        // 设置每页最多返回多少条poiitem
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(30);
        // 设置查第一页
        poiQuery.setPageNum(0);

        if (centerPoint != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    //地址编码
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    //逆地址编码
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success, the four region names are joined with no separator: A, B, C and D become
        // "ABCD". That title stands in as selectedPoi at centerPoint until a row is tapped.
        // currentCity is updated before the POI search is sent.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                String province = result.getRegeocodeAddress().getProvince();
                String city = result.getRegeocodeAddress().getCity();
                String district = result.getRegeocodeAddress().getDistrict();
                String township = result.getRegeocodeAddress().getTownship();

                String[] array = {province, city, district, township};
                String title = TextUtils.join("", array);
                currentCity = result.getRegeocodeAddress().getCity();

                selectedPoi = new PoiItem("regeo", centerPoint, title, title);
                LogUtil.logDebug("geo", title);
                searchPois();
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops the results of any query other than the latest one, so a late answer to an
                // older search cannot overwrite the list.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty result keeps the previous list. A non-empty one clears the row
                    // selection and replaces all rows.
                    if (poiItems != null && poiItems.size() > 0) {
                        adapter.setSelectedIndex(-1);
                        adapter.clear();
                        adapter.addItems(poiItems);
                    }
                }
            }
        }
    }

    @OnClick(R.id.tv_done)
    public void clickDone() {
        // Done does nothing until a centre has been geocoded or a row tapped.
        if (selectedPoi == null) {
            return;
        }
        Intent intent = new Intent();

        // A new address is created when the caller passed none. Title, coordinates and range are
        // then written over the old values.
        if (address == null) {
            address = new MyAddress();
        }
        address.setAddress(selectedPoi.getTitle());
        LatLonPoint latLonPoint = selectedPoi.getLatLonPoint();
        Location location = new Location(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        address.setLocation(location);
        address.setRange(range);
        intent.putExtra("address", address);
        // Result code 1001, with the address under the same "address" key that initData reads.
        setResult(1001, intent);
        finish();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    public void regeocodeCenter() {
        if (centerPoint != null) {
            // Asks for the address within 300 m of the centre, in AMap coordinates; the answer
            // arrives in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(centerPoint, 300,
                    GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to get each activity lifecycle call forwarded to it, here and in the
        // methods below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_search;
    }

    /**
     * Bounces the pin towards a point 125 dp above it over 600 ms. The interpolator rises from 0
     * to 0.5 at half time and falls back to 0, so the pin peaks about 62 dp up and ends where it
     * started.
     */
    public void moveMarkerUp() {
        if (centerMarker != null) {
            LatLng latLng = centerMarker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(latLng);
            startPoint.y -= dipToPx(this, 125);
            LatLng target = aMap.getProjection().fromScreenLocation(startPoint);
            TranslateAnimation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // For example, input 0 gives 0, input 0.5 gives 0.5, input 0.75 gives 0.5 −
                    // √(0.25·0.75) ≈ 0.07, and input 1 gives 0.
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            animation.setDuration(600);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

}

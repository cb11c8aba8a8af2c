// Stand-in for the AMap search SDK's PoiSearch: searches the known places (LocalPlaces); with a bound, those within its radius, nearest first; results on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.LocalPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final PoiResult result = new PoiResult(query, search());
        LocalPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            if (!isEmpty(query.keyword) && !place.name.contains(query.keyword)) {
                continue;
            }
            if (!isEmpty(query.category) && !place.type.contains(query.category)) {
                continue;
            }
            if (query.cityLimit && !place.inCity(query.city)) {
                continue;
            }
            PoiItem item = new PoiItem(place.id, new LatLonPoint(place.latitude, place.longitude), place.name, place.address);
            item.setCityName(place.cityName());
            item.setAdName(place.district);
            if (bound != null) {
                int distance = place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
                if (distance > bound.radius) {
                    continue;
                }
                item.setDistance(distance);
            }
            found.add(item);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        // Pages are numbered from 0.
        int from = Math.max(0, query.pageNum) * query.pageSize;
        int to = Math.min(found.size(), from + query.pageSize);
        ArrayList<PoiItem> page = new ArrayList<>();
        if (from < to) {
            page.addAll(found.subList(from, to));
        }
        return page;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum;

        /** keyword: part of the name; category: the place type; city: limits the search when setCityLimit(true). */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        /** radius in metres; distanceSort puts the nearest first. */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

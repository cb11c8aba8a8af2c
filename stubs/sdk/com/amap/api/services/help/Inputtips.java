// Stand-in for the AMap search SDK's Inputtips: suggests the known places (LocalPlaces) whose names contain the text, on the main thread.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.LocalPlaces;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        final List<Tip> tips = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (LocalPlaces.Place place : LocalPlaces.all()) {
                if (query.isCityLimit() && !place.inCity(query.getCity())) {
                    continue;
                }
                if (place.name.contains(keyword)) {
                    tips.add(new Tip(place.name, new LatLonPoint(place.latitude, place.longitude)));
                }
            }
        }
        LocalPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}

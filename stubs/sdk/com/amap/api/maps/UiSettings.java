// Stand-in for the AMap 3D map SDK's UiSettings: the setting is kept.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}

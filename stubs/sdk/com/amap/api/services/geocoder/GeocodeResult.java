// Stand-in for the AMap search SDK's GeocodeResult (address to coordinate); nothing asks for one here, it is only a listener parameter type.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    GeocodeResult() {
    }
}

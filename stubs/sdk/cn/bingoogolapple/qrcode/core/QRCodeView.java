// Stand-in for the BGAQRCode library's QRCodeView (the camera scanner view, a device): a plain view that holds its delegate and records the camera state; it never scans by itself.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean scanBoxShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera. */
    public void startCamera() {
        // This only records the flag: unlike the library, no camera opens, and the delegate never
        // gets a scan result or a camera error.
        cameraOpen = true;
    }

    /** Shows the scan box and starts looking for a code. */
    public void startSpotAndShowRect() {
        scanBoxShown = true;
        spotting = true;
    }

    /** Looks for a code again. */
    public void startSpot() {
        spotting = true;
    }

    /** Closes the camera. */
    public void stopCamera() {
        spotting = false;
        scanBoxShown = false;
        cameraOpen = false;
    }

    /** Releases the view: the camera is closed and the delegate dropped. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}

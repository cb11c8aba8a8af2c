// Stand-in for the BGAQRCode library's ZXingView (the zxing-decoding camera scanner view, a device): see QRCodeView; no camera here.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Unlike the library's ZXingView, this one decodes nothing.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

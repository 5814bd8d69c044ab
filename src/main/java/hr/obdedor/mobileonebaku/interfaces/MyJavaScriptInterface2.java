/*
 * WebView bridge object whose single annotated method forwards a JavaScript showGallery call to
 * the wrapped IJsCallActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.webkit.JavascriptInterface;

public class MyJavaScriptInterface2 {

    private IJsCallActivity activity;

    public MyJavaScriptInterface2(IJsCallActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showGallery() {
        activity.showGallery();
    }
}

/*
 * Web view client that reloads a page without its fragment when a load with a fragment fails, and
 * calls the page's night_mode() script after each load while night mode is on.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HashListner extends WebViewClient {

    Activity activity;
    Boolean night_mode;

    HashListner(Activity activity, boolean night_mode) {
        this.activity = activity;
        this.night_mode = night_mode;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The retry loads the part before the first '#' into the host's web view, which needs the
        // activity to be an act_webview.
        String[] urls = failingUrl.split("#");
        if(urls.length > 1) {
            ((act_webview) activity).webView.loadUrl(urls[0]);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (night_mode)
            view.loadUrl("javascript:night_mode()");
    }
}

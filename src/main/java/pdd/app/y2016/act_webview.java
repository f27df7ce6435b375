package pdd.app.y2016;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

/**
 * The handbook: an asset page named by the "url" extra, or by the url and hash parameters of an
 * activity-run://WebViewHost link from a question's comment.
 */
public class act_webview extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        boolean night_mode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode", false);
        webView.setWebViewClient(new HashListner(this, night_mode));

        String url = getIntent().getStringExtra("url");
        String hash = null;
        Uri link = getIntent().getData();
        if (link != null) {
            url = link.getQueryParameter("url");
            hash = link.getQueryParameter("hash");
        }
        if (hash != null && !hash.isEmpty())
            url = url + "#" + hash;
        webView.loadUrl("file:///android_asset/" + url);
    }
}

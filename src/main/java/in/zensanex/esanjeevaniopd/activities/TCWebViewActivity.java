package in.zensanex.esanjeevaniopd.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import in.zensanex.esanjeevaniopd.R;

/**
 * Shows the web page named by the TC_URL extra inside the app. OPDTimingActivity_Expandable opens
 * it when no Custom Tabs browser can show the page.
 */
public class TCWebViewActivity extends AppCompatActivity {

    /** Intent extra holding the address of the page to show. */
    public static final String TC_URL = "TC_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_webview);
        WebView webView = findViewById(R.id.webview_tc);
        // Links followed from the page stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra(TC_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

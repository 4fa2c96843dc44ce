package com.lanlanex.carbontv.navigation.signin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlanex.carbontv.R;

/**
 * Shows the web page given in "PARAM_WEB_URL_ID" under a toolbar titled with "ACTIVITY_TITLE".
 * Up closes it.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ACTIVITY_TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open in the same view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("PARAM_WEB_URL_ID"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

/*
 * Activity that shows a web page in a WebView, with an up button in the action bar and a given
 * title as the action bar title. The address and title come from saved state on recreation,
 * otherwise from the intent extras "URL" and "TITLE". When the intent carries no extras at all,
 * both fall back to the WEB_URL constant. onSaveInstanceState stores both values, so a rotation
 * reloads the same page under the same title.
 */
package zendevex.tictactoe;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Objects;

public class WebViewerNew extends AppCompatActivity {
    public static final String WEB_URL = "https://www.tictactoe-dev.example";
    private String webViewerUrl;
    private String webViewerTitel;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_container);
        // requireNonNull throws if the theme gives no action bar; the later getSupportActionBar
        // calls rely on this check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        WebView webView =  findViewById(R.id.webView);
        final ProgressBar progressBar = findViewById(R.id.webViewProgress);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                webViewerUrl = WEB_URL;
                // Without extras the constant address also serves as the title shown in the action
                // bar.
                webViewerTitel = WEB_URL;
            } else {
                webViewerUrl = extras.getString("URL");
                // Extras that lack either key give null for that value.
                webViewerTitel = extras.getString("TITLE");
            }
        } else {
            // After recreation, the URL and title are read from the state onSaveInstanceState
            // stored under "URL" and "TITLE".
            webViewerUrl = (String) savedInstanceState.getSerializable("URL");
            webViewerTitel = (String) savedInstanceState.getSerializable("TITLE");
        }

        getSupportActionBar().setTitle(webViewerTitel);

        progressBar.setVisibility(View.VISIBLE);
        //set the webView as chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int i) {
                // The bar is visible for any progress under 100 and hidden at 100.
                if (i != 100) progressBar.setVisibility(View.VISIBLE);
                else progressBar.setVisibility(View.INVISIBLE);
            }
        });

        //set website view as web client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shown through the application context as a long toast, with the error
                // description after a fixed prefix.
                Toast.makeText(WebViewerNew.this.getApplicationContext(), "Oh no! " + description, Toast.LENGTH_LONG).show();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebViewClient(new MyAppWebViewClient());
        webView.loadUrl(webViewerUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("URL", webViewerUrl);
        // Both values go into the state together, matching the two keys read back in onCreate
        // after recreation.
        outState.putSerializable("TITLE", webViewerTitel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:  //ID of the back button
                // The up arrow closes the page the same way the back key does, and the item counts
                // as handled.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

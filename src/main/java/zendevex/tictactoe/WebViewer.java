/*
 * Fragment that shows a web page in a WebView, with a progress bar that stays visible until
 * loading reports 100. The address comes from saved state if there is any, otherwise from the host
 * activity's intent extra "URL", otherwise from the fragment arguments. It is stored again on each
 * state save so a recreated fragment loads the same page. The host must implement
 * OnDialogListener, which onAttach checks.
 */
package zendevex.tictactoe;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Objects;

import zendevex.tictactoe.listener.OnDialogListener;

public class WebViewer extends Fragment {
    /**
     * Also used as the key under which the fragment arguments hold the address when the activity
     * intent has no extras.
     */
    public static final String WEB_URL = "https://www.tictactoe-dev.example";
    OnDialogListener dialogListener;
    private String webViewerUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here fails at attach time if the host lacks the interface, with a message
            // naming the context.
            dialogListener = (OnDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDialogListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_container, null);
        WebView webView = view.findViewById(R.id.webView);
        final ProgressBar progressBar = view.findViewById(R.id.webViewProgress);
        if (savedInstanceState == null) {
            // Any extras on the activity intent take priority over the arguments; the address is
            // then read under "URL", and extras without that key give null.
            Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
            if (extras == null) {
                webViewerUrl = getArguments().getString(WEB_URL);
            } else {
                webViewerUrl = extras.getString("URL");
            }
        } else {
            // Reads back the value onSaveInstanceState stored under "URL".
            webViewerUrl = (String) savedInstanceState.getSerializable("URL");
        }

        progressBar.setVisibility(View.VISIBLE);
        //set the webView as chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int i) {
                // Any progress below 100 shows the bar, and exactly 100 hides it.
                if (i != 100) progressBar.setVisibility(View.VISIBLE);
                else progressBar.setVisibility(View.INVISIBLE);
            }
        });

        //set website view as web client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dialogListener.onCreateToastShort("Oh no! " + description);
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
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("URL", webViewerUrl);
    }
}

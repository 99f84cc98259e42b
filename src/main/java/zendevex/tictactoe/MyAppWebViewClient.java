package zendevex.tictactoe;

import android.webkit.WebViewClient;

/**
 * The client WebViewer and WebViewerNew set last. A WebView with a client loads the pages and the
 * links on them itself, so everything opens inside the app.
 */
public class MyAppWebViewClient extends WebViewClient {
}

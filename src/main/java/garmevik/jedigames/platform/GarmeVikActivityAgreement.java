package garmevik.jedigames.platform;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The user agreement page of the platform server, in the game's language.
 */
public class GarmeVikActivityAgreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(GarmeVikPlatformConst.URL_AGREEMENT + GarmeVikSDKBean.language);
    }
}

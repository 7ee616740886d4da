package pl.evdedex.szpilki.smartfon.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.jsapi.JsApiMediator;

/**
 * The library's banner: the publisher's web page from the settings, which talks to the app's
 * services through its own JsApiMediator.
 */
public class EntitlementBannerView extends WebView {

    @Inject SettingsService _settingsService;

    @SuppressLint("SetJavaScriptEnabled")
    public EntitlementBannerView(Context context) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsApiMediator(this), JsApiMediator.JS_NAME);
        loadUrl(_settingsService.getString("Endpoints/LibraryBanner"));
    }
}

/*
 * The constructor walks settings.xml once, keeping a slash path of the open elements below the
 * root and storing each non-blank text under that path, and getString then only looks it up. For
 * example, root, Endpoints and DirectEntitlement give the key "Endpoints/DirectEntitlement". If
 * reading fails, the error is logged and the map keeps whatever was stored before the failure, so
 * missing keys return null.
 */
package pl.evdedex.szpilki.smartfon.configuration;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;

/**
 * The app's settings, read from assets/settings.xml: each element's text under its slash path
 * below the root, such as "Endpoints/DirectEntitlement".
 */
@Singleton
public class SettingsService extends BaseXmlParser {

    private final Map<String, String> _settings = new HashMap<String, String>();

    @Inject
    public SettingsService(Context context) {
        try {
            InputStream in = context.getAssets().open("settings.xml");
            try {
                XmlPullParser parser = createParser(in);
                StringBuilder path = new StringBuilder();
                int depth = 0;
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        // The root element bumps depth but adds nothing to the path; deeper
                        // elements are appended with a slash only when the path is not empty.
                        if (depth++ > 0) {
                            path.append(path.length() == 0 ? "" : "/").append(parser.getName());
                        }
                    } else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
                        _settings.put(path.toString(), parser.getText().trim());
                    } else if (event == XmlPullParser.END_TAG) {
                        depth--;
                        // The path is cut back to its last slash, or to empty when there is none.
                        // For example, "Endpoints/DirectEntitlement" becomes "Endpoints", then "".
                        path.setLength(Math.max(0, path.lastIndexOf("/")));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e, "Settings could not be read");
        }
    }

    /**
     * The setting's text, or null when there is none.
     */
    public String getString(String path) {
        return _settings.get(path);
    }

    public boolean isAdobeContentViewer() {
        // Only "true" in any letter case gives true; a missing setting gives false.
        return Boolean.parseBoolean(getString("ContentViewer"));
    }
}

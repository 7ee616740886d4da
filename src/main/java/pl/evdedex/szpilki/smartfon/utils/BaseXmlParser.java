package pl.evdedex.szpilki.smartfon.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML readers: a pull parser without namespaces and the helpers they share.
 */
public class BaseXmlParser {

    protected XmlPullParser createParser(InputStream inputStream) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        return parser;
    }

    /**
     * Reads the text of the current element and moves to its end tag; null when it can't.
     */
    protected String readXmlTextNoFail(XmlPullParser parser) {
        try {
            String text = parser.nextText();
            return text;
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
    }

    /**
     * Skips the current element with all that it holds.
     */
    protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}

package pl.evdedex.szpilki.smartfon.foliomodel;

import android.graphics.Rect;

/**
 * Base of the interactive elements placed over an article page; bounds are in page pixels.
 */
public class Overlay {
    public String id;
    public Rect portraitBounds;
    public Rect landscapeBounds;
    public String contentDescriptionForAutomation;

    public Overlay(String id) {
        this.id = id;
    }
}

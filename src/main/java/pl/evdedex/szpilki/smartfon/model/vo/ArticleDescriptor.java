package pl.evdedex.szpilki.smartfon.model.vo;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;

/**
 * What an article manifest gives: orientations, the page asset and the overlays.
 */
public class ArticleDescriptor {
    public SupportedOrientations orientations;
    public Asset pageAsset;
    public List<Overlay> overlays = new ArrayList<Overlay>();
}

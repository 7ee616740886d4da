package pl.evdedex.szpilki.smartfon.model;

/**
 * Where a reader is in a folio: the index of the article in focus. BEGINNING is a folio not yet
 * read, whose first article depends on its binding.
 */
public final class ScrollPosition {
    public static final ScrollPosition BEGINNING = new ScrollPosition(-1);

    private final int _focusIndex;

    public ScrollPosition(int focusIndex) {
        _focusIndex = focusIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScrollPosition && ((ScrollPosition) o)._focusIndex == _focusIndex;
    }

    @Override
    public int hashCode() {
        return _focusIndex;
    }

    @Override
    public String toString() {
        return "ScrollPosition(" + _focusIndex + ")";
    }
}

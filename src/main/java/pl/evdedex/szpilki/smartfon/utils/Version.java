/*
 * A two-part version parsed from dotted text and compared as numbers, not as strings.
 */
package pl.evdedex.szpilki.smartfon.utils;

/**
 * A major.minor version, ordered by major then minor.
 */
public class Version implements Comparable<Version> {

    private final int _major;
    private final int _minor;

    public Version(int major, int minor) {
        _major = major;
        _minor = minor;
    }

    /**
     * Reads "major[.minor[...]]"; a missing minor is 0.
     */
    public static Version fromString(String version) {
        // The text is trimmed, then split on literal dots: "2.10.3" gives 2.10 and drops the rest,
        // and it compares above "2.9". A non-numeric part throws NumberFormatException.
        String[] parts = version.trim().split("\\.");
        return new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    @Override
    public int compareTo(Version other) {
        return _major != other._major ? Integer.compare(_major, other._major) : Integer.compare(_minor, other._minor);
    }

    @Override
    public String toString() {
        return _major + "." + _minor;
    }
}

/*
 * Manifest variant of the metadata failure: it keeps the parent's codes and generic user-facing
 * message, and defaults to UNKNOWN_ERROR (42).
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

public class ManifestRetrievalFailedException extends MetadataRetrievalFailedException {

    private static final long serialVersionUID = 1L;

    public ManifestRetrievalFailedException(int errorCode) {
        super(errorCode);
    }

    public ManifestRetrievalFailedException() {
        this(UNKNOWN_ERROR);
    }
}

package pl.evdedex.szpilki.smartfon.foliomodel.parser;

/**
 * A folio or article manifest could not be read.
 */
public class FolioReaderException extends Exception {
    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}

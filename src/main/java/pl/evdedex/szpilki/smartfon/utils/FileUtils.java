package pl.evdedex.szpilki.smartfon.utils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * File helpers, injected so callers can be given other files.
 */
@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    public File createFile(String path) {
        return new File(path);
    }
}

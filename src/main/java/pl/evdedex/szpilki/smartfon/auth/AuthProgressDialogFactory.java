package pl.evdedex.szpilki.smartfon.auth;

/**
 * Creates the progress dialog shown while signing in.
 */
public class AuthProgressDialogFactory {
}

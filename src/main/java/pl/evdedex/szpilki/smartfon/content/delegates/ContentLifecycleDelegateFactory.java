package pl.evdedex.szpilki.smartfon.content.delegates;

/**
 * Factory of content lifecycle delegates (named in ApplicationModule's injects).
 */
public class ContentLifecycleDelegateFactory {
}

package com.adobe.reader;

/**
 * Stand-in for the PDF reader library's application class, which ApplicationModule names in its
 * staticInjections list. The library itself is not available here; PDF pages are rendered through
 * the platform's PdfRenderer instead.
 */
public class ARApp {
}

/*
 * Guesses a MIME type from a URL's file extension; an unknown extension gives null.
 */
package com.galvovex.ruzhou.util;

import java.net.URLConnection;

public class FileTypeUtil {

    public static String getMIMETypeFromUrl(String url) {
        return URLConnection.guessContentTypeFromName(url);
    }
}

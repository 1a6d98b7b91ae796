/*
 * Returns the text after the last slash of a URL, the whole string when there is no slash, and an
 * empty string when it ends with a slash.
 */
package com.privaria.ytchannel.utils;

public class UrlUtils {

    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

}

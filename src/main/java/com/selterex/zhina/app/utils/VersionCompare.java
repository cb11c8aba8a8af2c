/*
 * Decides whether a server version string is newer than the local one by comparing dot-separated
 * parts as integers from left to right. Empty or null input gives false. A part that is not an
 * integer throws NumberFormatException out of the method.
 */
package com.selterex.zhina.app.utils;

import android.text.TextUtils;

public class VersionCompare {

    // Compares dot-separated numeric versions; true when serverVersion is higher than localVersion.
    public static boolean isNewerVersion(String serverVersion, String localVersion) {
        if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(localVersion)) {
            return false;
        }
        String[] serverVersionParts = serverVersion.split("\\.");
        String[] localVersionParts = localVersion.split("\\.");
        // Same number of parts: the first differing part decides, so "1.3.0" against "1.2.9" is
        // true at the second part. Equal versions fall through to false.
        if (serverVersionParts.length == localVersionParts.length) {
            for (int i = 0; i < serverVersionParts.length; i++) {
                int serverPart = Integer.parseInt(serverVersionParts[i]);
                int localPart = Integer.parseInt(localVersionParts[i]);
                if (serverPart > localPart) {
                    return true;
                } else if (serverPart < localPart) {
                    return false;
                }
            }
        } else if (serverVersionParts.length > localVersionParts.length) {
            // Server has more parts: the shared parts are compared first, and if they all match,
            // any nonzero extra part makes the server newer. "1.2.1" against "1.2" is true, while
            // "1.2.0" against "1.2" is false.
            for (int i = 0; i < localVersionParts.length; i++) {
                int serverPart = Integer.parseInt(serverVersionParts[i]);
                int localPart = Integer.parseInt(localVersionParts[i]);
                if (serverPart > localPart) {
                    return true;
                } else if (serverPart < localPart) {
                    return false;
                }
                if (Integer.parseInt(serverVersionParts[i]) == Integer.parseInt(localVersionParts[i])
                    && (i == localVersionParts.length - 1)) {
                    // Only the extra trailing parts of the longer version decide the result
                    for (int j = i + 1; j < serverVersionParts.length; j++) {
                        if (Integer.parseInt(serverVersionParts[j]) != 0) {
                            return true;
                        } else {
                            if (j == serverVersionParts.length - 1) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        } else {
            // Server has fewer parts: if the shared parts match, the result is false, so "1.2"
            // against "1.2.1" is false. A single-part server such as "2" against "2.0" also ends
            // false, through the final return.
            for (int i = 0; i < serverVersionParts.length; i++) {
                int serverPart = Integer.parseInt(serverVersionParts[i]);
                int localPart = Integer.parseInt(localVersionParts[i]);
                if (serverPart > localPart) {
                    return true;
                } else if (serverPart < localPart) {
                    return false;
                }
                if (Integer.parseInt(serverVersionParts[i]) == Integer.parseInt(localVersionParts[i])
                    && serverVersionParts.length != 1 && (i == serverVersionParts.length - 1)) {
                    return false;
                }
            }
        }
        return false;
    }
}

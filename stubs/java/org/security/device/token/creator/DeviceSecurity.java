// Stand-in for the device token library (not served here): the token is the SHA-256 hex digest
// of its input.
package org.security.device.token.creator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceSecurity {
    public static String getDeviceToken(String timestamp) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(timestamp.getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder();
        for (byte b : digest) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}

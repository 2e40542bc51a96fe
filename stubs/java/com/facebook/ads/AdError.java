// Stand-in for the Facebook Audience Network SDK (not served here): why a load failed.
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this one carries no error code, only a message.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

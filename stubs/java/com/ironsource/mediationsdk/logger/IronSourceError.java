// Stand-in for the IronSource SDK (not served here): why a load or show failed.
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the SDK's class, there are no getters for the code or message; only toString gives them
 * out.
 */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}

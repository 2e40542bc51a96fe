// Stand-in for the MoPub SDK (not served here): why a native ad load failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}

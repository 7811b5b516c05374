package com.quavadex.launcher;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/**
 * Tells a NetworkTypeListener whether a 4G connection is really 5G non-standalone, from the
 * telephony display info (API 31 and later).
 */
public final class TelephonyCallbackAdapter extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeListener listener;

    public TelephonyCallbackAdapter(NetworkTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int overrideType = displayInfo.getOverrideNetworkType();
        // Override types 3 (NR NSA), 4 (NR NSA mmWave) and 5 (NR advanced) mean 5G non-standalone.
        boolean is5gNsa = overrideType == 3 || overrideType == 4 || overrideType == 5;
        NetworkTypeListener.updateNetworkType(listener, is5gNsa ? 10 : 5);
    }
}

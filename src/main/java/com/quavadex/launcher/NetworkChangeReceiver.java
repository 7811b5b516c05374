/*
 * Receives broadcasts with one of two behaviours chosen by mode. Mode 0 treats state as a
 * ReceiverCallback: it rebuilds AudioCapabilities from the intent using the callback's audio
 * attributes and routed device, then passes the result to update. Any other mode treats state as a
 * NetworkTypeListener: it maps the active network's type and subtype to an integer code and
 * reports it. On API 31 and later, a result of 5 is handed to a telephony callback instead, and 5
 * is reported directly if that step throws.
 */
package com.quavadex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object state;

    public NetworkChangeReceiver(int mode, Object state) {
        super();
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int mode = this.mode;
        Object obj = this.state;
        switch (mode) {
            case 0: {
                // isInitialStickyBroadcast is true for the current value replayed at registration,
                // so only real changes reach update.
                if (!isInitialStickyBroadcast()) {
                    ReceiverCallback receiverCallback = (ReceiverCallback) obj;
                    receiverCallback.update(AudioCapabilities.fromIntent(context, intent, receiverCallback.audioAttributes, receiverCallback.routedDevice));
                }
                return;
            }
            default: {
                NetworkTypeListener networkTypeListener = (NetworkTypeListener) obj;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // The code stays 0 when there is no ConnectivityManager or when reading the active
                // network throws SecurityException.
                int networkType = 0;
                resolve: {
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo;
                        try {
                            networkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e) {
                            // Leaves the labeled block with networkType still 0, then goes on to
                            // report it.
                            break resolve;
                        }
                        // No active network, or one that is not connected, gives 1.
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            networkType = 1;
                        } else {
                            int type = networkInfo.getType();
                            // ConnectivityManager types 0, 4 and 5 are the mobile variants, and
                            // their subtype is a TelephonyManager network type. For example, an
                            // LTE connection (type 0, subtype 13) gives 5.
                            if (type == 0 || type == 4 || type == 5) {
                                switch (networkInfo.getSubtype()) {
                                    case 1:
                                    case 2: {
                                        networkType = 3;
                                        break;
                                    }
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17: {
                                        networkType = 4;
                                        break;
                                    }
                                    case 13: {
                                        networkType = 5;
                                        break;
                                    }
                                    case 18: {
                                        networkType = 2;
                                        break;
                                    }
                                    case 20: {
                                        // Subtype 20 gives 9 only on API 29 and later; on older
                                        // versions it gives 0.
                                        networkType = BuildVersion.SDK_INT >= 29 ? 9 : 0;
                                        break;
                                    }
                                    default: {
                                        // Any subtype not listed, 0 included, gives 6.
                                        networkType = 6;
                                        break;
                                    }
                                }
                            } else if (type == 1) {
                                networkType = 2;
                            } else if (type == 6) {
                                networkType = 5;
                            } else if (type == 9) {
                                networkType = 7;
                            } else {
                                // Any other connected type that is not mobile, Wi-Fi (1), WiMAX
                                // (6) or Ethernet (9) gives 8.
                                networkType = 8;
                            }
                        }
                    }
                }
                // On API 31+, type 5 is checked again through a telephony callback.
                if (BuildVersion.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        TelephonyCallbackAdapter telephonyCallbackAdapter = new TelephonyCallbackAdapter(networkTypeListener);
                        // The adapter wraps the listener and is registered on the main executor,
                        // then unregistered right away.
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallbackAdapter);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallbackAdapter);
                    } catch (RuntimeException e) {
                        // A RuntimeException, including SecurityException, still reports 5, the
                        // result the switch already reached.
                        NetworkTypeListener.updateNetworkType(networkTypeListener, 5);
                    }
                } else {
                    NetworkTypeListener.updateNetworkType(networkTypeListener, networkType);
                }
                return;
            }
        }
    }
}

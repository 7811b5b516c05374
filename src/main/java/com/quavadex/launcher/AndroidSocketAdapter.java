/*
 * Adapts TLS sockets on Android to the SocketAdapter contract through the platform SSLSockets
 * helper. It reports whether a socket can be handled, writes the offered application protocol list
 * into the socket's SSL parameters, and reads back the protocol the handshake selected.
 */
package com.quavadex.launcher;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSocketAdapter implements SocketAdapter {
   @Override
   public final boolean matchesSocket(SSLSocket socket) {
      return SSLSockets.isSupportedSocket(socket);
   }

   @Override
   public final String getSelectedProtocol(SSLSocket socket) {
      // A null application protocol and an empty one both mean nothing was negotiated, so callers
      // get null in either case and never an empty string.
      String protocol = socket.getApplicationProtocol();
      boolean missing;
      if(protocol != null && !protocol.equals("")) {
         missing = false;
      } else {
         missing = true;
      }

      return missing ? null : protocol;
   }

   @Override
   public final boolean isSupported() {
      PlatformInfo platform = PlatformInfo.instance;
      return OperationManager.isDalvikVm() && Build.VERSION.SDK_INT >= 29;
   }

   @Override
   public final void configureProtocols(SSLSocket socket, String hostname, List protocols) throws IOException {
      try {
         PlatformCompat2.enableSessionTickets(socket);
         SSLParameters parameters = socket.getSSLParameters();
         PlatformInfo platform = PlatformInfo.instance;
         parameters.setApplicationProtocols((String[])OperationManager.filterProtocols(protocols).toArray(new String[0]));
         socket.setSSLParameters(parameters);
      } catch (IllegalArgumentException e) {
         // An IllegalArgumentException from the socket is rethrown as IOException, so callers only
         // have to handle the declared checked type.
         throw new IOException("Android internal error", e);
      }
   }
}

/*
 * Serves as a Function0 whose kind selects the piece of the LocalSend server's TLS or HTTP setup
 * that invoke builds. Kinds 0 and 2 read certificate$delegate, whose value must be the two-element
 * array the default branch returns: key pair first, certificate second. Kinds 1 and 3 share
 * trustingClient and differ only in timeouts; their hostname check consults the server's devices
 * map. Every checked exception from the key-store, crypto or TLS APIs is wrapped in one
 * IllegalStateException.
 */
package com.quavadex.launcher;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/**
 * Makes the LocalSend server's lazily built parts. Kind 0: the TLS context the server listens
 * with. 1: the HTTP client used to send files (long timeouts). 2: this device's fingerprint, the
 * SHA-256 of its certificate in upper-case hex. 3: the HTTP client for register calls (short
 * timeouts). 4: the self-signed key pair and certificate. LocalSend peers use self-signed
 * certificates, so both clients accept any issuer; a device recorded with HTTPS must present the
 * certificate that its announced fingerprint names.
 */
public final class ProviderFactory implements Function0 {
    public final DeviceServer server;
    public final int kind;

    public ProviderFactory(DeviceServer server, int kind) {
        this.server = server;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    Object[] identity = (Object[]) server.certificate$delegate.getValue();
                    KeyPair keyPair = (KeyPair) identity[0];
                    X509Certificate certificate = (X509Certificate) identity[1];
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading with null initializes an empty in-memory store; setKeyEntry throws
                    // on a store that was never loaded.
                    keyStore.load(null, null);
                    // The same empty password must be used to store the entry and to init the key
                    // manager, or the private key cannot be recovered.
                    char[] password = new char[0];
                    keyStore.setKeyEntry("localsend", keyPair.getPrivate(), password,
                            new java.security.cert.Certificate[]{certificate});
                    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    keyManagers.init(keyStore, password);
                    SSLContext context = SSLContext.getInstance("TLS");
                    // Null trust managers make the context use the platform defaults; this context
                    // mainly presents the server's own certificate.
                    context.init(keyManagers.getKeyManagers(), null, new SecureRandom());
                    return context;
                }
                case 1:
                    // File-sending client: 10 s to connect, 300 s for reads and writes of large
                    // bodies.
                    return trustingClient(10, 300);
                case 2: {
                    Object[] identity = (Object[]) server.certificate$delegate.getValue();
                    return fingerprintOf((X509Certificate) identity[1]);
                }
                case 3:
                    // Register client: 3 s to connect, 5 s for reads and writes.
                    return trustingClient(3, 5);
                default: {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048, new SecureRandom());
                    KeyPair keyPair = generator.generateKeyPair();
                    X500Principal name = new X500Principal("CN=LocalSend User");
                    long now = System.currentTimeMillis();
                    org.bouncycastle.x509.X509V3CertificateGenerator builder = new org.bouncycastle.x509.X509V3CertificateGenerator();
                    // The current time in milliseconds serves as the serial, so certificates made
                    // at different moments get different serials.
                    builder.setSerialNumber(BigInteger.valueOf(now));
                    builder.setIssuerDN(name);
                    builder.setSubjectDN(name);
                    // Validity starts a day in the past, so a peer whose clock runs up to a day
                    // behind already sees it as valid, and ends 3650 days ahead.
                    builder.setNotBefore(new Date(now - TimeUnit.DAYS.toMillis(1)));
                    builder.setNotAfter(new Date(now + TimeUnit.DAYS.toMillis(3650)));
                    builder.setPublicKey(keyPair.getPublic());
                    builder.setSignatureAlgorithm("SHA256WithRSAEncryption");
                    // Signed with its own private key under identical issuer and subject names,
                    // which makes it self-signed.
                    X509Certificate certificate = builder.generate(keyPair.getPrivate());
                    return new Object[]{keyPair, certificate};
                }
            }
        } catch (Exception e) {
            // Callers of any kind see a single unchecked failure, with the original exception kept
            // as its cause.
            throw new IllegalStateException("LocalSend setup failed", e);
        }
    }

    /** A certificate's LocalSend fingerprint: the SHA-256 of its encoding in upper-case hex. */
    private static String fingerprintOf(java.security.cert.Certificate certificate) throws Exception {
        // A SHA-256 digest is 32 bytes, so the result is 64 hex characters.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Formatting a negative byte with X adds 256 first, so -1 becomes "FF" rather than a
            // sign-extended value.
            hex.append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }

    private OkHttpClient trustingClient(long connectSeconds, long readSeconds) throws Exception {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean the client presents no certificate of its own.
        context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
        return new OkHttpClient.Builder()
                .sslSocketFactory(context.getSocketFactory(), trustAll)
                .hostnameVerifier((hostname, session) -> {
                    // An address not recorded yet (the first info call) or recorded with HTTP is
                    // taken as before.
                    DeviceInfo peer = (DeviceInfo) server.devices.get(hostname);
                    // The connection's host name is looked up in server.devices, so only devices
                    // stored there under that name get the fingerprint check.
                    if (peer == null || !peer.protocol.equals("https")) {
                        return true;
                    }
                    try {
                        // Only the leaf certificate at index 0 is hashed, and the comparison
                        // ignores case, so a lower-case announced fingerprint still matches.
                        return fingerprintOf(session.getPeerCertificates()[0]).equalsIgnoreCase(peer.fingerprint);
                    } catch (Exception e) {
                        // Any failure here, such as a session without peer certificates, rejects
                        // the connection.
                        return false;
                    }
                })
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .writeTimeout(readSeconds, TimeUnit.SECONDS)
                .build();
    }
}

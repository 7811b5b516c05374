/*
 * Collects static helpers for file trees, URL components, host lookup, public suffixes, protocol
 * lists and cipher suite names, plus instance implementations of media, codec and install
 * callbacks that mostly return fixed values. The only shared mutable state is
 * CipherSuiteName.byJavaName, a static map that newCipherSuite writes and getCipherSuite reads and
 * fills. Instance behaviour depends only on the final mode field, so no setup call is needed
 * before use. Both percent-encoding helpers scan for the first character needing work and return a
 * plain substring when there is none.
 */
package com.quavadex.launcher;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * The mode value picks behaviour in a few methods. Mode 10 makes endTracks, setSeekMap and
 * track throw. Mode 22 makes onInstallResult ignore every result. Other values fall through to the
 * shared behaviour.
 */
public final class OperationManager implements SeekTimeConverter, ScoreSource, HostResolver, ExtractorOutput, im, CodecListSource, InstallResultCallback, PageSeeker {
    /**
     * Set once by a constructor: 19 with no arguments, 11 from the FileManagerActivity
     * constructor, or the given int.
     */
    public final int mode;

    public OperationManager() {
        mode = 19;
        ListCursor cursor = RatingHolder.EMPTY_CURSOR;
        RatingHolder emptyList = RatingHolder.EMPTY;
    }

    // Writes each protocol name prefixed by its length.
    public static byte[] encodeStringList(List p) throws EOFException {
        Buffer2 out = new Buffer2();
        for (Object item : filterProtocols(p)) {
            String protocol = (String) item;
            // Only Protocol values other than HTTP_1_0 reach here, as strings; HTTP_1_1 and HTTP_2
            // give byte 8, "http/1.1", byte 2, "h2". The length is the char count, so names are
            // expected to be ASCII.
            out.writeByte(protocol.length());
            out.writeUtf8(protocol);
        }
        return out.readByteArray(out.size);
    }

    /**
     * Copies a file or a directory tree; for a directory it creates dst if needed and stops with
     * false at the first child that fails.
     */
    public static boolean copyRecursively(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists() && !dst.mkdirs()) {
                return false;
            }
            File[] files = src.listFiles();
            // listFiles returns null when the directory cannot be listed; that case counts as
            // success with nothing copied.
            if (files == null) {
                return true;
            }
            for (File f : files) {
                if (!copyRecursively(f, new File(dst, f.getName()))) {
                    return false;
                }
            }
            return true;
        }
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                // Streams the file through a 64 KiB buffer until read returns -1 at end of input.
                byte[] buffer = new byte[65536];
                while (true) {
                    int result = in.read(buffer);
                    if (result == -1) {
                        break;
                    }
                    out.write(buffer, 0, result);
                }
                out.flush();
            } catch (Throwable e) {
                // On failure the output is closed with the original error kept before rethrowing,
                // so the outer handler still closes the input.
                kotlin.io.CloseableKt.closeFinally(out, e);
                throw e;
            }
            out.close();
        } catch (Throwable e) {
            kotlin.io.CloseableKt.closeFinally(in, e);
            throw e;
        }
        in.close();
        // Success is judged by size: dst must exist and have exactly src's length once both
        // streams are closed.
        return dst.exists() && dst.length() == src.length();
    }

    /**
     * Returns true for a missing path; otherwise deletes children depth-first, then the path
     * itself.
     */
    public static boolean deleteRecursively(File file) {
        File[] files;
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory() && (files = file.listFiles()) != null) {
            for (File f : files) {
                f.getClass();
                // Child results are ignored; a child left behind makes the parent delete fail and
                // leads to the fallback below.
                deleteRecursively(f);
            }
        }
        boolean deleted = file.delete();
        // When File.delete fails but the path still exists, an external rm -rf is run and awaited;
        // any exception from it is swallowed and the answer is whether the path is gone
        // afterwards.
        if (!deleted && file.exists()) {
            try {
                Runtime.getRuntime().exec(new String[]{"rm", "-rf", file.getAbsolutePath()}).waitFor();
            } catch (Exception e) {
            }
            return !file.exists();
        }
        return deleted;
    }

    private final void reset() {
    }

    public static boolean isDalvikVm() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    /**
     * Returns false for the eight listed connection-level header names, compared ignoring case,
     * and true for every other name.
     */
    public static boolean isEndToEndHeader(String p) {
        return ("Connection".equalsIgnoreCase(p) || "Keep-Alive".equalsIgnoreCase(p) || "Proxy-Authenticate".equalsIgnoreCase(p) || "Proxy-Authorization".equalsIgnoreCase(p) || "TE".equalsIgnoreCase(p) || "Trailers".equalsIgnoreCase(p) || "Transfer-Encoding".equalsIgnoreCase(p) || "Upgrade".equalsIgnoreCase(p)) ? false : true;
    }

    /**
     * True when input has a % at i followed by two hex digits, all before limit; "%2F" with i 0
     * gives true for limit 3 but false for limit 2.
     */
    public static boolean isPercentEncoded(int i, int limit, String input) {
        int i2 = i + 2;
        return i2 < limit && input.charAt(i) == '%' && Util2.parseHexDigit(input.charAt(i + 1)) != -1 && Util2.parseHexDigit(input.charAt(i2)) != -1;
    }

    private final void clearSlot(int p0, Object obj) {
    }

    /**
     * Flag bit 1 starts at 0, bit 2 ends at str.length(), and bit 4 keeps + literal instead of
     * turning it into a space.
     */
    public static String decodeFormComponent(String str, int pos, int limit, int flags) {
        int pos2 = (flags & 1) != 0 ? 0 : pos;
        int limit2 = (flags & 2) != 0 ? str.length() : limit;
        boolean plusIsSpace = (flags & 4) == 0;
        int pos3 = pos2;
        while (pos3 < limit2) {
            char rest = str.charAt(pos3);
            // If the range holds no % and no space-meaning +, the loop ends and the substring is
            // returned without building a buffer.
            if (rest == '%' || (rest == '+' && plusIsSpace)) {
                Buffer2 out = new Buffer2();
                out.writeUtf8Range(pos2, pos3, str);
                while (pos3 < limit2) {
                    int codePoint = str.codePointAt(pos3);
                    if (codePoint != 37) {
                        if (codePoint != 43 || !plusIsSpace) {
                            out.writeCodePoint(codePoint);
                            pos3 += Character.charCount(codePoint);
                        } else {
                            out.writeByte(32);
                            pos3++;
                        }
                    } else {
                        // A % with two hex digits becomes one byte and the bytes are read back as
                        // UTF-8, so %C3%A9 yields one character; a % without two valid digits is
                        // copied as is, so "a+b%41%zz" decodes to "a bA%zz".
                        int i2 = pos3 + 2;
                        if (i2 < limit2) {
                            int k = Util2.parseHexDigit(str.charAt(pos3 + 1));
                            int s = Util2.parseHexDigit(str.charAt(i2));
                            if (k != -1 && s != -1) {
                                out.writeByte((k << 4) + s);
                                pos3 = Character.charCount(codePoint) + i2;
                                continue;
                            }
                        }
                        out.writeCodePoint(codePoint);
                        pos3 += Character.charCount(codePoint);
                    }
                }
                return out.readUtf8();
            }
            pos3++;
        }
        return str.substring(pos2, limit2);
    }

    private final void clearSink(SeekMap bar) {
    }

    // Splits a query into alternating names and values; a missing value is null.
    public static ArrayList parseQuery(String s) {
        ArrayList result = new ArrayList();
        int delimiterOffset;
        // Runs while i <= length so a trailing & still adds an empty name: "a=1&b&" gives a, 1, b,
        // null, "", null, and an empty string gives "", null.
        for (int i = 0; i <= s.length(); i = delimiterOffset + 1) {
            delimiterOffset = StringUtils.indexOfChar(s, '&', i, 4);
            if (delimiterOffset == -1) {
                delimiterOffset = s.length();
            }
            // An = lying past the next & belongs to a later pair, so the current pair gets a null
            // value.
            int equalsOffset = StringUtils.indexOfChar(s, '=', i, 4);
            if (equalsOffset == -1 || equalsOffset > delimiterOffset) {
                String n = s.substring(i, delimiterOffset);
                result.add(n);
                result.add(null);
            } else {
                String n2 = s.substring(i, equalsOffset);
                result.add(n2);
                String n3 = s.substring(equalsOffset + 1, delimiterOffset);
                result.add(n3);
            }
        }
        return result;
    }

    // Binary search over the newline-separated entries of the list.
    public static final String lookupPublicSuffix(byte[] publicSuffixListBytes, byte[][] domainLabels, int labelIndex) {
        int high = publicSuffixListBytes.length;
        int low = 0;
        while (low < high) {
            int mid;
            // Moves mid back to just after the previous newline byte, or to the array start, so
            // each probe begins at a whole entry.
            for (mid = (low + high) / 2; mid > -1 && publicSuffixListBytes[mid] != 10; mid--) {
            }
            int publicSuffixStart = mid + 1;
            int count = 1;
            int publicSuffixEnd;
            // Finds the entry's end by scanning forward for the next newline, so the last entry
            // must also be followed by a newline.
            while (true) {
                publicSuffixEnd = publicSuffixStart + count;
                if (publicSuffixListBytes[publicSuffixEnd] == 10) {
                    break;
                }
                count++;
            }
            int publicSuffixLength = publicSuffixEnd - publicSuffixStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int publicSuffixByteIndex = 0;
            int compareResult;
            // Compares the domain bytewise with the entry as if its labels from labelIndex on were
            // joined by dots; expectDot injects the '.' byte between labels.
            while (true) {
                int domainByte;
                if (expectDot) {
                    domainByte = 46;
                    expectDot = false;
                } else {
                    byte labelByte = domainLabels[currentLabel][labelByteIndex];
                    byte[] emptyBytes = Util2.EMPTY_BYTES;
                    domainByte = labelByte & 255;
                }
                byte original = publicSuffixListBytes[publicSuffixStart + publicSuffixByteIndex];
                byte[] emptyBytes = Util2.EMPTY_BYTES;
                compareResult = domainByte - (original & 255);
                if (compareResult != 0) {
                    break;
                }
                publicSuffixByteIndex++;
                labelByteIndex++;
                if (publicSuffixByteIndex == publicSuffixLength) {
                    break;
                }
                if (domainLabels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == domainLabels.length - 1) {
                    break;
                }
                currentLabel++;
                labelByteIndex = -1;
                expectDot = true;
            }
            // A positive difference means the domain sorts after this entry, so the search
            // continues above it; a negative one narrows to below mid.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = publicSuffixEnd + 1;
                    continue;
                }
                // When every compared byte matches, the remaining byte counts decide: fewer domain
                // bytes search lower, more search higher, and equal counts return the entry as a
                // UTF-8 string.
                int publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex;
                int domainLabelByteCount = domainLabels[currentLabel].length - labelByteIndex;
                currentLabel++;
                for (; currentLabel < domainLabels.length; currentLabel++) {
                    domainLabelByteCount += domainLabels[currentLabel].length;
                }
                if (domainLabelByteCount >= publicSuffixBytesLeft) {
                    if (domainLabelByteCount <= publicSuffixBytesLeft) {
                        Charset charset = StandardCharsets.UTF_8;
                        charset.getClass();
                        return new String(publicSuffixListBytes, publicSuffixStart, publicSuffixLength, charset);
                    }
                    low = publicSuffixEnd + 1;
                    continue;
                }
            }
            high = mid;
        }
        return null;
    }

    public static final CipherSuiteName newCipherSuite(OperationManager factory, String javaName) {
        CipherSuiteName result = new CipherSuiteName(javaName);
        CipherSuiteName.byJavaName.put(javaName, result);
        return result;
    }

    public static final okhttp3.Response withoutBody(okhttp3.Response response) {
        // A null response or one without a body is returned as is. Otherwise a copy is rebuilt
        // with the body cleared.
        if ((response == null ? null : response.body()) != null) {
            okhttp3.Response.Builder builder = response.newBuilder();
            builder.body(null);
            return builder.build();
        }
        return response;
    }

    public static ArrayList filterProtocols(List p) {
        ArrayList filtered = new ArrayList();
        for (Object element : p) {
            okhttp3.Protocol it = (okhttp3.Protocol) element;
            if (it != okhttp3.Protocol.HTTP_1_0) {
                filtered.add(element);
            }
        }
        ArrayList mapped = new ArrayList(ListUtils.sizeOrDefault(filtered, 10));
        for (Object item : filtered) {
            okhttp3.Protocol it2 = (okhttp3.Protocol) item;
            mapped.add(it2.toString());
        }
        return mapped;
    }

    // Percent-encodes the characters that must not appear unescaped; flag bits select defaults.
    public static String encodeComponent(String s, int pos, int limit, String encodeSet, int flags) {
        int pos2 = (flags & 1) != 0 ? 0 : pos;
        int limit2 = (flags & 2) != 0 ? s.length() : limit;
        // With bit 8 clear a % that starts a valid escape is kept and other % signs are escaped,
        // unless bit 16 is set, which keeps every %; with bit 8 set every % is escaped. Bit 8
        // clear also drops tab, LF, FF and CR in the slow path.
        boolean alreadyEncoded = (flags & 8) == 0;
        boolean strict = (flags & 16) == 0;
        boolean plusIsSpace = (flags & 32) == 0;
        boolean unicodeAllowed = (flags & 64) == 0;
        int index = pos2;
        while (index < limit2) {
            int codePointAt = s.codePointAt(index);
            // A character passes when it is printable, not DEL, ASCII or allowed Unicode (bit 64
            // clear), not in encodeSet, and not a % or + that must change.
            if (codePointAt >= 32 && codePointAt != 127 && (codePointAt < 128 || unicodeAllowed)
                    && !StringUtils.containsChar(encodeSet, (char) codePointAt)
                    && (codePointAt != 37 || alreadyEncoded && (!strict || isPercentEncoded(index, limit2, s)))
                    && (codePointAt != 43 || !plusIsSpace)) {
                index += Character.charCount(codePointAt);
                continue;
            }
            Buffer2 out = new Buffer2();
            out.writeUtf8Range(pos2, index, s);
            Buffer2 utf8Buffer = null;
            int codePoint2;
            for (; index < limit2; index += Character.charCount(codePoint2)) {
                codePoint2 = s.codePointAt(index);
                // This repeats the fast-path test with + handled separately, so both must change
                // together; when bit 32 is clear a + becomes "+" with bit 8 clear or "%2B" with it
                // set.
                if (!alreadyEncoded || codePoint2 != 9 && codePoint2 != 10 && codePoint2 != 12 && codePoint2 != 13) {
                    if (codePoint2 == 43 && plusIsSpace) {
                        out.writeUtf8(alreadyEncoded ? "+" : "%2B");
                    } else if (codePoint2 >= 32 && codePoint2 != 127 && (codePoint2 < 128 || unicodeAllowed)
                            && !StringUtils.containsChar(encodeSet, (char) codePoint2)
                            && (codePoint2 != 37 || alreadyEncoded && (!strict || isPercentEncoded(index, limit2, s)))) {
                        out.writeCodePoint(codePoint2);
                    } else {
                        // Other characters become one %XX escape per UTF-8 byte, so é yields two
                        // escapes; the scratch buffer is created once and reused.
                        if (utf8Buffer == null) {
                            utf8Buffer = new Buffer2();
                        }
                        utf8Buffer.writeCodePoint(codePoint2);
                        while (!utf8Buffer.exhausted()) {
                            byte b = utf8Buffer.readByte();
                            out.writeByte(37);
                            char[] hexDigits = CoreUtils.HEX_DIGITS;
                            out.writeByte(hexDigits[((b & 255) >> 4) & 15]);
                            out.writeByte(hexDigits[b & 15]);
                        }
                    }
                }
            }
            return out.readUtf8();
        }
        return s.substring(pos2, limit2);
    }

    /**
     * On a cache miss it retries with the TLS_ and SSL_ prefixes swapped, so TLS_X finds an entry
     * stored as SSL_X. Whatever is found or created is cached under the requested name, so later
     * calls return the same instance.
     */
    public synchronized CipherSuiteName getCipherSuite(String javaName) {
        CipherSuiteName cipherSuite;
        LinkedHashMap<String, CipherSuiteName> linkedHashMap = CipherSuiteName.byJavaName;
        cipherSuite = linkedHashMap.get(javaName);
        if (cipherSuite == null) {
            String w = StringExt.startsWith(javaName, "TLS_", false) ? "SSL_" + javaName.substring(4) : StringExt.startsWith(javaName, "SSL_", false) ? "TLS_" + javaName.substring(4) : javaName;
            cipherSuite = linkedHashMap.get(w);
            if (cipherSuite == null) {
                cipherSuite = new CipherSuiteName(javaName);
            }
            linkedHashMap.put(javaName, cipherSuite);
        }
        return cipherSuite;
    }

    /**
     * Returns 6 only for exactly 7, and 3 for every other count, including 0 and negatives.
     */
    public int mapStreamCount(int trackCount) {
        return trackCount == 7 ? 6 : 3;
    }

    /**
     * The index must lie within 0 to getCodecCount() - 1, as MediaCodecList requires.
     */
    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    /**
     * Returns an empty list for no addresses, a single-element list for one, and an ArrayList copy
     * for more.
     */
    @Override
    public List lookupHost(String hostname2) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(hostname2);
            addresses.getClass();
            switch (addresses.length) {
                case 0:
                    return EmptyLists.INSTANCE;
                case 1:
                    return ObjectUtils.listOf(addresses[0]);
                default:
                    ArrayList<InetAddress> arrayList = new ArrayList<>(new ArrayCollection(addresses, false));
                    return arrayList;
            }
        } catch (UnknownHostException e) {
            // The checked UnknownHostException is rethrown unchanged, without being declared.
            throw sneakyThrow(e);
        } catch (NullPointerException e) {
            // A NullPointerException from the platform lookup is reported as an
            // UnknownHostException naming the host, with the original as cause.
            UnknownHostException unknownHost = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(hostname2));
            unknownHost.initCause(e);
            throw sneakyThrow(unknownHost);
        }
    }

    @Override
    public long getDataSize(InputReader input) {
        return -1L;
    }

    /**
     * In every mode other than 10 this does nothing.
     */
    @Override
    public void endTracks() {
        switch (this.mode) {
            case 10:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void setSeekMap(SeekMap p0) {
        switch (this.mode) {
            case 10:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds a new SeekMapWrapper on each call, passing Long.MIN_VALUE + 1.
     */
    @Override
    public SeekMap getSeekMap() {
        return new SeekMapWrapper(-9223372036854775807L);
    }

    /**
     * Ranks the eight subtitle MIME types: SubRip, TTML, SSA and WebVTT get 1, the other four get
     * 2. Any other type, null included, goes to Logger2.throwIllegalArgument, and 0 is returned
     * only if that call returns.
     */
    @Override
    public int score(TrackFormat format) {
        String str = format.sampleMimeType;
        if (str != null) {
            switch (str) {
                case "application/x-subrip":
                    return 1;
                case "application/ttml+xml":
                    return 1;
                case "text/x-ssa":
                    return 1;
                case "text/vtt":
                    return 1;
                case "application/x-mp4-vtt":
                    return 2;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "application/pgs":
                    return 2;
                case "application/dvbsubs":
                    return 2;
            }
        }
        Logger2.throwIllegalArgument(LauncherUtils2.concatWithBuilder("Unsupported MIME type: ", str));
        return 0;
    }

    @Override
    public long toSeekTime(long timeUs) {
        return timeUs;
    }

    @Override
    public boolean isFeatureRequired(String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return false;
    }

    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * Outside mode 10 each call returns a fresh DiscardingTrackSink, whatever the ids.
     */
    @Override
    public TrackSink track(int p0, int p1) {
        switch (this.mode) {
            case 10:
                throw new UnsupportedOperationException();
        }
        return new DiscardingTrackSink();
    }

    /**
     * Maps the same eight MIME types as score and accepts to a decoder; the SSA, tx3g and DVB
     * decoders receive the format's initializationData. A type added here must also be added to
     * score and accepts.
     */
    @Override
    public ByteDecoder resolve(TrackFormat format) {
        String str = format.sampleMimeType;
        List list = format.initializationData;
        if (str != null) {
            switch (str) {
                case "application/x-subrip":
                    return new SubripSubtitleParser();
                case "application/ttml+xml":
                    return new TtmlSubtitleParser();
                case "text/x-ssa":
                    return new SsaSubtitleParser(list);
                case "text/vtt":
                    return new WebvttSubtitleParser();
                case "application/x-mp4-vtt":
                    return new Mp4WebvttDecoder(1);
                case "application/x-quicktime-tx3g":
                    return new Tx3gSubtitleParser(list);
                case "application/pgs":
                    return new StorageHelper(4);
                case "application/dvbsubs":
                    return new DvbSubtitleParser(list);
            }
        }
        Logger2.throwIllegalArgument(LauncherUtils2.concatWithBuilder("Unsupported MIME type: ", str));
        return null;
    }

    /**
     * In mode 22 every result is ignored; otherwise the code is mapped to a name, with 9 and
     * unknown codes getting an empty string.
     */
    @Override
    public void onInstallResult(int p0, Object obj) {
        String resultCodeName;
        switch (this.mode) {
            case 22:
                return;
            default:
                switch (p0) {
                    case 1:
                        resultCodeName = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        resultCodeName = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        resultCodeName = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        resultCodeName = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        resultCodeName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        resultCodeName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        resultCodeName = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        resultCodeName = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 9:
                    default:
                        resultCodeName = "";
                        break;
                    case 10:
                        resultCodeName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        resultCodeName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Only codes 6, 7 and 8 are logged, at error level with obj cast to Throwable, so
                // for these codes obj must be a Throwable or null.
                if (p0 == 6 || p0 == 7 || p0 == 8) {
                    Log.e("ProfileInstaller", resultCodeName, (Throwable) obj);
                    return;
                }
                return;
        }
    }

    /**
     * Sets the buffer's flags to 4 and returns -4 on every call, ignoring selectionManager and
     * readFlags.
     */
    @Override
    public int readData(SelectionManager selectionManager, DecoderInputBuffer buffer, int readFlags) {
        buffer.flags = 4;
        return -4;
    }

    /**
     * Only secure-playback for video/avc is reported as supported; every other feature or type
     * gives false.
     */
    @Override
    public boolean isFeatureSupported(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return "secure-playback".equals(name) && "video/avc".equals(mimeType);
    }

    @Override
    public void release() {
    }

    @Override
    public int skipTo(long timeUs) {
        return 0;
    }

    @Override
    public void seekTo(long positionUs) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Uses Objects.equals, so a null MIME type returns false instead of throwing.
     */
    @Override
    public boolean accepts(TrackFormat p0) {
        String str = p0.sampleMimeType;
        if (!Objects.equals(str, "text/x-ssa") && !Objects.equals(str, "text/vtt") && !Objects.equals(str, "application/x-mp4-vtt") && !Objects.equals(str, "application/x-subrip") && !Objects.equals(str, "application/x-quicktime-tx3g") && !Objects.equals(str, "application/pgs") && !Objects.equals(str, "application/dvbsubs") && !Objects.equals(str, "application/ttml+xml")) {
            return false;
        }
        return true;
    }

    public OperationManager(FileManagerActivity p0) {
        this.mode = 11;
    }

    public OperationManager(int p0) {
        this.mode = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, so the cast is unchecked and the original exception
        // object propagates; callers write throw sneakyThrow(e) so the compiler treats the call as
        // ending the path.
        throw (T) thrown;
    }
}

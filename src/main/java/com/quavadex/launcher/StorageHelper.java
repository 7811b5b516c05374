/*
 * Holds four untyped slots whose meaning is fixed by the constructor used, and fills several
 * unrelated roles with them. In the dispatcher role, promoteAndExecuteCalls moves calls from the
 * waiting deque to the running deque under per-host and global limits, and callFinished frees the
 * slots and promotes again. In the upload role it answers HTTP connections for a photo sent from a
 * phone. In mode 4 it decodes bitmap subtitle sections into cues. Every method casts the slots to
 * the types its own constructor stored, so each method only works on an instance built for its
 * role.
 */
package com.quavadex.launcher;

import androidx.media3.common.util.Consumer;
import kotlin.text.Charsets;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;
import com.quavadex.launcher.features.filemanager.StorageManagerHelper$storageReceiver$1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

public final class StorageHelper implements ByteDecoder {
    /**
     * Holds the lazily built executor for dispatching, the path token for uploads, or the input
     * buffer for subtitles.
     */
    public Object first;
    /**
     * Holds the waiting-call deque, the temporary photo file, or the inflate target buffer,
     * depending on the constructor.
     */
    public final Object second;
    /**
     * Holds the running-call deque, the upload callback, or the CueBuilder, among other roles.
     */
    public Object third;
    /**
     * Holds a third deque, the server socket, or the Inflater that parse creates on first
     * compressed input.
     */
    public Object fourth;

    // The mode selects which set of containers this instance starts with.
    public StorageHelper(int i) {
        // Any mode other than 1, 2 or 4, such as 3, falls to default and gets four lists.
        switch (i) {
            case 1:
                this.second = new ArrayDeque();
                this.third = new ArrayDeque();
                this.fourth = new ArrayDeque();
                break;
            case 2:
                this.first = new ArrayList();
                this.second = new ArrayList();
                break;
            case 4:
                // Mode 4 leaves fourth null, so parse only creates an Inflater once a compressed
                // payload arrives.
                this.first = new ParsableBytes();
                this.second = new ParsableBytes();
                this.third = new CueBuilder();
                break;
            default:
                this.first = new ArrayList();
                this.second = new ArrayList();
                this.third = new ArrayList();
                this.fourth = new ArrayList();
                break;
        }
    }

    // Reads one line of the request without its trailing CR; null at the end of the stream.
    public static String readRequestLine(BufferedInputStream stream) throws
            IOException {
        StringBuilder line = new StringBuilder();
        // Lines are capped at 8192 characters; a line that reaches the cap without a newline goes
        // to ErrorUtils.raise instead of being returned.
        while (line.length() < 8_192) {
            int read = stream.read();
            if (read < 0) {
                // End of stream with a partial line still returns that line, so only an empty
                // remainder gives null.
                return line.length() == 0 ? null : line.toString();
            }
            if (read == '\n') {
                // Only trailing CR is dropped: GET /abc HTTP/1.1 followed by CR LF comes back as
                // GET /abc HTTP/1.1.
                return StringUtils.trimEnd(line.toString(), '\r');
            }
            line.append((char) read);
        }
        ErrorUtils.raise("header line too long");
        return null;
    }

    // Writes one complete response. It announces Connection: close, so the phone
    // does not expect the socket to be kept alive.
    public static void writeHttpResponse(
        OutputStream out,
        int status,
        String type,
        String body
    ) throws IOException {
        // Content-Length counts UTF-8 bytes rather than characters, so a body of é declares 2.
        byte[] bytes = body.getBytes(Charsets.UTF_8);
        // Any status other than 200, such as 404 or 415, gets the reason text Error.
        String statusText = status == 200 ? "OK" : "Error";
        String headers = "HTTP/1.1 " + status + " " + statusText + "\r\n" +
            "Content-Type: " + type + "\r\n" +
            "Content-Length: " + bytes.length + "\r\n" +
            "Connection: close\r\n" +
            "\r\n";
        out.write(headers.getBytes(Charsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    // Removes a finished call from the given queue and starts any calls that may now run.
    public void finishCall(ArrayDeque queue, Object call) {
        // Only the removal is locked; promoteAndExecuteCalls runs after the lock is released and
        // takes the same lock for its own queue changes.
        synchronized (this) {
            if (!queue.remove(call)) {
                // A call missing from the queue, such as one finished twice, counts as a broken
                // invariant and is not ignored.
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        promoteAndExecuteCalls();
    }

    public void callFinished(AsyncCall call) {
        // The per-host count drops before the call leaves the running deque, so the promotion run
        // by finishCall already sees the freed host slot.
        call.callsPerHost.decrementAndGet();
        finishCall((ArrayDeque) this.third, call);
    }

    // Serves one connection: GET returns the upload page, POST stores the uploaded photo.
    public void handleConnection(Socket socket) throws IOException {
        File photoFile = (File) this.second;
        // Each blocking read on this socket fails with a timeout after 30 seconds.
        socket.setSoTimeout(30_000);
        // One buffered stream serves the request line, the headers and the POST body, so body
        // bytes buffered while the headers were read are not lost.
        BufferedInputStream brawIn = new BufferedInputStream(
            socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        String requestLine = readRequestLine(brawIn);
        if (requestLine == null) {
            return;
        }
        FileStreamSource lineSource = new FileStreamSource(this, brawIn);
        // One header line per step until readRequestLine gives null at the blank line.
        kotlin.sequences.Sequence count = kotlin.sequences.SequencesKt.generateSequence(lineSource);
        LinkedHashMap headers = new LinkedHashMap<>();
        for (Iterator iterator = count.iterator(); iterator.hasNext();) {
            String line = (String) iterator.next();
            String name =
                StringUtils.trim(StringUtils
                    .substringBefore(line, ':'))
                    .toString().toLowerCase(Locale.ROOT);
            // Names are trimmed and lower-cased, so content-length matches any casing; a repeated
            // header keeps only its last value.
            headers.put(name,
                StringUtils.trim(StringUtils
                    .substringAfter(line, ':'))
                    .toString());
        }
        // For POST /tok HTTP/1.1, the action is POST and the path is /tok.
        String action = StringUtils.substringBefore(requestLine, ' ');
        String path = StringUtils.substringBefore(
            StringUtils.substringAfter(requestLine, ' '), ' ');
        // The path check comes before the method check, so a wrong path gets 404 whatever the
        // method.
        if (!path.equals("/" + (String) this.first)) {
            writeHttpResponse(out, 404, "text/plain",
                "Not found. Scan the code on the TV again.");
            return;
        }
        if (action.equals("GET")) {
            // The page's script sends the chosen file as the raw POST body to this same path and
            // then shows the reply text, which is why the POST branch copies body bytes straight
            // to the file.
            writeHttpResponse(out, 200, "text/html; charset=utf-8",
                    "<!doctype html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n<title>Streamer Launcher wallpaper</title>\n<style>\n  body{font:17px system-ui,sans-serif;margin:0;padding:32px 20px;background:#f7f8fa;color:#111214}\n  @media (prefers-color-scheme:dark){body{background:#09090b;color:#f5f5f7}}\n  h1{font-size:24px;margin:0 0 8px} p{opacity:.7;margin:0 0 24px}\n  label,button{display:block;width:100%;box-sizing:border-box;padding:16px;border-radius:12px;font:inherit;text-align:center;margin-bottom:12px}\n  label{border:1.5px dashed currentColor;cursor:pointer} button{border:0;background:#111214;color:#fff}\n  @media (prefers-color-scheme:dark){button{background:#f5f5f7;color:#111214}}\n  button:disabled{opacity:.35} input{display:none} #s{min-height:1.5em}\n</style></head><body>\n<h1>Add a wallpaper</h1>\n<p>Pick a photo. It shows on your TV a moment after you upload it.</p>\n<label><input id=\"f\" type=\"file\" accept=\"image/*\"><span id=\"n\">Choose photo</span></label>\n<button id=\"b\" disabled>Upload to TV</button>\n<div id=\"s\"></div>\n<script>\n  const f=document.getElementById('f'),b=document.getElementById('b'),s=document.getElementById('s'),n=document.getElementById('n');\n  f.onchange=()=>{b.disabled=!f.files.length;n.textContent=f.files.length?f.files[0].name:'Choose photo';s.textContent=''};\n  b.onclick=async()=>{\n    b.disabled=true;s.textContent='Uploading\u2026';\n    try{const r=await fetch(location.pathname,{method:'POST',body:f.files[0]});\n      s.textContent=(await r.text())+(r.ok?' You can send another.':'');}\n    catch(e){s.textContent='Couldn\\'t reach the TV. Is the upload screen still open?';}\n    b.disabled=false;\n  };\n</script></body></html>");
            return;
        }
        if (action.equals("POST")) {
            String contentLength = (String) headers.get("content-length");
            Long parsed;
            long length;
            // A missing or non-numeric Content-Length becomes -1, which fails the range check and
            // gets the 413 reply.
            if (contentLength != null && (parsed = IntParser.toLongOrNull(contentLength)) != null) {
                length = parsed;
            } else {
                length = -1L;
            }
            // Accept between 1 byte and 25 MB
            if (1L <= length && length < 26214401L) {
                FileOutputStream fileOut = new FileOutputStream(photoFile);
                try {
                    byte[] originalBackBuffer = new byte[65536];
                    int read;
                    // Exactly Content-Length bytes are copied, at most 64 KiB per read: for 100000
                    // bytes the reads ask for 65536 and then 34464, or take more steps if a read
                    // returns fewer bytes.
                    for (; length > 0L; length -= (long) read) {
                        read = brawIn.read(originalBackBuffer, 0, (int) Math.min(65536L, length));
                        if (read < 0) {
                            // A stream that ends early aborts with an IOException, and no response
                            // is written.
                            throw new IOException("upload cut short");
                        }
                        fileOut.write(originalBackBuffer, 0, read);
                    }
                } catch (Throwable e) {
                    // On any failure the output file is closed with the failure attached, and the
                    // failure is then rethrown.
                    try {
                        throw e;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(fileOut, e);
                    }
                }
                fileOut.close();
                String savedName;
                try {
                    // The callback gets the stored file; a null result gets the 415 reply, and the
                    // temporary file is deleted whether the callback returns or throws.
                    savedName = (String) ((FileCallback) this.third).apply(photoFile);
                } finally {
                    photoFile.delete();
                }
                if (savedName != null) {
                    writeHttpResponse(out, 200,
                        "text/plain",
                        "Added \"" + savedName + "\" to your TV.");
                    return;
                }
                writeHttpResponse(out, 415,
                    "text/plain",
                    "That doesn't look like a photo the TV can open.");
                return;
            }
            writeHttpResponse(out,
                413,
                "text/plain",
                "That file is too big (25 MB at most).");
            return;
        }
        writeHttpResponse(out, 405, "text/plain", "Not allowed");
    }

    // Moves waiting calls to the running queue (at most 64 running, fewer than 5 per host)
    // and hands them to the executor.
    public void promoteAndExecuteCalls() {
        byte[] emptyBytes = Util2.emptyByteArray;
        ArrayList<AsyncCall> executableCalls = new ArrayList<>();
        synchronized (this) {
            // Calls are checked in queue order; a call whose host already has 5 running calls
            // stays waiting, while later calls for other hosts can still be promoted.
            Iterator<AsyncCall> i = ((ArrayDeque) this.second).iterator();
            while (i.hasNext()) {
                AsyncCall asyncCall = i.next();
                int x = ((ArrayDeque) this.third).size();
                // Once 64 calls are running, this pass promotes no more.
                if (x >= 64) {
                    break;
                }
                if (asyncCall.callsPerHost.get() < 5) {
                    i.remove();
                    // Counting the host slot here, under the lock, keeps later steps of this loop
                    // from overfilling the same host.
                    asyncCall.callsPerHost.incrementAndGet();
                    executableCalls.add(asyncCall);
                    ((ArrayDeque) this.third).add(asyncCall);
                }
            }
            synchronized (this) {
                ((ArrayDeque) this.third).size();
                ((ArrayDeque) this.fourth).size();
            }
        }
        int size = executableCalls.size();
        for (int i2 = 0; i2 < size; i2++) {
            AsyncCall asyncCall2 = executableCalls.get(i2);
            ThreadPoolExecutor f;
            synchronized (this) {
                // The executor is built on first use, with no core threads, no thread cap and a
                // 60-second idle timeout; its SynchronousQueue hands each call straight to an idle
                // thread or a new one.
                if (this.first == null) {
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();
                    String k = Util2.clientName + " Dispatcher";
                    NamedThreadFactory2 threadFactory = new NamedThreadFactory2(k, false);
                    this.first = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, synchronousQueue, threadFactory);
                }
                f = (ThreadPoolExecutor) this.first;
            }
            ConnectionHandle2 call = asyncCall2.call;
            byte[] emptyBytes2 = Util2.emptyByteArray;
            try {
                try {
                    // Execution happens outside the main lock; on success the loop moves on and
                    // skips callFinished here.
                    f.execute(asyncCall2);
                    continue;
                } catch (RejectedExecutionException e) {
                    // A rejected call fails with an InterruptedIOException caused by the
                    // rejection, its callback is told, and it then leaves the running deque
                    // through callFinished.
                    InterruptedIOException interruptedIOException = new InterruptedIOException("executor rejected");
                    interruptedIOException.initCause(e);
                    call.noMoreExchanges(interruptedIOException);
                    asyncCall2.callback.onFailure();
                }
            } catch (Throwable th) {
                // Even if failing the call throws, callFinished still runs before the rethrow, so
                // the deque and the host count are released.
                call.client.dispatcher.callFinished(asyncCall2);
                throw th;
            }
            call.client.dispatcher.callFinished(asyncCall2);
        }
    }

    @Override
    public void parse(byte[] data, int offset, int length, TimestampState timestampState, Consumer output) {
        CueBuilder cueBuilder = (CueBuilder) this.third;
        ParsableBytes buffer = (ParsableBytes) this.first;
        // The buffer views data from offset to offset + length.
        buffer.wrap(data, offset + length);
        buffer.setPosition(offset);
        ParsableBytes inflatedBuffer = (ParsableBytes) this.second;
        // 0x78 marks a zlib-compressed payload
        if (buffer.bytesLeft() > 0 && (buffer.data[buffer.position] & 255) == 120) {
            if (((Inflater) this.fourth) == null) {
                this.fourth = new Inflater();
            }
            if (Util3.maybeInflate(buffer, inflatedBuffer, (Inflater) this.fourth)) {
                // When inflation succeeds, parsing reads the inflated bytes instead of the input.
                buffer.wrap(inflatedBuffer.data, inflatedBuffer.limit);
            }
        }

        // Cue state is cleared first, so sections left over from an earlier call cannot join this
        // call's display set.
        cueBuilder.planeWidth = 0;
        int[] colors = cueBuilder.colors;
        ParsableBytes bitmapData = cueBuilder.bitmapData;
        cueBuilder.planeHeight = 0;
        cueBuilder.bitmapX = 0;
        cueBuilder.bitmapY = 0;
        cueBuilder.bitmapWidth = 0;
        cueBuilder.bitmapHeight = 0;
        bitmapData.reset(0);
        cueBuilder.colorsSet = false;

        ArrayList arrayList = new ArrayList<>();
        // Each section starts with a 1-byte type and a 2-byte length, so fewer than 3 bytes left
        // ends parsing.
        while (buffer.bytesLeft() >= 3) {
            int limit = buffer.limit;
            int sectionType = buffer.readUnsignedByte();
            int sectionLength = buffer.readUnsignedShort();
            int sectionEnd = buffer.position + sectionLength;

            TextCue build = null;
            // A section that claims more bytes than remain jumps to the limit, which ends the loop
            // without using its data.
            if (sectionEnd > limit) {
                buffer.setPosition(limit);
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        // Palette
                        case 20:
                            // The body is 2 bytes followed by 5-byte entries of index, Y, Cr, Cb
                            // and alpha: a length of 12 gives 2 entries.
                            if (sectionLength % 5 == 2) {
                                buffer.skipBytes(2);
                                // Colors that this palette does not list become 0.
                                Arrays.fill(colors, 0);
                                int entryCount = sectionLength / 5;
                                for (int i4 = 0; i4 < entryCount; i4++) {
                                    int index = buffer.readUnsignedByte();
                                    int y = buffer.readUnsignedByte();
                                    int cr = buffer.readUnsignedByte();
                                    int cb = buffer.readUnsignedByte();
                                    int alpha = buffer.readUnsignedByte();
                                    double d = y;
                                    double d2 = cr - 128;
                                    double d3 = cb - 128;
                                    // Each channel is clamped to 0..255; Y, Cr and Cb all at 128
                                    // with alpha 255 gives 0xFF808080.
                                    colors[index] = (alpha << 24)
                                            | (Util3.constrainValue((int) (1.402d * d2 + d), 0, 255) << 16)
                                            | (Util3.constrainValue((int) (d - 0.34414d * d3 - d2 * 0.71414d), 0, 255) << 8)
                                            | Util3.constrainValue((int) (d3 * 1.772d + d), 0, 255);
                                }
                                cueBuilder.colorsSet = true;
                            }
                            break;
                        // Bitmap object data
                        case 21:
                            if (sectionLength < 4) {
                                break;
                            }
                            buffer.skipBytes(3);
                            // The top bit marks a fragment that carries the size header; other
                            // fragments only append data.
                            boolean isBaseSection = (buffer.readUnsignedByte() & 128) != 0;
                            int i5 = sectionLength - 4;
                            if (isBaseSection) {
                                if (i5 < 7) {
                                    break;
                                }
                                int dataLength = buffer.readUnsignedInt24();
                                if (dataLength < 4) {
                                    break;
                                }
                                cueBuilder.bitmapWidth = buffer.readUnsignedShort();
                                cueBuilder.bitmapHeight = buffer.readUnsignedShort();
                                // The declared length includes the 4 bytes of width and height;
                                // the 11 bytes taken off the section are 4 + 3 + 2 + 2.
                                bitmapData.reset(dataLength - 4);
                                i5 = sectionLength - 11;
                            }
                            int i6 = bitmapData.position;
                            int i7 = bitmapData.limit;
                            if (i6 < i7 && i5 > 0) {
                                // Copies only what fits: with 9 bytes in the section and 5 free in
                                // the buffer, 5 are copied and the rest are skipped through
                                // setPosition(sectionEnd).
                                int min = Math.min(i5, i7 - i6);
                                buffer.readBytes(bitmapData.data, i6, min);
                                bitmapData.setPosition(i6 + min);
                            }
                            break;
                        // Presentation composition
                        case 22:
                            if (sectionLength < 19) {
                                break;
                            } else {
                                // The 19-byte minimum covers 2 + 2 + 11 skipped + 2 + 2 bytes.
                                cueBuilder.planeWidth = buffer.readUnsignedShort();
                                cueBuilder.planeHeight = buffer.readUnsignedShort();
                                buffer.skipBytes(11);
                                cueBuilder.bitmapX = buffer.readUnsignedShort();
                                cueBuilder.bitmapY = buffer.readUnsignedShort();
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // End of display set: build the cue from the collected sections
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0
                            && cueBuilder.bitmapHeight != 0 && bitmapData.limit != 0
                            && bitmapData.position == bitmapData.limit && cueBuilder.colorsSet) {
                        // Reached only when size, position, a fully filled bitmap and a palette
                        // were all seen; decoding then rereads the bitmap from its start.
                        bitmapData.setPosition(0);
                        int i8 = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight;
                        int[] pixels = new int[i8];
                        int i9 = 0;
                        // Run-length decoding of the palette indices
                        while (i9 < i8) {
                            int t7 = bitmapData.readUnsignedByte();
                            if (t7 != 0) {
                                pixels[i9] = colors[t7];
                                i9++;
                            } else {
                                int t8 = bitmapData.readUnsignedByte();
                                // Two zero bytes in a row add no pixels.
                                if (t8 != 0) {
                                    // Bit 0x40 selects a 14-bit length that uses the next byte:
                                    // 0x45 followed by 0x10 gives (5 << 8) | 16 = 1296 pixels.
                                    int runLength = (t8 & 64) == 0 ? t8 & 63 : ((t8 & 63) << 8) | bitmapData.readUnsignedByte();
                                    // Bit 0x80 means the next byte names the color; otherwise the
                                    // run uses palette entry 0.
                                    int runColor = (t8 & 128) == 0 ? colors[0] : colors[bitmapData.readUnsignedByte()];
                                    // Runs are clamped to the pixel count, so a long run cannot
                                    // write past the bitmap.
                                    int runEnd = Math.min(i9 + runLength, i8);
                                    Arrays.fill(pixels, i9, runEnd, runColor);
                                    i9 = runEnd;
                                }
                            }
                        }
                        Bitmap bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888);
                        float bitmapX = cueBuilder.bitmapX;
                        float planeWidth = cueBuilder.planeWidth;
                        float bitmapY = cueBuilder.bitmapY;
                        float planeHeight = cueBuilder.planeHeight;
                        float widthFraction = cueBuilder.bitmapWidth / planeWidth;
                        float heightFraction = cueBuilder.bitmapHeight / planeHeight;
                        // Position and size are fractions of the plane: bitmapX 480 on a plane
                        // 1920 wide gives 0.25.
                        build = new TextCue(null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0,
                                Integer.MIN_VALUE, -3.4028235E38F, widthFraction, heightFraction, false, -16777216,
                                Integer.MIN_VALUE, 0.0F);
                    }

                    // State is reset after every end section, whether or not a cue was built.
                    cueBuilder.planeWidth = 0;
                    cueBuilder.planeHeight = 0;
                    cueBuilder.bitmapX = 0;
                    cueBuilder.bitmapY = 0;
                    cueBuilder.bitmapWidth = 0;
                    cueBuilder.bitmapHeight = 0;
                    bitmapData.reset(0);
                    cueBuilder.colorsSet = false;
                }
                // Jumping to sectionEnd skips unread bytes, such as those of unknown types or of a
                // palette with a rejected length.
                buffer.setPosition(sectionEnd);
            }

            if (build != null) {
                arrayList.add(build);
            }
        }

        // One batch is emitted per parse call, even when it holds no cues.
        output.accept(new androidx.media3.extractor.text.CuesWithTiming(arrayList, -9223372036854775807L, -9223372036854775807L));
    }

    public StorageHelper(String address, File photoFile, FileCallback parseMode) throws IOException {
        this.first = address;
        this.second = photoFile;
        this.third = parseMode;
        // Prefer port 8080 and fall back to any free port
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(8080);
        } catch (IOException unused) {
            serverSocket = new ServerSocket(0);
        }
        // The socket is stored before the thread starts, and Thread.start makes all four fields
        // visible to that thread.
        this.fourth = serverSocket;
        Thread thread = new Thread(new MultiTaskRunnable(15, this), "wallpaper-upload");
        thread.start();
    }

    public StorageHelper(RatingHolder defaults, ValueSource second, ValueSource third, ValueSource fourth) {
        RatingHolder holder;
        if (defaults != null) {
            // Non-null defaults go through RatingHolder.copyOf, while null uses
            // RatingHolder.EMPTY.
            holder = RatingHolder.copyOf(defaults);
        } else {
            ListCursor entry = RatingHolder.EMPTY_CURSOR;
            holder = RatingHolder.EMPTY;
        }
        this.first = holder;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public StorageHelper(TrackGroupArray trackGroupArray, boolean[] disabledMasks) {
        this.first = trackGroupArray;
        this.second = disabledMasks;
        int length = trackGroupArray.length;
        // Both flag arrays get one entry per track group, and every entry starts false.
        this.third = new boolean[length];
        this.fourth = new boolean[length];
    }
}

package com.quavadex.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers in Kotlin's style (no checked exceptions declared; I/O failures still propagate):
 * whole-file text read/write, extension and base name, moving a file, recursive delete.
 */
public final class FileUtils {

    private FileUtils() {
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    public static String readText(File file, Charset charset) {
        try {
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            throw FileUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    public static void writeText(File file, String text, Charset charset) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
        } catch (IOException e) {
            throw FileUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Writes text as UTF-8, replacing the file. */
    public static void writeText(File file, String text) {
        writeText(file, text, StandardCharsets.UTF_8);
    }

    /** The name after the last dot, or "" when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String extension(File file) {
        return getExtension(file);
    }

    /** The name before the last dot (the whole name when there is none). */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * Copies source (a file, or a directory with everything below it) to target, replacing a
     * target file; the source stays (callers delete their temp folders themselves).
     */
    public static void transferFile(File source, File target) {
        try {
            OperationManager.copyRecursively(source, target);
        } catch (IOException e) {
            throw FileUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Deletes the file or directory with everything below it; true when all went. */
    public static boolean deleteRecursively(File file) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return (file.delete() || !file.exists()) && ok;
    }

    /** Deletes the directory and its contents (callers recreate it when needed). */
    public static boolean clearDirectory(File dir) {
        return deleteRecursively(dir);
    }
}

package com.quavadex.launcher.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Media made on the fly for the stand-ins of simkl.in, www.bing.com, i.ytimg.com and www.youtube.com (and the
 * file behind a release asset): solid-colour PNGs whose colour comes from a seed (the requested path), and short
 * WAV tones whose pitch comes from a seed. Nothing is read from disk or fetched.
 */
final class Pictures {

    private Pictures() {
    }

    /** A w x h PNG of one colour picked from the seed, with a darker band so the picture is not flat. */
    static byte[] png(String seed, int w, int h) throws Exception {
        int hash = seed.hashCode();
        Color c = Color.getHSBColor(Math.floorMod(hash, 360) / 360f, 0.45f, 0.75f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A mono 8 kHz 16-bit WAV: a tone (pitch from the seed) fading in and out, seconds long. */
    static byte[] wav(String seed, double seconds) {
        int rate = 8000;
        int n = (int) (rate * seconds);
        double freq = 220 + Math.floorMod(seed.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1, Math.min(i, n - i) / (rate * 0.05));
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * env));
        }
        return b.array();
    }
}

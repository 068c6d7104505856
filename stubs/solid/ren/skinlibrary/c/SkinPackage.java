/*
 * Part of the stand-in for the skin library, which no registry serves: the contents of one skin
 * file.
 */
package solid.ren.skinlibrary.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A skin file is a zip archive that names resources as "type/name", as the app's R does:
 * <ul>
 * <li>"values.properties": lines "type/name=#AARRGGBB" (or #RRGGBB), e.g.
 * "color/navigation_text=#FFFF3EA5"; a drawable or mipmap given this way is drawn as a plain
 * colour;</li>
 * <li>"type/name.png" (any image BitmapFactory reads), e.g. "mipmap/clock_panel.png": the image
 * for that drawable or mipmap, used at its pixel size.</li>
 * </ul>
 */
public final class SkinPackage {

    private static final String VALUES_ENTRY = "values.properties";

    private final Map<String, Integer> colors = new HashMap<>();

    private final Map<String, byte[]> images = new HashMap<>();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private SkinPackage() {
    }

    public static SkinPackage read(File file) throws IOException {
        SkinPackage skin = new SkinPackage();
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (VALUES_ENTRY.equals(name)) {
                    Properties values = new Properties();
                    try (InputStream in = zip.getInputStream(entry)) {
                        values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                    for (String key : values.stringPropertyNames()) {
                        try {
                            skin.colors.put(key, Color.parseColor(values.getProperty(key).trim()));
                        } catch (IllegalArgumentException e) {
                            throw new IOException("Bad colour for " + key + " in " + file, e);
                        }
                    }
                } else {
                    int dot = name.lastIndexOf('.');
                    if (name.indexOf('/') > 0 && dot > name.lastIndexOf('/')) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            skin.images.put(name.substring(0, dot), readAll(in));
                        }
                    }
                }
            }
        }
        return skin;
    }

    /**
     * The colour given for key ("type/name"), or null.
     */
    public Integer getColor(String key) {
        return colors.get(key);
    }

    /**
     * The image given for key ("type/name"), decoded once, or null.
     */
    public synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            byte[] data = images.get(key);
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    bitmaps.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Part of the replacement backend (see Backend.java), standing for the lender's server, which cannot be had here.
package com.elrania.credit.server;

import com.elrania.credit.server.Backend.Fail;
import com.elrania.credit.server.Backend.Req;
import com.elrania.credit.server.Backend.Upload;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Uploaded files: stored under the store's folder and served at /files/NAME; "?thumb=1" gives a
 * picture scaled to 200 px at most, "?frame=1" a plain picture standing for a video's frame.
 */
final class Media {

    private static final int THUMB = 200;

    private final Store store;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    Media(Backend b) {
        store = b.store;
        b.on(Accounts.API + "upload/uris", false, req -> Backend.ok("上传成功", one("uris", save(req, ".jpg"))));
        b.on(Accounts.API + "uploadvideo/hv", false, req -> Backend.ok("上传成功", one("hv", save(req, ".mp4"))));
    }

    private static JsonObject one(String key, JsonArray value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** Stores every file part, whatever its field name, and answers their addresses in order. */
    private JsonArray save(Req req, String defaultExt) throws IOException {
        if (req.files.isEmpty()) {
            throw new Fail("请选择要上传的文件");
        }
        JsonArray urls = new JsonArray();
        for (Upload u : req.files) {
            if (u.data.length == 0) {
                throw new Fail("上传的文件为空");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + extension(u, defaultExt);
            Files.write(store.filesDir.resolve(name), u.data);
            urls.add(store.base + "/files/" + name);
        }
        return urls;
    }

    private static String extension(Upload u, String def) {
        String type = sniff(u.data);
        if (type.startsWith("image/jpeg")) {
            return ".jpg";
        }
        if (type.startsWith("image/png")) {
            return ".png";
        }
        if (type.startsWith("video/")) {
            return ".mp4";
        }
        int dot = u.fileName == null ? -1 : u.fileName.lastIndexOf('.');
        return dot >= 0 && u.fileName.length() - dot <= 5 ? u.fileName.substring(dot).toLowerCase() : def;
    }

    static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    static void serve(Store store, HttpExchange ex, String name, String query) throws IOException {
        Path file = name.contains("/") || name.contains("..") ? null : store.filesDir.resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            Backend.send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file);
        String q = query == null ? "" : query;
        if (q.contains("frame=1")) {
            Backend.send(ex, 200, "image/png", videoFrame());
        } else if (q.contains("thumb=1")) {
            Backend.send(ex, 200, "image/jpeg", thumbnail(data));
        } else {
            Backend.send(ex, 200, sniff(data), data);
        }
    }

    /** The picture scaled down to 200 px on its longer side; a grey square when it is no picture. */
    static byte[] thumbnail(byte[] data) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) {
            return encode(shape(THUMB, THUMB, new Color(0x9E9E9E), "rect"), "jpg");
        }
        double k = Math.min(1.0, (double) THUMB / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * k));
        int h = Math.max(1, (int) Math.round(src.getHeight() * k));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return encode(out, "jpg");
    }

    /** A dark 16:9 picture with a light play triangle. */
    static byte[] videoFrame() throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x37474F));
        g.fillRect(0, 0, 320, 180);
        g.setColor(new Color(0xECEFF1));
        g.fillPolygon(new int[]{140, 140, 190}, new int[]{65, 115, 90}, 3);
        g.dispose();
        return encode(img, "png");
    }

    /** The seed's placeholder art: a solid colour, with a lighter circle, band or plain; a ".mp4" is a video's bare header. */
    static void writePlaceholder(Path to, String color, int w, int h, String shape) throws IOException {
        if (to.toString().endsWith(".mp4")) {
            Files.write(to, new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            return;
        }
        String ext = to.toString().endsWith(".jpg") ? "jpg" : "png";
        Files.write(to, encode(shape(w, h, Color.decode(color), shape), ext));
    }

    private static BufferedImage shape(int w, int h, Color c, String shape) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter().brighter());
        if ("circle".equals(shape)) {
            int d = Math.min(w, h) / 2;
            g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        } else if ("band".equals(shape)) {
            g.fillRect(0, h / 3, w, h / 3);
        } else if ("frame".equals(shape)) {
            int m = Math.min(w, h) / 8;
            g.fillRect(m, m, w - 2 * m, m / 2);
            g.fillRect(m, h - m - m / 2, w - 2 * m, m / 2);
            g.fillRect(m, m, m / 2, h - 2 * m);
            g.fillRect(w - m - m / 2, m, m / 2, h - 2 * m);
        }
        g.dispose();
        return img;
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * The files under school_url: uploads the scripts received (kept in memory) and placeholder
 * files for every picture or document the seed names (student and staff photos, the school
 * logo, album photos, class-work images, download-centre files, the birthday background
 * seven.gif). Placeholders are made at run time: a small solid-colour image made with
 * javax.imageio, a one-page PDF, or a short text file.
 */
package erpserver;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class StaticFiles {
    static final class Blob {
        final byte[] data;
        final String contentType;

        Blob(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final Store store;
    private final Map<String, Blob> generated = new HashMap<>();

    StaticFiles(Store store) {
        this.store = store;
    }

    /** The file at a path relative to school_url ("uploads/..."), or null. Call under the store's lock. */
    Blob get(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Blob up = store.uploads.get(path);
        if (up != null) {
            return up;
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        String key = "seven.gif".equalsIgnoreCase(last) ? "seven.gif" : path;
        Blob b = generated.get(key);
        if (b != null) {
            return b;
        }
        if (!"seven.gif".equals(key) && !seedPaths().contains(path)) {
            return null;
        }
        try {
            b = "seven.gif".equals(key) ? new Blob(birthdayGif(), "image/gif") : placeholder(path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot make placeholder " + path, e);
        }
        generated.put(key, b);
        return b;
    }

    /** Every file path (relative to school_url) that the current state names. */
    Set<String> seedPaths() {
        Set<String> out = new LinkedHashSet<>();
        JsonObject school = store.school();
        addPath(out, "uploads/school_content/logo/" + J.s(school, "school_logo"));
        for (JsonObject s : store.list("students")) {
            addPath(out, J.s(s, "photo"));
        }
        for (JsonObject p : store.list("parents")) {
            addPath(out, J.s(p, "photo"));
        }
        for (JsonObject s : store.list("staff")) {
            addPath(out, Store.staffPhotoPath(s));
        }
        for (JsonObject m : store.list("media")) {
            if (!J.s(m, "img_name").isEmpty()) {
                addPath(out, J.s(m, "dir_path") + J.s(m, "img_name"));
                addPath(out, J.s(m, "thumb_path") + J.s(m, "thumb_name"));
            }
        }
        for (JsonObject a : store.list("albums")) {
            addPath(out, J.s(a, "album_image_path"));
        }
        for (JsonObject c : store.list("class_work")) {
            if (!J.s(c, "image").isEmpty()) {
                addPath(out, "uploads/class_work/" + J.s(c, "image"));
            }
        }
        for (String list : new String[]{"downloads", "content_uploads"}) {
            for (JsonObject d : store.list(list)) {
                addPath(out, J.s(d, "file_path"));
            }
        }
        return out;
    }

    private void addPath(Set<String> out, String p) {
        if (p == null || p.isEmpty() || p.endsWith("/")) {
            return;
        }
        String base = store.schoolUrl();
        if (p.startsWith(base)) {
            p = p.substring(base.length());
        }
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return;
        }
        out.add(p.startsWith("/") ? p.substring(1) : p);
    }

    static String contentTypeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".doc") || n.endsWith(".docx")) return "application/msword";
        if (n.endsWith(".xls") || n.endsWith(".xlsx")) return "application/vnd.ms-excel";
        if (n.endsWith(".ppt") || n.endsWith(".pptx")) return "application/vnd.ms-powerpoint";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static Blob placeholder(String path) throws IOException {
        String type = contentTypeOf(path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (type.startsWith("image/")) {
            String fmt = type.equals("image/png") ? "png" : type.equals("image/gif") ? "gif" : "jpg";
            return new Blob(solidImage(path, 96, 96, fmt), type);
        }
        if (type.equals("application/pdf")) {
            return new Blob(pdf(titleOf(name)), type);
        }
        String text = titleOf(name) + "\r\n\r\nPlaceholder file served by the school ERP stand-in.\r\n";
        return new Blob(text.getBytes(StandardCharsets.UTF_8), type);
    }

    static String titleOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String t = (dot > 0 ? fileName.substring(0, dot) : fileName).replace('_', ' ').replace('-', ' ').trim();
        return t.isEmpty() ? "Document" : Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    static Color colourOf(String key) {
        int h = key.hashCode() & 0x7fffffff;
        return Color.getHSBColor((h % 360) / 360f, 0.45f, 0.85f);
    }

    static byte[] solidImage(String key, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = colourOf(key);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.setStroke(new BasicStroke(4));
        g.drawRect(2, 2, w - 5, h - 5);
        g.dispose();
        return encode(img, format);
    }

    /** The birthday screen's background: balloons on a pink ground. */
    static byte[] birthdayGif() throws IOException {
        int w = 360;
        int h = 240;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(255, 228, 236));
        g.fillRect(0, 0, w, h);
        Color[] balloons = {new Color(229, 57, 53), new Color(30, 136, 229), new Color(253, 216, 53),
                new Color(67, 160, 71), new Color(142, 36, 170)};
        for (int i = 0; i < balloons.length; i++) {
            int x = 30 + i * 66;
            int y = 30 + (i % 2) * 30;
            g.setColor(Color.GRAY);
            g.drawLine(x + 20, y + 52, x + 20 + (i % 2 == 0 ? 6 : -6), h - 20);
            g.setColor(balloons[i]);
            g.fillOval(x, y, 40, 52);
        }
        g.dispose();
        return encode(img, "gif");
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) {
            throw new IOException("no ImageIO writer for " + format);
        }
        return out.toByteArray();
    }

    /** A valid one-page PDF that shows the title. */
    static byte[] pdf(String title) {
        String safe = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 18 Tf 56 760 Td (" + safe + ") Tj 0 -28 Td /F1 11 Tf "
                + "(Placeholder document served by the school ERP stand-in.) Tj ET";
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
                + "/Resources << /Font << /F1 5 0 R >> >> >>");
        objs.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * A parsed request: the form fields (url-encoded body, query string or multipart text parts)
 * and the file parts of a multipart body.
 */
package erpserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    static final class Part {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    final String host;
    final String path;
    final String script;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    final Store store;

    Req(String method, String host, String path, String script, Store store) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.script = script;
        this.store = store;
    }

    /** The field's value, trimmed, or "" when it was not sent. */
    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The field's value as sent (untrimmed), or "" when it was not sent. */
    String raw(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    /** True when the value is missing, empty or "all", the word the app sends for "no filter". */
    boolean isAll(String key) {
        String v = p(key);
        return v.isEmpty() || v.equalsIgnoreCase("all");
    }

    Part file(String field) {
        for (Part f : files) {
            if (f.field.equals(field)) {
                return f;
            }
        }
        return files.isEmpty() ? null : files.get(0);
    }
}

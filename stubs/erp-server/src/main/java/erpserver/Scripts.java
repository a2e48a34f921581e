/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * The script table: file name (the last path segment of the URL) to handler. "x.php" and
 * "erp_x.php" reach the same handler when only one of the two names is defined. Scripts that
 * change the state are marked, so that a POST repeated by Volley's retry within a few seconds
 * is answered from the first reply instead of being applied twice.
 */
package erpserver;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Scripts {
    private final Map<String, Script> map = new TreeMap<>();
    private final Set<String> changing = new HashSet<>();

    /** A script that only reads the state. */
    void read(String name, Script s) {
        put(name, s);
    }

    /** A script that changes the state. */
    void change(String name, Script s) {
        put(name, s);
        changing.add(name.toLowerCase(Locale.ROOT));
    }

    private void put(String name, Script s) {
        String key = name.toLowerCase(Locale.ROOT);
        if (map.containsKey(key)) {
            throw new IllegalStateException("script defined twice: " + name);
        }
        map.put(key, s);
    }

    /** The defined name a requested file name reaches, or null. */
    String canonical(String fileName) {
        String n = fileName.toLowerCase(Locale.ROOT);
        if (map.containsKey(n)) {
            return n;
        }
        if (n.startsWith("erp_") && map.containsKey(n.substring(4))) {
            return n.substring(4);
        }
        if (map.containsKey("erp_" + n)) {
            return "erp_" + n;
        }
        return null;
    }

    Script get(String canonical) {
        return map.get(canonical);
    }

    boolean changes(String canonical) {
        return changing.contains(canonical);
    }

    Set<String> names() {
        return map.keySet();
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * The app-store details page (GET /store/apps/details?id=...&hl=en) that the app's
 * force-update check reads the published version from. The version is the seed's
 * school.store_version.
 */
package erpserver;

import java.util.Map;

final class StorePage {
    private StorePage() {
    }

    static Reply page(Store store, Map<String, String> query) {
        String version;
        synchronized (store) {
            version = J.s(store.school(), "store_version");
        }
        String id = query.getOrDefault("id", "com.tordafen.tordafen");
        String html = "<!DOCTYPE html>\n<html lang=\"en\"><head><meta charset=\"utf-8\">"
                + "<title>School ERP - Apps on the store</title></head>\n<body>\n"
                + "<h1 itemprop=\"name\">School ERP</h1>\n"
                + "<div class=\"details\" data-package=\"" + esc(id) + "\">\n"
                + "<div class=\"title\">Current Version</div>\n"
                + "<div itemprop=\"softwareVersion\"> " + esc(version) + " </div>\n"
                + "</div>\n</body></html>\n";
        return Reply.html(html);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

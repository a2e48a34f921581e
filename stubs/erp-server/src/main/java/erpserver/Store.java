/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * The school's state: loaded from seed.json at start, kept in memory, read and changed by the
 * scripts. Lists are JSON arrays of flat objects, as in the seed; a few compact seed forms
 * (attendance day strings, timetable groups, payments over several months) are expanded into
 * one record each at load time.
 */
package erpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;

final class Store {
    final JsonObject root;
    final LocalDate loadedOn;
    /** Files the scripts received (uploads), by path relative to school_url. */
    final Map<String, StaticFiles.Blob> uploads = new LinkedHashMap<>();

    Store(JsonObject seed) {
        this.loadedOn = Dates.today();
        this.root = seed.deepCopy();
        resolveDates(root);
        expandAttendance("student_attendance", "student_session_id");
        expandAttendance("staff_attendance", "staff_id");
        expandTimetable();
        expandPayments();
    }

    static Store load(Path seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ load-time expansion

    private void resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("@")) {
                    en.setValue(new JsonPrimitive(Dates.resolve(v.getAsString(), loadedOn)));
                } else {
                    resolveDates(v);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("@")) {
                    a.set(i, new JsonPrimitive(Dates.resolve(v.getAsString(), loadedOn)));
                } else {
                    resolveDates(v);
                }
            }
        }
    }

    static String statusOfLetter(char c) {
        switch (Character.toUpperCase(c)) {
            case 'P': return "Present";
            case 'A': return "Absent";
            case 'L': return "Late";
            case 'E': return "Late with excuse";
            case 'V': return "Leave";
            case 'F': return "Half Day";
            case 'H': return "Holiday";
            default: return null;
        }
    }

    private void expandAttendance(String list, String idKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(list)) {
            if (!o.has("days")) {
                out.add(o);
                continue;
            }
            YearMonth ym = YearMonth.from(loadedOn).plusMonths(J.i(o, "month_offset"));
            String days = J.s(o, "days");
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                LocalDate date = ym.atDay(d);
                if (date.isAfter(loadedOn)) {
                    break;
                }
                String status = date.getDayOfWeek() == DayOfWeek.SUNDAY ? "Holiday"
                        : d <= days.length() ? statusOfLetter(days.charAt(d - 1)) : null;
                if (status != null) {
                    out.add(J.obj(idKey, J.s(o, idKey), "date", date.format(Dates.DAY), "status", status));
                }
            }
        }
        root.add(list, J.arr(out));
    }

    private void expandTimetable() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list("timetable")) {
            if (!g.has("periods")) {
                out.add(g);
                continue;
            }
            for (String day : J.strings(g, "days")) {
                for (JsonObject p : J.objects(g.getAsJsonArray("periods"))) {
                    JsonObject row = J.obj("class_id", J.s(g, "class_id"), "section_id", J.s(g, "section_id"), "day", day);
                    for (Entry<String, JsonElement> en : p.entrySet()) {
                        row.add(en.getKey(), en.getValue());
                    }
                    out.add(row);
                }
            }
        }
        root.add("timetable", J.arr(out));
    }

    private void expandPayments() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("fee_payments")) {
            if (!p.has("months")) {
                out.add(p);
                continue;
            }
            for (int m = 1; m <= 12; m++) {
                if (Dates.monthsContain(J.s(p, "months"), m)) {
                    JsonObject row = p.deepCopy();
                    row.remove("months");
                    row.addProperty("month", String.valueOf(m));
                    out.add(row);
                }
            }
        }
        root.add("fee_payments", J.arr(out));
    }

    // ------------------------------------------------------------------ generic list access

    JsonObject school() {
        JsonObject s = root.getAsJsonObject("school");
        if (s == null) {
            s = new JsonObject();
            root.add("school", s);
        }
        return s;
    }

    String schoolUrl() {
        String u = J.s(school(), "school_url");
        return u.endsWith("/") ? u : u + "/";
    }

    String session() {
        return J.s(school(), "school_session");
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            root.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    List<JsonObject> list(String name) {
        return J.objects(array(name));
    }

    List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject find(String name, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list(name)) {
            if (value.equals(J.s(o, key))) {
                return o;
            }
        }
        return null;
    }

    void add(String name, JsonObject o) {
        array(name).add(o);
    }

    int remove(String name, Predicate<JsonObject> p) {
        JsonArray a = array(name);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonObject() && p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** One more than the largest numeric value of the key in the list. */
    String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(J.s(o, key).trim()));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not count
            }
        }
        return String.valueOf(max + 1);
    }

    static void sortBy(List<JsonObject> rows, String key, boolean descending) {
        Comparator<JsonObject> c = Comparator.comparing(o -> J.s(o, key));
        rows.sort(descending ? c.reversed() : c);
    }

    // ------------------------------------------------------------------ lookups

    JsonObject student(String id) {
        return find("students", "student_id", id);
    }

    JsonObject studentBySession(String studentSessionId) {
        return find("students", "student_session_id", studentSessionId);
    }

    JsonObject staff(String id) {
        return find("staff", "staff_id", id);
    }

    JsonObject parent(String id) {
        return find("parents", "parent_id", id);
    }

    String className(String id) {
        return J.s(find("classes", "class_id", id), "class_name");
    }

    String sectionName(String id) {
        return J.s(find("sections", "section_id", id), "section_name");
    }

    String subjectName(String id) {
        return J.s(find("subjects", "subject_id", id), "subject_name");
    }

    String staffName(String id) {
        return J.s(staff(id), "name");
    }

    String staffTypeName(String id) {
        return J.s(find("staff_types", "staff_type_id", id), "staff_type_name");
    }

    boolean isTeacher(JsonObject staff) {
        return "teacher".equalsIgnoreCase(staffTypeName(J.s(staff, "staff_type_id")));
    }

    /** Staff photo as a path relative to school_url (the seed keeps bare names under uploads/staff_images/). */
    static String staffPhotoPath(JsonObject staff) {
        String p = J.s(staff, "photo");
        return p.isEmpty() || p.contains("/") ? p : "uploads/staff_images/" + p;
    }

    /** Students of a class and section in the current session; "all" or "" matches every value. */
    List<JsonObject> studentsOf(String classId, String sectionId) {
        List<JsonObject> out = filter("students", s ->
                (isAllValue(classId) || classId.equals(J.s(s, "class_id")))
                        && (isAllValue(sectionId) || sectionId.equals(J.s(s, "section_id"))));
        out.sort(Comparator.comparing((JsonObject s) -> J.s(s, "class_id"))
                .thenComparing(s -> J.s(s, "section_id"))
                .thenComparingInt(s -> J.i(s, "roll_no")));
        return out;
    }

    static boolean isAllValue(String v) {
        return v == null || v.trim().isEmpty() || v.trim().equalsIgnoreCase("all");
    }

    /** A path relative to school_url as an absolute URL; absolute URLs pass unchanged. */
    String absolute(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return schoolUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The login record (users list) of a role's id, e.g. ("teacher", "11"). */
    JsonObject userOf(String role, String refId) {
        for (JsonObject u : list("users")) {
            if (role.equalsIgnoreCase(J.s(u, "role")) && refId.equals(J.s(u, "ref_id"))) {
                return u;
            }
        }
        return null;
    }
}

/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * Date helpers: the server's current date, the lenient y-M-d parsing the app's date pickers need,
 * and the relative dates ("@today-3", "@today-11y", "@month-1:05") the seed may use.
 */
package erpserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Dates {
    private Dates() {
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static LocalDate today() {
        return LocalDate.now();
    }

    static String todayStr() {
        return today().format(DAY);
    }

    static String nowStr() {
        return LocalDateTime.now().withNano(0).format(STAMP);
    }

    private static final Pattern YMD = Pattern.compile("^\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2}).*");
    private static final Pattern DMY = Pattern.compile("^\\s*(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4}).*");

    /** Parses "2026-12-5", "2026-12-05", "2026-12-05 10:00:00" or "05-12-2026"; null when it is none of these. */
    static LocalDate parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            Matcher m = YMD.matcher(s);
            if (m.matches()) {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
            m = DMY.matcher(s);
            if (m.matches()) {
                return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Normalises a lenient date to yyyy-MM-dd; returns the input when it does not parse. */
    static String norm(String s) {
        LocalDate d = parse(s);
        return d == null ? s : d.format(DAY);
    }

    /** True when the date lies within [from, to]; a missing bound does not limit. */
    static boolean within(String date, String from, String to) {
        LocalDate d = parse(date);
        if (d == null) {
            return false;
        }
        LocalDate f = parse(from);
        LocalDate t = parse(to);
        return (f == null || !d.isBefore(f)) && (t == null || !d.isAfter(t));
    }

    /**
     * The month "01".."12" (or "1".."12") as a year-month: its most recent occurrence that does
     * not lie after the current month. Null when the text is not a month number.
     */
    static YearMonth recentMonth(String month) {
        int m = J.toInt(month);
        if (m < 1 || m > 12) {
            return null;
        }
        YearMonth now = YearMonth.from(today());
        YearMonth ym = YearMonth.of(now.getYear(), m);
        return ym.isAfter(now) ? ym.minusYears(1) : ym;
    }

    /** The fee month of the session, counted from April (1 = April ... 12 = March). */
    static int feeMonthOf(LocalDate d) {
        return (d.getMonthValue() + 8) % 12 + 1;
    }

    private static final Pattern REL = Pattern.compile("^@today(?:([+-]\\d+)(y|d)?)?(\\s+\\d{1,2}:\\d{2}(?::\\d{2})?)?$");
    private static final Pattern REL_MONTH = Pattern.compile("^@month([+-]\\d+)?:(\\d{1,2})(\\s+\\d{1,2}:\\d{2}(?::\\d{2})?)?$");

    /** Resolves a relative seed date; returns the input unchanged when it is not one. */
    static String resolve(String s, LocalDate today) {
        if (s == null || !s.startsWith("@")) {
            return s;
        }
        Matcher m = REL.matcher(s);
        if (m.matches()) {
            LocalDate d = today;
            if (m.group(1) != null) {
                int n = Integer.parseInt(m.group(1).replace("+", ""));
                d = "y".equals(m.group(2)) ? d.plusYears(n) : d.plusDays(n);
            }
            return d.format(DAY) + (m.group(3) == null ? "" : m.group(3));
        }
        m = REL_MONTH.matcher(s);
        if (m.matches()) {
            int off = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            YearMonth ym = YearMonth.from(today).plusMonths(off);
            int day = Math.min(Integer.parseInt(m.group(2)), ym.lengthOfMonth());
            return ym.atDay(day).format(DAY) + (m.group(3) == null ? "" : m.group(3));
        }
        return s;
    }

    /** Inclusive day count between two dates, at least 1; "" when they do not parse. */
    static String days(String from, String to) {
        LocalDate f = parse(from);
        LocalDate t = parse(to);
        if (f == null || t == null) {
            return "";
        }
        long n = java.time.temporal.ChronoUnit.DAYS.between(f, t) + 1;
        return String.valueOf(Math.max(1, n));
    }

    /** Whether a "1-12" / "4,9" / "3" month list contains the month. */
    static boolean monthsContain(String spec, int month) {
        if (spec == null) {
            return false;
        }
        for (String part : spec.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            int dash = part.indexOf('-');
            if (dash > 0) {
                int a = J.toInt(part.substring(0, dash));
                int b = J.toInt(part.substring(dash + 1));
                if (month >= a && month <= b) {
                    return true;
                }
            } else if (J.toInt(part) == month) {
                return true;
            }
        }
        return false;
    }
}

package io.selvedex.sdk.version;

public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Compares dotted versions part by part as numbers ("2.3.0.0" &lt; "2.10"); missing parts count as
     * 0 and a non-numeric part as 0. Negative, zero or positive like compareTo.
     */
    public static int compare(String a, String b) {
        // split takes a regex, so the dot is escaped. An empty string gives one part, which reads
        // as 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // E.g. "1.2" and "1.2.0" compare equal, since the shorter version runs out as zeros.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // Parts are trimmed first. A part beyond int range also reads as 0.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

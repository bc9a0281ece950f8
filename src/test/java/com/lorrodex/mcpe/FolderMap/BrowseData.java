package com.lorrodex.mcpe.FolderMap;

import org.json.JSONObject;

/**
 * Content for the browse tests: per type and language, items named "<TYPE> <LANG> <n>" with
 * descending dates (item 1 newest), likes rising with n, and downloads (n * 5) mod 13 (up to 12
 * items: by downloads 5, 10, 2, 7, 12, 4, 9, 1, 6, 11, 3, 8), so each order differs. Map 3 costs
 * 50 coins; the rest are free.
 */
public final class BrowseData {
    /**
     * Static helpers only; never instantiated.
     */
    private BrowseData() {
    }

    /** The Firestore JSON: for each type, `count` items in ENG (filter alternating between the
     * type's two categories) and two in ESP, the _COMPLICATED documents and the uploaders. */
    public static String json(int count, String... types) {
        // JSONObject.put declares the checked JSONException, so it is rethrown unchecked.
        try {
            JSONObject root = new JSONObject();
            JSONObject users = new JSONObject();
            // Item n's uploader is "uploader" + n. The two ESP items point to uploader1 and
            // uploader2, which exist only when count is at least 2.
            for (int n = 1; n <= count; n++) {
                users.put("uploader" + n, new JSONObject().put("name", "Uploader " + n)
                        .put("profileImage", "file:///nowhere/user.png").put("description", "Builds things"));
            }
            root.put("USERS", users);
            for (String type : types) {
                root.put("ENG_" + type, items(type, "ENG", count));
                root.put("ESP_" + type, items(type, "ESP", 2));
                JSONObject complicated = new JSONObject();
                // Description and download URL exist only for ENG items. For example, MAP item 3
                // is "engmap3", titled "MAP ENG 3".
                for (int n = 1; n <= count; n++) {
                    complicated.put(id(type, "ENG", n), new JSONObject()
                            .put("description", "About " + title(type, "ENG", n))
                            .put("downloadUrl", "https://files.invalid/" + id(type, "ENG", n)));
                }
                root.put(type + "_COMPLICATED", complicated);
            }
            return root.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The two categories items alternate between (odd n the first). */
    public static String[] categories(String type) {
        switch (type) {
            case "MAP": return new String[]{"BUILD", "PVP"};
            case "MOD": return new String[]{"MOB", "ITEMS"};
            case "SEED": return new String[]{"MOUNTAIN", "CAVE"};
            case "SKIN": return new String[]{"BOY", "GIRL"};
            // Any type not named above gets these two categories.
            default: return new String[]{"BY16", "BY32"};
        }
    }

    public static String id(String type, String lang, int n) {
        return lang.toLowerCase() + type.toLowerCase() + n;
    }

    public static String title(String type, String lang, int n) {
        return type + " " + lang + " " + n;
    }


    private static JSONObject items(String type, String lang, int count) throws Exception {
        JSONObject items = new JSONObject();
        for (int n = 1; n <= count; n++) {
            JSONObject item = new JSONObject()
                    .put("title", title(type, lang, n))
                    .put("thumbnail", "file:///nowhere/" + n + ".png")
                    .put("date", String.format("2024-%02d-%02d 12:00:00", 12 - n / 28, 28 - n % 28))
                    .put("likes", n)
                    .put("downloads", n * 5 % 13)
                    .put("version", "1." + n)
                    .put("user", "uploader" + n)
                    .put("fileSize", 1000L * n)
                    .put("price", type.equals("MAP") && n == 3 ? 50 : 0)
                    .put("filter", categories(type)[(n + 1) % 2]);
            if (type.equals("MOD")) item.put("type", ".mcaddon");
            // Item 2's seed is "-123452", which the detail test looks for.
            if (type.equals("SEED")) item.put("seed", "-12345" + n);
            if (type.equals("SKIN")) item.put("model", "file:///nowhere/skin" + n + ".png").put("color", "hot_blue");
            items.put(id(type, lang, n), item);
        }
        return items;
    }
}

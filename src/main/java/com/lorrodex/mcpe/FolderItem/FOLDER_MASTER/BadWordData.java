package com.lorrodex.mcpe.FolderItem.FOLDER_MASTER;

import java.util.ArrayList;

/**
 * Words that keep a video title out of the home carousel. Words are lower case, since titles are
 * lower-cased before they are matched.
 */
public class BadWordData {

    private final ArrayList<BadWordItem> badWordItems = new ArrayList<>();

    public BadWordData() {
        // Every entry is tagged "ENG", but getBadWordList drops the tag, so each word applies
        // whatever the title's language.
        badWordItems.add(new BadWordItem("ENG", "porn"));
        badWordItems.add(new BadWordItem("ENG", "nsfw"));
        badWordItems.add(new BadWordItem("ENG", "sex"));
        badWordItems.add(new BadWordItem("ENG", "nude"));
        badWordItems.add(new BadWordItem("ENG", "hentai"));
    }

    /**
     * A new list on each call, in the order above.
     */
    public ArrayList<String> getBadWordList() {
        ArrayList<String> badWordList = new ArrayList<>();
        // Only the word strings are copied out, so changing the returned list leaves the stored
        // items alone.
        for (BadWordItem badWordItem : badWordItems) {
            badWordList.add(badWordItem.getBadWord());
        }
        return badWordList;
    }
}

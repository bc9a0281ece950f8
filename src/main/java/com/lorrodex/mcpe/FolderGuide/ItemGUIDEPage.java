package com.lorrodex.mcpe.FolderGuide;

public class ItemGUIDEPage {
    private String text;
    private String image;

    /**
     * Holds one guide page: its HTML text and its image URL.
     */
    public ItemGUIDEPage(String text, String image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null when no image is set, and a URL without "?alt=media" (not a Firebase Storage
     * download URL) as it is.
     */
    public String getImage() {
        if (image == null) {
            return null;
        } else if (!image.contains("?alt=media")) {
            return image;
        } else {
            // Rewrites a Firebase Storage download URL into a direct storage URL
            return image
                    .substring(0, image.indexOf("?alt=media"))
                    .replace("firebasestorage", "storage")
                    .replace("/v0/b", "/")
                    .replace("%2F", "/")
                    .replace(".com//", ".com/")
                    .replace(".com/o", ".com");
        }
    }

    public void setImage(String image) {
        this.image = image;
    }
}

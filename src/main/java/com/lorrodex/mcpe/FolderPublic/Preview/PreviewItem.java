/*
 * Holds one image URL and, when read, rewrites storage download URLs that contain "?alt=media"
 * into a shorter storage-host path, returning other strings unchanged.
 */
package com.lorrodex.mcpe.FolderPublic.Preview;

public class PreviewItem {

    private String image;

    public PreviewItem(){}

    public PreviewItem(String image) {
        this.image = image;
    }

    public String getImage() {
        // Everything from "?alt=media" on is cut before the rewrites; image must be non-null here.
        if (image.contains("?alt=media")) {
            return image.substring(0, image.indexOf("?alt=media"))
                    .replace("firebasestorage", "storage")
                    .replace("/v0/b", "/")
                    .replace("%2F", "/")
                    .replace(".com//", ".com/")
                    .replace(".com/o", ".com");

        } else {
            return image;
        }
    }

    public void setImage(String image) {
        this.image = image;
    }
}

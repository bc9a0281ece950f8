/*
 * Holds one map entry: its name, an image string, its DocumentFile, a size in bytes and a
 * last-modified time in milliseconds. daysAgoSort orders entries newest first. getFileSizeString
 * turns a byte count into text using whole 1024-based units.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment.Items;

import androidx.documentfile.provider.DocumentFile;

import java.util.Comparator;
import java.util.Date;

public class MapChooserItem {

    private String mapName;
    private String fileImage;
    private DocumentFile documentFile;

    private long fileSize;
    private long fileLastModified;
    /**
     * Comparing o2 with o1 gives descending order; entries modified at 2000 ms and 1000 ms sort as
     * 2000 first.
     */
    public static Comparator<MapChooserItem> daysAgoSort = (o1, o2) -> {
        return o2.getFileLastModified().compareTo(o1.getFileLastModified());
    };

    /**
     * The size is not set here; it stays 0 until setFileSize is called.
     */
    public MapChooserItem(String mapName, String fileImage, long lastModified, DocumentFile documentFile) {
        this.mapName = mapName;
        this.fileImage = fileImage;
        this.documentFile = documentFile;
        this.fileLastModified = lastModified;
    }
    /**
     * Formats the argument, not the size field, and integer division drops the remainder: 1536
     * gives "1 KB", 1048575 gives "1023 KB" and 5368709120 gives "5 GB".
     */
    public String getFileSizeString(long fileSize) {
        if (fileSize < 1024) {
            return fileSize + " bytes";
        } else if (fileSize < 1048576) {
            return fileSize / 1024 + " KB";
        } else if (fileSize < 1073741824) {
            return fileSize / 1048576 + " MB";
        } else {
            return fileSize / 1073741824 + " GB";
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Builds a new Date from the stored milliseconds on each call.
     */
    public Date getFileLastModified() {
        return new Date(fileLastModified);
    }

    public long getFileLastModified1() {
        return fileLastModified;
    }

    public void setFileLastModified(long fileLastModified) {
        this.fileLastModified = fileLastModified;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getFileImage() {
        return fileImage;
    }

    public void setFileImage(String fileImage) {
        this.fileImage = fileImage;
    }
}

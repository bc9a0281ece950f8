/*
 * Holds one banner as a pair of strings, a color code and a design code. Both are set in the
 * constructor and can be replaced through the setters, which do no validation or null checks.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

public class BannerItem {
    private String colorCode;
    private String designCode;

    public BannerItem(String colorCode, String designCode) {
        this.colorCode = colorCode;
        this.designCode = designCode;
    }
    
    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getDesignCode() {
        return designCode;
    }

    public void setDesignCode(String designCode) {
        this.designCode = designCode;
    }
}

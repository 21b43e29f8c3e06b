package com.mitanix.dragonmerge.model;

public class UpdateInfo {
    public String updateTitle;
    public String updateContent;
    public String cancelBtnText;
    public String confirmBtnText;
    public String apkUrl;
    /**
     * 0 means no update. Any value above 0 opens the update screen, and 2 also sets force.
     */
    public int update = 0;
    public String referrer;
    public String config;
    /**
     * Set by UpdateAppUtils on each answer: true when the server returns update 2.
     */
    public boolean force = false;
}

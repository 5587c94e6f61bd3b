/*
 * Holds one followed source as a plain Gson-mapped record. The SerializedName keys match the JSON
 * used by the server list and the preference cache. SubscribeManager keys its map by sourceId. The
 * detail screen also builds instances by hand from its intent data when a follow succeeds.
 */
package com.ss.android.application.article.subscribe;

public class SubscribeSource {

    @com.google.gson.annotations.SerializedName("description")
    private String description;
    @com.google.gson.annotations.SerializedName("icon_url")
    private String iconUrl;
    /**
     * Used as the map key in SubscribeManager; sources with equal ids replace one another.
     */
    @com.google.gson.annotations.SerializedName("source_id")
    private long sourceId;
    @com.google.gson.annotations.SerializedName("source_name")
    private String sourceName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}

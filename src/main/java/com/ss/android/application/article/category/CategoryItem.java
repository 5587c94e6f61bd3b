/*
 * Data holder for one category. The shorter constructors chain to the full one, defaulting icon
 * and description to "", link to null, style to "default" and extra to "". Equality compares ids
 * only, so two items with the same id but different names are equal. The argument's id must be
 * non-null.
 */
package com.ss.android.application.article.category;

public class CategoryItem {
    public String description;
    public String extra;
    public String iconUrl;
    public String id;
    public boolean locked = false;
    public String link;
    public String name;
    public int order;
    public boolean recommended = false;
    public boolean hidden = false;
    public boolean removable = false;
    public boolean sticky = false;
    public String style = "default";

    public CategoryItem(String id, String name) {
        this(id, name, "", "", null);
    }

    public CategoryItem(String id, String name, String iconUrl, String description, String link) {
        this(id, name, iconUrl, description, link, "default", "");
    }

    public CategoryItem(String id, String name, String iconUrl, String description, String link, String style, String extra) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.description = description;
        this.link = link;
        this.style = style;
        this.extra = extra;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CategoryItem)) {
            return false;
        }
        return ((CategoryItem) obj).id.equals(this.id);
    }
}

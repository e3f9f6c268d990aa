package com.jalmetec.mioshow.beans;

/**
 * The theme the wall reply offers; id is later sent as theme_id to list its effects.
 */
public class ThemeSpec extends ResultData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

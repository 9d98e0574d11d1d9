/*
 * Holds the hover card's page URL, which DetailCardView loads.
 */
package com.veltanex.model;

public class HoverDetail {
    private final String url;

    public HoverDetail(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}

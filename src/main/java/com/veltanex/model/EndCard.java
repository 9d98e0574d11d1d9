/*
 * Holds the end card's page URL, which DetailCardView loads.
 */
package com.veltanex.model;

public class EndCard {
    private final String url;

    public EndCard(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}

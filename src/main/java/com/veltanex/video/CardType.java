/*
 * Kind picks which page DetailCardView loads: end card or hover detail.
 */
package com.veltanex.video;

public final class CardType {
    public enum Kind { END_CARD, HOVER_DETAIL }

    private CardType() {
    }
}

/*
 * Lists outside actions: opening a review page, liking, and posting text, optionally with a URL.
 */
package com.caltebex.space;

public interface URLNavigator {
    void openReviewPage();

    void likeOnFB();

    void twit(String text);

    void twit(String text, String url);
}

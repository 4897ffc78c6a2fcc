/*
 * Sends the player out of the game through Android intents: a view intent for the app's store
 * listing, built from the running package name, and a plain-text share sheet.
 */
package com.caltebex.space;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page and shares through Android intents.
 */
public class AndroidURlNavigator implements URLNavigator {

    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";

    private final Activity activity;

    public AndroidURlNavigator(Activity activity) {
        this.activity = activity;
    }

    private String appPage() {
        // Uses the running package name, so the link follows whatever app id is installed.
        return STORE_PAGE_URL + activity.getPackageName();
    }

    @Override
    public void openReviewPage() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPage())));
    }

    @Override
    public void likeOnFB() {
        // Opens the same store listing as openReviewPage.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPage())));
    }

    @Override
    public void twit(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default; the share text is the only extra.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void twit(String text, String url) {
        // The URL is appended after a single space and sent as part of the same text extra.
        twit(text + " " + url);
    }
}

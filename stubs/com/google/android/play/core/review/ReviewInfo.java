/* Stand-in for Play in-app review (com.google.android.play.core), which no registry serves: its flows complete at once, as when the player closes the review card. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}

/* Stand-in for the YouTube player API (it needs the YouTube app): the result of a failed start. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}

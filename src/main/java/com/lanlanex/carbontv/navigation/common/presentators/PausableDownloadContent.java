package com.lanlanex.carbontv.navigation.common.presentators;

/**
 * Screens implement this to pause, resume or cancel their downloads as they are shown, hidden or
 * destroyed.
 */
public interface PausableDownloadContent {
	/**
	 * This should only happened when a screen goes out of view to save consumption of data for
	 * non visible elements
	 */
	void pauseContentDownload();

	/**
	 * Always execute this when a screen is destroyed
	 */
	void cancelContentDownload();

	/**
	 * Call this whenever the screen goes back into view
	 */
	void resumeContentDownload();
}

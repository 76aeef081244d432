/*
 * Holds only static pixel constants for the book texture and its on-screen positions; nothing here
 * computes or draws.
 */
package dev.cyrero.bookbackup.client;

/**
 * Pixel geometry of the book texture and its on-screen layout.
 */
public final class BookLayout {
	public static final int WIDTH = 272, HEIGHT = 180;
	public static final int TEX_W = 512, TEX_H = 256;
	/**
	 * Pages are 126 apart (141 − 15), so the 116-wide left page ends at 131 and leaves a 10-pixel
	 * gutter before the right page.
	 */
	public static final int LEFT_PAGE_X = 15, RIGHT_PAGE_X = 141, PAGE_W = 116, PAGE_H = 156;
	public static final int PAGE_Y = 18;
	public static final int HEADER_Y = 0, SEPARATOR_Y = 12, BELOW_HEADER_Y = 22, TEXT_ONLY_Y = -4;

	public static final int[] NAMEPLATE = {0, 180, 140, 31};
	public static final int[] SEPARATOR = {140, 180, 110, 3};
	public static final int[] LOCK = {250, 180, 16, 16};
	public static final int[] NEW_DOT = {140, 197, 8, 8};
	public static final int[] ARROW_NEXT = {272, 0, 18, 10};
	public static final int[] ARROW_PREV = {272, 10, 18, 10};
	public static final int[] ARROW_BACK = {308, 0, 18, 9};
	/**
	 * ARROW_HOVER_DU matches the 18-pixel width in the arrow arrays, just as BUTTON_HOVER_DU
	 * matches the 11-pixel button width.
	 */
	public static final int ARROW_HOVER_DU = 18;
	public static final int[] IMAGE_FRAME = {405, 149, 106, 106};
	public static final int[] SEARCH_BAR = {140, 183, 99, 14};
	public static final int SEARCH_X = 153, SEARCH_Y = 170;
	public static final int[] BUTTON_HISTORY = {330, 31, 11, 11};
	public static final int[] BUTTON_ADVANCEMENTS = {330, 20, 11, 11};
	public static final int[] BUTTON_MARK_READ = {308, 31, 11, 11};
	public static final int BUTTON_HOVER_DU = 11;
	public static final int BUTTONS_X = 20, BUTTONS_Y = 119, BUTTONS_Y_NO_PROGRESS = 155, BUTTONS_STEP = 15;
	// Bottom anchors.
	public static final int MARK_READ_X = 272, MARK_READ_Y = 163;
	// The page arrows and the back arrow.
	public static final int NEXT_X = 258, PREV_X = -4, ARROW_Y = 174;
	public static final int BACK_X = 127, BACK_Y = 175;

	/**
	 * Private so this constant holder is never instantiated.
	 */
	private BookLayout() {
	}
}

package com.gartenix.fm.util;

import com.gartenix.aafoundation.model.User;

/**
 * App-wide settings and state, and the broadcast actions and extra keys the screens, the player
 * service and the receivers share.
 */
public class AppConfig {

	/**
	 * Senders and receivers match on these exact strings, so both sides must use these fields.
	 */
	public static String keyPlayingReceiver = "com.gartenix.fm.PLAYING";
	public static String keyUpdateReceiver = "com.gartenix.fm.UPDATE";
	public static String keyJumpReceiver = "com.gartenix.fm.JUMP";
	public static String keyMessageReceiver = "com.gartenix.fm.MESSAGE";

	/**
	 * Extra keys inside those broadcasts.
	 */
	public static String keyIsPlaying = "isPlaying";
	public static String keyProgress = "progress";
	public static String keyDuration = "duration";

	/** The session string from the Session reply, sent as "s" with every request. */
	public static String sessionId;
	/** The push device token. */
	public static String userToken;
	/** The logged-in user, or null for a guest. */
	public static User currentUser;
	/** The region code of the located city. */
	public static String currentCity;
	/** The region id whose cached radios the playing list came from. */
	public static String currentRegionId;
	public static String currentTitle;
	/** The list the playing radio came from: 1 region, 3 recommend, 4 my favourites, 5 recent. */
	public static int playlistSource;
	/** The index of the playing radio in that list. */
	public static int playIndex;

	/**
	 * These stay 0 until they are set; dpToPx falls back to the system density while density is 0.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	/**
	 * Coordinates read 0.0 until a location is stored.
	 */
	public static double latitude;
	public static double longitude;
}

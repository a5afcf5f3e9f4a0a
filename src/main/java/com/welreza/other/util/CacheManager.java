package com.welreza.other.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last good JSON of each store screen, so the screens can show it offline. A screen
 * with nothing cached gets "".
 */
public class CacheManager {

	private SharedPreferences preferences;

	private CacheManager(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("bookstore_cache", Context.MODE_PRIVATE);
	}

	/**
	 * The system keeps one SharedPreferences per name, so every manager reads the same cache.
	 */
	public static CacheManager getInstance(Context context) {
		return new CacheManager(context);
	}

	private void save(String key, String json) {
		preferences.edit().putString(key, json).commit();
	}

	public String getHomeJson() {
		return preferences.getString("home", "");
	}

	public void saveHomeJson(String json) {
		save("home", json);
	}

	public String getClassicCache() {
		return preferences.getString("classic", "");
	}

	public void saveClassicCache(String json) {
		save("classic", json);
	}

	public String getRankingJson() {
		return preferences.getString("ranking", "");
	}

	public void saveRankingJson(String json) {
		save("ranking", json);
	}

	public String getRecommendCache() {
		return preferences.getString("recommend", "");
	}

	public void saveRecommendCache(String json) {
		save("recommend", json);
	}
}

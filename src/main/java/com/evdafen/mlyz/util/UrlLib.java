/*
 * Builds GET URLs for one JSON endpoint. Each public factory fixes the parameter names that go
 * with its arguments and passes them, in turn with their values, to build. build appends the view
 * first, then every value that is not null, URL-encoded as UTF-8. For example, VersionCreate("v",
 * "android", null) gives API_URL + "?view=v&os=android". The view itself is appended unencoded, so
 * callers pass one that needs no escaping.
 */
package com.evdafen.mlyz.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the tourism API's request URLs: the view, then each argument that is not null as
 * name=value.
 */
public class UrlLib {

	/**
	 * Every factory starts from this base, so changing it moves all requests at once.
	 */
	public static final String API_URL = "http://api.tourguide.example/json.do";

	public static String UrlCreating(String view, String ccid, String page, String keys, String ssid,
			String type, String cdid, String city) {
		return build(view, "ccid", ccid, "page", page, "keys", keys, "ssid", ssid, "type", type,
				"cdid", cdid, "city", city);
	}

	public static String UrlCreating(String view, String level, String rcmd, String page, String keys) {
		return build(view, "level", level, "rcmd", rcmd, "page", page, "keys", keys);
	}

	public static String UrlCreating(String view, String lvlid) {
		return build(view, "lvlid", lvlid);
	}

	public static String UrlCreate(String view, String level, String rcmd, String page, String lng,
			String lat, String keys) {
		return build(view, "level", level, "rcmd", rcmd, "page", page, "lng", lng, "lat", lat,
				"keys", keys);
	}

	public static String VersionCreate(String view, String os, String version) {
		return build(view, "os", os, "version", version);
	}

	public static String BaiduCoordationCreate(String view, String lng, String lat) {
		return build(view, "lng", lng, "lat", lat);
	}

	public static String cityWeatherCreate(String view, String city, String lng, String lat) {
		return build(view, "city", city, "lng", lng, "lat", lat);
	}

	/**
	 * @param pairs names and values in turn; a null value leaves its name out
	 */
	private static String build(String view, String... pairs) {
		StringBuilder url = new StringBuilder(API_URL).append("?view=").append(view);
		try {
			// Names sit at even indexes and values at odd ones, so the pair count must be even, or
			// pairs[i + 1] throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] != null) {
					// Only the value is encoded, so a name like "keys" must already be URL-safe.
					// An empty string is not null, so it still gives "&keys=".
					url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only wraps a checked exception that
			// is not expected to occur.
			throw new RuntimeException(e);
		}
		return url.toString();
	}
}

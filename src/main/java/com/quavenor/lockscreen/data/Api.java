/*
 * Builds request addresses for the image server and the user-center server, and rewrites the page
 * numbers and sizes inside them. Both base addresses can be replaced through system properties.
 * Every builder appends a resource path to one of them, and most end the last segment with ".do".
 * Paged listings carry their position in the path as <zero-based page>/<page size>.do, which
 * changeUriPageNo and changeUriPageSize edit in place. replaceQueryParameter and the
 * getPageNo/getPageSize readers work on query parameters instead, backed by one shared,
 * lock-guarded parser.
 */
package com.quavenor.lockscreen.data;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import java.util.ArrayList;
import java.util.List;

public class Api {

	private static final String TAG = "Api";

	/**
	 * Query parameter names read by getPageNo and getPageSize.
	 */
	private static final String PARAM_PAGE_NO = "pn";
	private static final String PARAM_PAGE_SIZE = "ps";

	private static final String END_URI = ".do";
	/**
	 * Appended by getCommentsUri as a fixed tail in place of a page and size pair.
	 */
	private static final String MAX_PAGE = "0/999";

	// A setting (system property) points the servers elsewhere; the given address is the default.
	public static final Uri BASE_URI = Uri.parse(System.getProperty(
			"lockscreen.api.base", "http://203.0.113.43:8080/imagebase-searcher/"));

	public static final Uri URI_COMMENTS = Uri.parse("cat/detail");

	public static final Uri URI_HOTTEST = Uri.parse("image/hotest");
	public static final Uri URI_LATEST = Uri.parse("image/newest");

	public static final String URI_CATEGORY_LIST = "cat/getAllCatName";
	public static final String URI_CATEGORY_HOTTEST = "image/cathotest";
	public static final String URI_CATEGORY_NEWEST = "image/catnewest";

	public static final Uri URI_NG_CHANNEL_INDEX_AD = Uri
			.parse("dir/ngchannel/index-adv");

	private static final String ADD_COMMENT_URI = "addEvaluate";

	private static final String POST_USER_BEHAVIOR_URI = "usr/addUsrBehavior";

	private static final String PRISE_COMMENT_URI = "addApprove";

	// evaluate
	public static final String PARAM_PHONE_IMEI = "phoneImei";
	public static final String PARAM_EVALUATE = "evaluate";
	public static final String PARAM_RES_ID = "rid";
	public static final String PARAM_CAT_ID = "cid";

	// sns
	public static final String PARAM_SHARE = "share";
	public static final String PARAM_CLICK = "click";
	public static final String PARAM_DOWNLOAD = "download";
	public static final String PARAM_LIKE = "like";

	// prise
	public static final String PARAM_EVALUATE_ID = "evaluateId";

	// user
	private static final String ADD_USER_URI = "addUserInfo";
	private static final String GET_USER_INFO_URI = "getUserInfo/";

	// theme
	public static final String PARAM_MORE_THEME = "moreApk";
	public static final String PARAM_THEME_CUT = "moreCut";

	// userInfo
	public static final String USER_NAME = "userName";
	public static final String USER_ICON = "icon";
	public static final String USER_GENDER = "gender";
	public static final String USER_CREDIT = "credit";
	public static final String USER_EXPERIENCE = "exp";
	public static final String USER_ID = "userId";

	public static final String PARAM_IMAGE_ID = "imageId";

	public static final String GET_XY = "getXY";

	private static final String ALTER_CREDIT_URI = "alterCredit";

	private static final String ADD_EXP_URI = "addExp";

	public static final Uri BASE_USER_CENTER_URI = Uri.parse(System.getProperty(
			"lockscreen.api.uc", "http://203.0.113.42:8089/imagebase-uc/uc/"));

	/**
	 * A single instance shared by all callers. parseUrl stores state in it, so every use must hold
	 * its lock, as replaceQueryParameter does.
	 */
	private static final UrlQuerySanitizer sUrlQueryParser = createUrlQueryParser();

	private static UrlQuerySanitizer createUrlQueryParser() {
		UrlQuerySanitizer uqs = new UnicodeUrlQuerySanitizer();
		// Accepts every parameter name and keeps any value except one containing NUL, so the
		// rebuilt query loses nothing else.
		uqs.setAllowUnregisteredParamaters(true);
		UrlQuerySanitizer.ValueSanitizer vs = UrlQuerySanitizer
				.getAllButNulLegal();
		uqs.setUnregisteredParameterValueSanitizer(vs);
		return uqs;
	}

	
	/**
	 * Rebuilds the query from scratch, replacing the value of every parameter called name and
	 * keeping the others in order; if none matches, name=value is appended. Example: ?a=1&pn=2
	 * with pn and 5 gives ?a=1&pn=5, while ?a=1 gives ?a=1&pn=5.
	 */
	public static Uri replaceQueryParameter(Uri uri, String name, String value) {
		// The lock spans both parse and read-back, so another thread cannot swap the parsed
		// parameters in between.
		synchronized (sUrlQueryParser) {
			String uriString = uri.toString();
			sUrlQueryParser.parseUrl(uriString);
			Uri.Builder builder = uri.buildUpon();
			// Clears the original query so that only the parameters re-added below remain.
			builder.query("");
			boolean found = false;
			for (UrlQuerySanitizer.ParameterValuePair pvp : sUrlQueryParser
					.getParameterList()) {
				if (!found) {
					found = name.equals(pvp.mParameter);
				}
				builder.appendQueryParameter(pvp.mParameter,
						name.equals(pvp.mParameter) ? value : pvp.mValue);
			}
			if (!found) {
				builder.appendQueryParameter(name, value);
			}
			return builder.build();
		}
	}

	/**
	 * pt is written into the path as given, so it must already be the zero-based segment, unlike
	 * the get*Uri builders, which subtract one.
	 */
	public static Uri changeUriPageNo(Uri original, int pt) {
		return replaceQueryPageNo(original, pt);
	}

	public static Uri changeUriPageSize(Uri original, int ps) {
		return replaceQueryPageSize(original, String.valueOf(ps));
	}

	/**
	 * Replaces the second-to-last path segment. For .../moreApk/0/20.do and 3, endString is /20.do
	 * and startString is .../moreApk/, giving .../moreApk/3/20.do. The string needs at least two
	 * slashes.
	 */
	private static Uri replaceQueryPageNo(Uri original, int pt) {
		String oriString = original.toString();
		String endString = oriString.substring(oriString.lastIndexOf("/"));
		String beforString = oriString.substring(0, oriString.lastIndexOf("/"));
		String startString = beforString.substring(0,
				beforString.lastIndexOf("/") + 1);
		StringBuilder buider = new StringBuilder(startString);
		buider.append(pt).append(endString);
		return Uri.parse(buider.toString());
	}

	/**
	 * Replaces the last segment with the size plus .do, so .../moreApk/0/20.do with 10 becomes
	 * .../moreApk/0/10.do.
	 */
	private static Uri replaceQueryPageSize(Uri original, String ps) {
		String oriString = original.toString();
		String beforString = oriString.substring(0,
				oriString.lastIndexOf("/") + 1);
		StringBuilder buider = new StringBuilder(beforString);
		buider.append(ps).append(END_URI);
		return Uri.parse(buider.toString());
	}

	/**
	 * Reads pn from the query and defaults to 1 when it is absent or empty; a non-numeric value
	 * throws NumberFormatException. The path-paged addresses built here carry no pn, so they read
	 * as 1.
	 */
	public static int getPageNo(Uri uri) {
		String ps = uri.getQueryParameter(PARAM_PAGE_NO);
		return (ps == null || ps.length() == 0) ? 1 : Integer.parseInt(ps);
	}

	/**
	 * Same rule for ps, with the same default of 1.
	 */
	public static int getPageSize(Uri uri) {
		String ps = uri.getQueryParameter(PARAM_PAGE_SIZE);
		return (ps == null || ps.length() == 0) ? 1 : Integer.parseInt(ps);
	}

	public static String getCommentsUri(long rid) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_COMMENTS.toString()).buildUpon();
		buider.appendPath(String.valueOf(rid));
		buider.appendPath(MAX_PAGE + END_URI);
		return buider.toString();
	}

	/**
	 * pageNo is one-based, so pageNo 1 and pageSize 20 give base + image/hotest/0/20.do.
	 */
	public static String getHottestUri(int pageNo, int pageSize) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_HOTTEST.toString()).buildUpon();
		buider.appendPath(String.valueOf(pageNo - 1));
		buider.appendPath(String.valueOf(pageSize) + END_URI);
		return buider.toString();
	}

	public static String getLatestUri(int pageNo, int pageSize) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_LATEST.toString()).buildUpon();
		buider.appendPath(String.valueOf(pageNo - 1));
		buider.appendPath(String.valueOf(pageSize) + END_URI);
		return buider.toString();
	}
	
	public static Uri getMoreThemeUri(int pageNo, int pageSize) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_USER_CENTER_URI,
				Api.PARAM_MORE_THEME).buildUpon();
		buider.appendPath(String.valueOf(pageNo - 1));
		buider.appendPath(String.valueOf(pageSize) + END_URI);
		return buider.build();
	}

	/**
	 * The category id comes before page and size: catId 7, pageNo 2 and pageSize 20 give
	 * image/cathotest/7/1/20.do.
	 */
	public static String getCatHottestUri(long catId, int pageNo, int pageSize) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_CATEGORY_HOTTEST).buildUpon();
		buider.appendPath(String.valueOf(catId));
		buider.appendPath(String.valueOf(pageNo - 1));
		buider.appendPath(String.valueOf(pageSize) + END_URI);
		return buider.toString();
	}

	public static String getCatLatestUri(long catId, int pageNo, int pageSize) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_CATEGORY_NEWEST).buildUpon();
		buider.appendPath(String.valueOf(catId));
		buider.appendPath(String.valueOf(pageNo - 1));
		buider.appendPath(String.valueOf(pageSize) + END_URI);
		return buider.toString();
	}

	public static String getCategoryListUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_CATEGORY_LIST + END_URI).buildUpon();
		return buider.toString();
	}

	/**
	 * Uses one segment of the resource id plus .do, such as moreCut/42.do.
	 */
	public static Uri getThemeCutUri(long rid) {
		Uri.Builder buider = Uri.withAppendedPath(BASE_USER_CENTER_URI,
				Api.PARAM_THEME_CUT).buildUpon();
		buider.appendPath(String.valueOf(rid) + END_URI);
		return buider.build();
	}

	public static String getNgChannelADUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				URI_NG_CHANNEL_INDEX_AD.toString()).buildUpon();
		return buider.toString();
	}

	public static String getAddCommentUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				(ADD_COMMENT_URI + END_URI)).buildUpon();
		return buider.toString();
	}

	public static String getPostUserBehaviorUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				(POST_USER_BEHAVIOR_URI + END_URI)).buildUpon();
		return buider.toString();
	}

	public static String getPriseCommentUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_URI,
				(PRISE_COMMENT_URI + END_URI)).buildUpon();
		return buider.toString();
	}

	// user

	public static String getAddUserUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_USER_CENTER_URI,
				(ADD_USER_URI + END_URI)).buildUpon();
		return buider.toString();
	}

	/**
	 * userId is spliced into the string without building segments, giving getUserInfo/<userId>.do.
	 */
	public static Uri getGetUserInfoUri(String userId) {
		return Uri.withAppendedPath(BASE_USER_CENTER_URI, (GET_USER_INFO_URI
				+ userId + END_URI));
	}

	public static Uri getAlterCreditUri() {
		return Uri.withAppendedPath(BASE_USER_CENTER_URI, (ALTER_CREDIT_URI
				+ END_URI));
	}

	public static String getAddExperienceUri() {
		Uri.Builder buider = Uri.withAppendedPath(BASE_USER_CENTER_URI,
				(ADD_EXP_URI + END_URI)).buildUpon();
		return buider.toString();
	}

	/**
	 * Values are joined in the order user id, IMEI, gender, giving
	 * getXY/<userId>/<imei>/<gender>.do.
	 */
	public static String getRequestXYImageUri(String userId, String phoneImei,
			String gender) {
		List<String> paramsList = new ArrayList<String>();

		paramsList.add(userId);
		paramsList.add(phoneImei);
		paramsList.add(gender);

		Uri.Builder buider = Uri.withAppendedPath(BASE_USER_CENTER_URI,
				(GET_XY + getAppendedPathWithList(paramsList) + END_URI))
				.buildUpon();

		return buider.toString();

	}

	/**
	 * Prefixes every entry with a slash, so ["a","b"] gives /a/b and an empty list gives an empty
	 * string.
	 */
	public static String getAppendedPathWithList(List<String> paramsList) {
		StringBuilder buider = new StringBuilder();
		for (String param : paramsList) {
			buider.append("/").append(param);
		}
		return buider.toString();
	}

	/**
	 * Decodes with Uri.decode, so percent-escaped UTF-8 values come back as Unicode text.
	 */
	private static class UnicodeUrlQuerySanitizer extends UrlQuerySanitizer {
		@Override
		public String unescape(String s) {
			return Uri.decode(s);
		}
	}

}

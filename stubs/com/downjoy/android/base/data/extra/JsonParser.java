/* Stand-in for the networking base library (not served): a small working replacement written for this project. */
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.exception.ParserException;

import org.json.JSONObject;

/**
 * Turns a JSON answer into the app's data objects.
 */
public interface JsonParser<T> {

    String getDataType();

    T parseObject(JSONObject json) throws ParserException;
}

/*
 * Turns a JSON reply into theme entries. parseObject walks the response array, skips entries that
 * are not objects, and maps each object's fields onto a new ThemeTO through parseThemeTO. A reply
 * without a response array yields an empty list, never null.
 */
package com.quavenor.lockscreen.data;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeParser implements JsonParser<List<ThemeTO>>{

  @Override
  public String getDataType() {
    return "Theme";
  }

  public List<ThemeTO> parseObject(JSONObject json) throws ParserException {
    List<ThemeTO> reslist = new ArrayList<ThemeTO>();

    JSONArray arr = json.optJSONArray("response");
    if (arr != null) {
      for (int i = 0; i < arr.length(); i++) {
        JSONObject o = arr.optJSONObject(i);
        if (o != null) {
          ThemeTO res = parseThemeTO(o);
          reslist.add(res);
        }
      }
    }

    return reslist;
  }

  private ThemeTO parseThemeTO(JSONObject json) {
    ThemeTO rt = new ThemeTO();

    // Missing numeric keys read as 0 through optLong.
    rt.themeId = json.optLong("appId");
    rt.fileSize = json.optLong("wallPaperSize");
    rt.icon = json.optString("iconUrl");
    rt.name = json.optString("appName");
    rt.fileUri = json.optString("wallPaperUrl");
    rt.apkUri = json.optString("apkUrl");
    rt.ImageNum = json.optLong("fileCount");

    return rt;
  }

}

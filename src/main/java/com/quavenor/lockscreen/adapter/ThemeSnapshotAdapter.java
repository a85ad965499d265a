/*
 * Shows a gallery of theme screenshots whose URLs arrive in a JSON reply. The adapter starts no
 * request itself: whoever fetches the data passes this object as the callback. onSuccess then
 * pulls each cutUrl from the response array into allList and refreshes the gallery. getView reuses
 * or creates an ImageView, cancels any download still bound to a recycled view, and starts loading
 * the screenshot for its position.
 */
package com.quavenor.lockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.util.LOG;
import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeSnapshotAdapter extends BaseAdapter implements DataCallback<JSONObject>{
  
  private static final String TAG = "ThemeSnapshotAdapter";
  
  private Context mContext;

  /**
   * Screenshot URLs in gallery order. Every onSuccess appends, so a second reply adds after the
   * first instead of replacing it.
   */
  private List<String> allList = new ArrayList<String>();

  public ThemeSnapshotAdapter(Context context) {
    mContext = context;
  }

  public int getCount() {
    return allList == null ? 0 : allList.size();
  }

  public Object getItem(int position) {
    return allList != null && position <= getCount() ? allList.get(position) : null;
  }

  public long getItemId(int position) {
    return position;
  }

  // create a new view for each item referenced by the Adapter
  public View getView(int position, View convertView, ViewGroup parent) {

    Gallery.LayoutParams lp = new Gallery.LayoutParams(LSApp.int4scalX(300),LSApp.int4scalX(480));
    
    // Recycled views are reused as they are, which is why any download still tagged on them is
    // cancelled below before rebinding.
    ImageView themeSnapshot = convertView != null ? (ImageView) convertView : new ImageView(mContext);
    themeSnapshot.setLayoutParams(lp);

    String icon = allList.get(position);

    // load image
    BitmapLoader bitmapLoader = LSApp.getInstance().getBitmapLoader();
    BitmapContainer oldContainer = (BitmapContainer) themeSnapshot.getTag();
    if (oldContainer != null && oldContainer.getRequestUrl() != null) {
      oldContainer.cancelRequest();
    }
    // A cached bitmap is available from the returned container right away; otherwise the callback
    // sets the image once it has loaded.
    BitmapContainer container = bitmapLoader.get(icon, null,
        new BitmapLoadedCallback(bitmapLoader, icon, icon, null) {

          @Override
          public void onResponse(BitmapContainer container) {
            Bitmap bmp = container.getBitmap();
            if (bmp != null) {
              themeSnapshot.setImageBitmap(bmp);
            }
          }
        });

    Bitmap bitmap = container.getBitmap();
    if (bitmap != null) {
      themeSnapshot.setImageBitmap(bitmap);
    }
    // The tag carries the request so that a later rebind of this view can cancel it.
    themeSnapshot.setTag(container);
    
    return themeSnapshot;
  }
  
  /**
   * on success call back
   */
  public void onSuccess(JSONObject json) {
    LOG.zz(TAG,"onSuccess json = "+json,"i");
    
    JSONArray arr = json.optJSONArray("response");
    if (arr != null) {
      for (int i = 0; i < arr.length(); i++) {
        JSONObject o = arr.optJSONObject(i);
        // Entries that are not objects are skipped, but an object without cutUrl still adds an
        // item.
        if(o != null){
          String snapshot = o.optString("cutUrl");
          allList.add(snapshot);
        }
      }
    }
    // Called even when nothing was added.
    notifyDataSetChanged();
  }

  /**
   * on failure call back
   */
  public void onFailure(Throwable e) {
    LOG.zz(TAG,"onFailure e = "+e.getMessage());
  }
  
}

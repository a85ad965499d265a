/*
 * Feeds a scrolling list of downloadable themes by loading pages of theme entries from the
 * user-center server and appending them as they arrive. The constructor requests the first page
 * through one ResourceList model, with this adapter as the callback. getView builds a tile per
 * entry and starts its icon download; when the user nears the end of the list, it asks the same
 * model for the next page. onSuccess and onFailure clear isLoading, so only one page request is in
 * flight at a time, and each non-empty success grows allList and refreshes the list.
 */
package com.quavenor.lockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.quavenor.lockscreen.LSApp;
import com.quavenor.lockscreen.data.Api;
import com.quavenor.lockscreen.data.ResourceList;
import com.quavenor.lockscreen.data.ResourceTO;
import com.quavenor.lockscreen.data.ThemeTO;
import com.quavenor.lockscreen.layout.widget.MoreThemeItem;
import com.quavenor.lockscreen.other.Constants;
import com.quavenor.lockscreen.util.LOG;
import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class MoreThemeAdapter extends BaseAdapter implements DataCallback<List<ResourceTO>> {

  private static final String TAG = "MoreLockScreenAdapter";

  private Context mContext;

  /**
   * Grows only by appending pages in onSuccess, and positions in getView index straight into it.
   */
  private List<ResourceTO> allList = new ArrayList<ResourceTO>();
	
	private ResourceList mModel;

  private Uri mUri;
  
  /**
   * Zero-based page segment to request next. The constructor already fetched segment 0, so the
   * first follow-up asks for 1 and the counter then moves to 2.
   */
  private int current_page = 1;

  private boolean isLoading;

  public MoreThemeAdapter(Context context) {
    mContext = context;
    
    // Page 1 becomes path segment 0, giving the base plus moreApk/0/<page size>.do.
    mUri = Api.getMoreThemeUri(1, Constants.more_theme_page_size);

    mModel = new ResourceList(mUri.toString(), this);
    mModel.load();

    LOG.zz(TAG, "mUri = " + mUri);

  }

  public int getCount() {
    return allList == null ? 0 : allList.size();
  }

  public Object getItem(int position) {
    return allList != null && position <= getCount() ? allList
        .get(position) : null;
  }

  public long getItemId(int position) {
    return position;
  }

  // create a new view for each item referenced by the Adapter
  public View getView(int position, View convertView, ViewGroup parent) {

    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LSApp.int4scalX(160), LSApp.int4scalX(130));

    final MoreThemeItem moreThemeItem = new MoreThemeItem(mContext);

    // Entries are cast to ThemeTO, so the model must deliver ThemeTO items or this throws
    // ClassCastException.
    ThemeTO to = (ThemeTO) allList.get(position);

    moreThemeItem.setIcon(null);
    moreThemeItem.setLayoutParams(lp);
    moreThemeItem.setName(to.name);

    // load image
    BitmapLoader bitmapLoader = LSApp.getInstance().getBitmapLoader();
    BitmapContainer oldContainer = (BitmapContainer) moreThemeItem.getTag();
    if (oldContainer != null && oldContainer.getRequestUrl() != null) {
      oldContainer.cancelRequest();
    }
    
    // Returns a container at once. A cached bitmap is set just below; otherwise the callback sets
    // the icon when the download finishes.
    BitmapContainer container = bitmapLoader.get(to.icon, null,
        new BitmapLoadedCallback(bitmapLoader, to.icon, to.icon, null) {

          @Override
          public void onResponse(BitmapContainer container) {
            Bitmap bmp = container.getBitmap();
            if (bmp != null) {
              moreThemeItem.setIcon(bmp);
            }
          }
        });

    Bitmap bitmap = container.getBitmap();
    if (bitmap != null) {
      moreThemeItem.setIcon(bitmap);
    }
    // Keeping the container on the view lets a later bind of the same view cancel this request.
    moreThemeItem.setTag(container);

    //request next page data, one request at a time
    if(position > allList.size()-5 && !isLoading){
      isLoading = true;
      // Swaps the page segment of the original URI, so moreApk/0/20.do becomes moreApk/1/20.do
      // when current_page is 1.
      Uri newUri = Api.changeUriPageNo(mUri, (current_page++));
      loadData(newUri, this);
    }
    
    return moreThemeItem;
  }

  public ThemeTO getThemeTO(int position) {
    return (ThemeTO) allList.get(position);
  }
  
  private void loadData(Uri uri, DataCallback<List<ResourceTO>> callback) {
    mModel.changeRequestUri(uri,callback);
    mModel.load();
  }

  @Override
  public void onSuccess(List<ResourceTO> result) {
    LOG.zz(TAG, "onSuccess result.size() = " + (result == null ? 0 : result.size()), "i");
    // Cleared even when a page comes back empty, so the next bind near the end requests the
    // following page number.
    isLoading = false;
    if (result != null && result.size() > 0) {
      allList.addAll(result);
      notifyDataSetChanged();
    }
  }

  @Override
  public void onFailure(Throwable e) {
    isLoading = false;
    LOG.zz(TAG, "onFailure e = " + e, "e");
  }
}

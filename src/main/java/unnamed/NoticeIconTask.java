/*
 * Loads a cached bitmap in the background, then on the main thread sets it on the notice
 * activity's app icon view; a null bitmap leaves the icon unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jb.noticead.NoticeActivity;

public class NoticeIconTask extends CachedBitmapTask
{
  final NoticeActivity activity;

  public NoticeIconTask(NoticeActivity paramNoticeActivity, Context paramContext)
  {
	  super(paramContext);
    this.activity = paramNoticeActivity;
  }

  protected void setBitmap(Bitmap paramBitmap)
  {
    super.onPostExecute(paramBitmap);
    if (paramBitmap != null)
      NoticeActivity.getAppIcon(this.activity).setImageBitmap(paramBitmap);
  }
  
  protected void onPostExecute(Bitmap result)
  {
	  setBitmap(result);
  }
}

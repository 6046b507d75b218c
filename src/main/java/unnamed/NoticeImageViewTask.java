/*
 * Bitmap task that shows its result in the given ImageView when onPostExecute delivers it. A null
 * result leaves the view's current image unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jb.noticead.NoticeActivity;

public class NoticeImageViewTask extends CachedBitmapTask
{
  final NoticeActivity activity;
  final ImageView imageView;

  public NoticeImageViewTask(NoticeActivity paramNoticeActivity, Context paramContext, ImageView paramImageView)
  {
	  super(paramContext);
    this.activity = paramNoticeActivity;
    this.imageView = paramImageView;
  }

  protected void setBitmap(Bitmap paramBitmap)
  {
    if (paramBitmap != null)
      this.imageView.setImageBitmap(paramBitmap);
  }
  
  protected void onPostExecute(Bitmap result)
  {
	  setBitmap(result);
  }
}

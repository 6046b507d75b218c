/*
 * Shows a detail screen for one NoticeItem taken from the launching intent and fills its text
 * views and rating bar from that item's getters. The app icon and each preview image load in
 * background tasks that are given this activity. Those tasks can reach the icon view and the
 * notice through the static accessors. The download button gets its listener whether or not an
 * intent was present.
 */
package com.jb.noticead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnora.chickenrun.R;

import java.util.List;

import unnamed.DownloadClickListener;
import unnamed.NoticeIconTask;
import unnamed.NoticeImageViewTask;
import unnamed.NoticeItem;
import unnamed.NoticeUtils;

public class NoticeActivity extends Activity {
    private ImageView appIcon;
    private TextView titleView;
    private ImageButton downloadButton;
    private RatingBar ratingBar;
    private TextView dateView;
    private TextView numberView;
    private TextView sizeView;
    private TextView contentView;
    private LinearLayout previewContainer;
    private float density;
    private NoticeItem notice;

    /**
     * Static accessor for code that holds only the activity reference; it returns null until
     * onCreate has assigned the view.
     */
    public static ImageView getAppIcon(NoticeActivity activity) {
        return activity.appIcon;
    }

    public static NoticeItem getNotice(NoticeActivity activity) {
        return activity.notice;
    }

    /**
     * Rebuilds the preview strip, so calling it again replaces the images instead of adding a
     * second set. Each URL gets its own ImageView, whose id is its list index. The bitmap is
     * filled in later by NoticeImageViewTask. An empty URL list leaves the container empty.
     */
    public void showPreviews() {
        previewContainer.removeAllViews();
        List urls = notice.getUrls();
        int size = urls.size();
        for (int i = 0; i < size; i++) {
            ImageView photoView = new ImageView(this);
            photoView.setId(i);
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts a 10 dp left margin to pixels; for example, density 1.5 gives (int) 15.0 =
            // 15 px, and density 0.75 gives 7 px after truncation.
            int margin = (int) (10 * density);
            layout.setMargins(margin, 0, 0, 0);
            photoView.setLayoutParams(layout);
            new NoticeImageViewTask(this, this, photoView).execute(new String[]{(String) urls.get(i)});
            previewContainer.addView(photoView);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noticead_detail_layout);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        titleView = (TextView) findViewById(R.id.app_title);
        downloadButton = (ImageButton) findViewById(R.id.downloadBtn);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        dateView = (TextView) findViewById(R.id.date_text);
        numberView = (TextView) findViewById(R.id.app_number);
        sizeView = (TextView) findViewById(R.id.app_size);
        contentView = (TextView) findViewById(R.id.game_content);
        previewContainer = (LinearLayout) findViewById(R.id.AppPreview_container);
        // Read before showPreviews runs below, because the preview margins are computed from it.
        density = getResources().getDisplayMetrics().density;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is the simple class name, which is the same key NoticeService uses
            // when it puts the notice into its intents.
            notice = (NoticeItem) intent.getSerializableExtra(NoticeItem.class.getSimpleName());
            titleView.setText(notice.getDescription());
            ratingBar.setRating(NoticeUtils.parseRatingOrDefault(notice.getIconUrl()));
            dateView.setText(NoticeUtils.formatDate(notice.getExtra()));
            numberView.setText(NoticeUtils.formatDownloadText(notice.getType()));
            sizeView.setText(NoticeUtils.formatFileSize(this, notice.getUrl()));
            contentView.setText(notice.getButtonText());
            // The icon URL comes from getLastShown; the task receives this activity, so it can
            // reach the icon view through getAppIcon.
            new NoticeIconTask(this, this).execute(new String[]{notice.getLastShown()});
            showPreviews();
        }
        // Set outside the intent check, so the button is wired even when no notice was read.
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

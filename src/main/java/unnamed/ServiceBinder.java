/*
 * Binder whose only state is the NoticeService given to its constructor.
 */
package unnamed;

import android.os.Binder;

import com.jb.noticead.NoticeService;

public class ServiceBinder extends Binder {
	final NoticeService service;

	public ServiceBinder(NoticeService paramNoticeService) {
		this.service = paramNoticeService;
	}
}

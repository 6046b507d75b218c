/*
 * Serializable value holder for one notice. NoticeHandler reads its title, id, package name,
 * enabled flag, lastShown path and urls to decide whether and how to show it, and the service
 * keeps it as a key in shownTimes. The class defines no equals or hashCode, so such map keys match
 * only the same instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeItem implements Serializable {
	String title;
	/**
	 * Holds a number as text; NoticeHandler parses it with Integer.parseInt to choose how images
	 * load.
	 */
	String id;
	String packageName;
	String imagePath;
	String description;
	String buttonText;
	String startTime;
	String endTime;
	String lastShown;
	String url;
	String type;
	String extra;
	String iconUrl;
	String message;
	/**
	 * Defaults to false until setEnabled is called.
	 */
	boolean enabled;
	/**
	 * Starts empty and is filled only by addUrls; getUrls hands out this same list, not a copy.
	 */
	List urls = new ArrayList();

	public String getMessage() {
		return this.message;
	}

	public List getUrls() {
		return this.urls;
	}

	public void setMessage(String paramString) {
		this.message = paramString;
	}

	public void setEnabled(boolean paramBoolean) {
		this.enabled = paramBoolean;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String paramString) {
		this.title = paramString;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String paramString) {
		this.id = paramString;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(String paramString) {
		this.packageName = paramString;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public void setImagePath(String paramString) {
		this.imagePath = paramString;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String paramString) {
		this.description = paramString;
	}

	public String getButtonText() {
		return this.buttonText;
	}

	public void setButtonText(String paramString) {
		this.buttonText = paramString;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setStartTime(String paramString) {
		this.startTime = paramString;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setEndTime(String paramString) {
		this.endTime = paramString;
	}

	public String getLastShown() {
		return this.lastShown;
	}

	public void setLastShown(String paramString) {
		this.lastShown = paramString;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String paramString) {
		this.url = paramString;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String paramString) {
		this.type = paramString;
	}

	public String getExtra() {
		return this.extra;
	}

	public void setExtra(String paramString) {
		this.extra = paramString;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIconUrl(String paramString) {
		this.iconUrl = paramString;
	}

	public void addUrls(String paramString) {
		String[] parts = NoticeUtils.splitPipe(paramString);
		if (parts != null) {
			int i = parts.length;
			// the first part is a prefix shared by all the following parts
			for (int j = 1;; j++) {
				if (j >= i)
					return;
				this.urls.add(parts[0] + parts[j]);
			}
		}
	}
}

package unnamed;

public class NoticeState {
	public int installed;
	public int clicked;
	public int shown;
	public String tag;

	/**
	 * Fields are filled directly after construction; nothing here sets them.
	 */
	private NoticeState() {
	}

	/**
	 * The marker argument is ignored; this just runs the private constructor.
	 */
	public NoticeState(AccessMarker marker) {
		this();
	}
}

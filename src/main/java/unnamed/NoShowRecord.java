package unnamed;

public class NoShowRecord {
	public int reason;
	public String noticeId;
	public String tag;
	public int count;

	/**
	 * Fields are filled directly after construction; nothing here sets them.
	 */
	private NoShowRecord() {
	}

	/**
	 * The marker argument is ignored; this just runs the private constructor.
	 */
	public NoShowRecord(AccessMarker marker) {
		this();
	}
}

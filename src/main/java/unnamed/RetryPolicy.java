package unnamed;

public class RetryPolicy {
	public int attempts;
	public int intervalMillis;
	public int maxRetries;
	public String tag;

	/**
	 * Fields are filled directly after construction; nothing here sets them.
	 */
	private RetryPolicy() {
	}

	/**
	 * The marker argument is ignored; this just runs the private constructor.
	 */
	public RetryPolicy(AccessMarker marker) {
		this();
	}
}

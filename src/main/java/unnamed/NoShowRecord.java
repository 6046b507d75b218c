/*
 * A plain holder of a notice id, tag, reason and count.
 */
package unnamed;

public class NoShowRecord {
	public int reason;
	public String noticeId;
	public String tag;
	public int count;
}

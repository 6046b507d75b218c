/*
 * A plain holder of a tag with installed, clicked and shown values.
 */
package unnamed;

public class NoticeState {
	public int installed;
	public int clicked;
	public int shown;
	public String tag;
}

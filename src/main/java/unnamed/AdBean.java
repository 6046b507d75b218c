/*
 * Holds the fields of one ad. toString joins them all into one bracketed line, where type starts
 * at 0 and unset strings print as null.
 */
package unnamed;

public class AdBean {

	public byte type = 0;

	String id;
	String name;

	public String url;
	public String picUrl;
	String content;

	byte action;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ad[").append("id:").append(id).append(", type:").append(type)
				.append(", name:").append(name).append(", url:").append(url)
				.append(", pic:").append(picUrl).append(", cont:")
				.append(content).append(", action:").append(action).append("]");
		return sb.toString();
	}
	
}

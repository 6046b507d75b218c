package unnamed;

public class BannerSpec {
	public int height;
	public String clickUrl;
	public String imageUrl;
	public int width;

	/**
	 * Fields are filled directly after construction; nothing here sets them.
	 */
	private BannerSpec() {
	}

	/**
	 * The marker argument is ignored; this just runs the private constructor.
	 */
	public BannerSpec(AccessMarker marker) {
		this();
	}
}

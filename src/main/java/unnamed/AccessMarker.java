package unnamed;

/**
 * Marker type of the constructors that only run a private constructor; the argument is ignored.
 */
public final class AccessMarker {
	private AccessMarker() {
	}
}

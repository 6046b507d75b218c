package unnamed;

/**
 * The state of an order in the Market's purchase-state data, by its number there.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState fromOrdinal(int index) {
		PurchaseState[] values = values();
		if (index < 0 || index >= values.length) {
			return CANCELED;
		}
		return values[index];
	}
}

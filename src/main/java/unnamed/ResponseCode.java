/*
 * Lists the Market's billing response codes in wire order; valueOf maps a number to its constant
 * by ordinal and returns RESULT_ERROR outside 0 to 6.
 */
package unnamed;

/**
 * The Market's billing response codes, by their numbers.
 */
public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	public static ResponseCode valueOf(int index) {
		ResponseCode[] values = values();
		if (index < 0 || index >= values.length) {
			return RESULT_ERROR;
		}
		return values[index];
	}
}

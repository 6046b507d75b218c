package unnamed;

/**
 * A purchase request sent to the Market, as its answer names it.
 */
public class PurchaseRequest {
	public final String productId;
	public final String developerPayload;

	public PurchaseRequest(String productId, String developerPayload) {
		this.productId = productId;
		this.developerPayload = developerPayload;
	}
}

package unnamed;

import com.alnora.chickenrun.UnityActivity;

public class PendingOrder {
    final UnityActivity activity;
    public String orderId;
    public String productName;
    public long createdAt;
    public PendingOrder(UnityActivity activity, String orderId, String productName, long createdAt) {
        this.activity = activity;
        this.orderId = orderId;
        this.productName = productName;
        this.createdAt = createdAt;
    }
}

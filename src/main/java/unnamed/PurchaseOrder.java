package unnamed;

import com.alnora.chickenrun.AlipayActivity;

public class PurchaseOrder {
    final AlipayActivity activity;
    public String subject;
    public String productName;
    public String paymentInfo;

    public PurchaseOrder(AlipayActivity activity, String subject, String productName, String paymentInfo) {
        this.activity = activity;
        this.subject = subject;
        this.productName = productName;
        this.paymentInfo = paymentInfo;
    }
}

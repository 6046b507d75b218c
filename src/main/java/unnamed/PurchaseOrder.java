/*
 * Holds an Alipay order's subject, body and total fee as public mutable fields, alongside the
 * AlipayActivity it was built with.
 */
package unnamed;

import com.alnora.chickenrun.AlipayActivity;

public class PurchaseOrder {
    final AlipayActivity activity;
    public String subject;
    public String body;
    public String totalFee;

    public PurchaseOrder(AlipayActivity activity, String subject, String body, String totalFee) {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
        this.totalFee = totalFee;
    }
}

/*
 * Holds a coin pack's name, description and amount, together with the UnityActivity it was created
 * for.
 */
package unnamed;

import com.alnora.chickenrun.UnityActivity;

public class CoinProduct {
    final UnityActivity activity;
    public String name;
    public String description;
    public long amount;
    public CoinProduct(UnityActivity activity, String name, String description, long amount) {
        this.activity = activity;
        this.name = name;
        this.description = description;
        this.amount = amount;
    }
}

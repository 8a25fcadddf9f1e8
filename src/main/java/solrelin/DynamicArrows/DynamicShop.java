package solrelin.DynamicArrows;

/**
 * Terms of a sign shop: paying cost buys amount units of type.
 */
public class DynamicShop {
    
    // The type of shop
    String type;
    
    // The price
    int cost;
    
    // Amount received in trade
    int amount;
    
    // Constructor
    DynamicShop (String t, int c, int a)
    {
        // Initialize shop fields
        type = t;
        cost = c;
        amount = a;
    }
}

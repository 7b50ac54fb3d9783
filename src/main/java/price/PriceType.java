/*
 * Four choices: selling, purchase, wholesale and last purchase price.
 */
package price;

/**
 * The price a product picker shows.
 */
public enum PriceType {
    SELL_PRICE,
    PURCHASE_PRICE,
    WHOLESALE_PRICE,
    LAST_BUY_PRICE
}

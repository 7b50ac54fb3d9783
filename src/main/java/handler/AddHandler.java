/*
 * Base of a chain of responsibility: setNext links the handlers, and process asks accepts, then
 * either runs handle or forwards the product.
 */
package handler;

import cn.valririo.www.mo.Product;

/**
 * One link of the chain a product passes on its way into the sale (ProductAddChain): a link that
 * takes the product handles it, any other hands it on to the next link.
 */
public abstract class AddHandler {
    private AddHandler next;

    public void setNext(AddHandler next) {
        this.next = next;
    }

    /** Whether this link takes the product; by default it hands it on. */
    protected boolean accepts(Product product) {
        return false;
    }

    public void process(Product product) {
        if (accepts(product)) {
            handle(product);
        } else {
            passOn(product);
        }
    }

    public void handle(Product product) {
        // The default handle forwards, so a link that accepts without overriding handle still
        // hands the product on.
        passOn(product);
    }

    protected void passOn(Product product) {
        // After the last link, with no next set, the product goes nowhere.
        if (next != null) {
            next.process(product);
        }
    }
}

package handler;

/**
 * A link that hands every product on.
 */
public abstract class EmptyHandler extends AddHandler {
}

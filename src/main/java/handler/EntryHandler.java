package handler;

/**
 * Where a product enters the add chain.
 */
public abstract class EntryHandler extends AddHandler {
}

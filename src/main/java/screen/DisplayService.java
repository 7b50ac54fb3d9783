package screen;

/**
 * A customer display the app drives while it runs (AmountConfig.secondDisplay).
 */
public interface DisplayService {
    void stop();

    void clear();
}

/*
 * Pairs a job class with a delay. Both fields are final, so an entry never changes after it is
 * built.
 */
package print;

/**
 * One kind of job a printer takes, and how long after it is queued it prints (ms).
 */
public class PrintTaskEntry {
    private final Class<?> jobClass;
    private final long delay;

    public PrintTaskEntry(Class<?> jobClass, long delay) {
        this.jobClass = jobClass;
        this.delay = delay;
    }

    public Class<?> getJobClass() {
        return jobClass;
    }

    public long getDelay() {
        return delay;
    }
}

/*
 * Single-method callback that receives the computed count as an int.
 */
package cn.valririo.www.util;

/**
 * Receives a count worked out by SystemUtil (the till's cameras).
 */
public interface CartCountListener {
    void onCount(int count);
}

/*
 * Callback that receives a changed set of int indices as an array.
 */
package viewlistener;

public interface IntArrayListener {
    void onIndicesChanged(int[] indices);
}

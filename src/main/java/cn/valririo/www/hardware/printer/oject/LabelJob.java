package cn.valririo.www.hardware.printer.oject;

/**
 * A job printed on labels of width x height mm.
 */
public interface LabelJob {
    int getWidth();

    int getHeight();
}

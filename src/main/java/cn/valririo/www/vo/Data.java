/*
 * Pairs a DataModel with a String payload as two public fields.
 */
package cn.valririo.www.vo;

public class Data {
    public DataModel dataModel;
    public String data;

}

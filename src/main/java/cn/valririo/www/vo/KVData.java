/*
 * Has setters but no getters; both fields stay null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One name-value pair of the large display.
 */
public class KVData implements Serializable {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

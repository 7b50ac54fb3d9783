/*
 * getData returns the live list, so changes to it show here; duplicates and nulls are kept as
 * added.
 */
package cn.leapad.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Values gathered for one property, in the order they were added.
 */
public class PropertyMergeData<T> {
    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void addInfo(T info) {
        data.add(info);
    }
}

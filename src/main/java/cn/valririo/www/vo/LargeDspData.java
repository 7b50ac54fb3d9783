/*
 * Holds a title, a head ListData, a list of ListData rows, a KVData list, an alternate time and a
 * boolean flag behind plain getters and setters, with no other logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class LargeDspData implements Serializable {


    private static final long serialVersionUID = 2737452170146268384L;

    /**
     * Starts as true for every new instance, and only setFlag changes it.
     */
    private boolean flag = true;

    private String title;
    private ListData head;
    private List<ListData> list;
    /**
     * Boxed, so it stays null until setAlternateTime is called.
     */
    private Integer alternateTime;
    private List<KVData> KVPList;

    public Integer getAlternateTime() {
        return alternateTime;
    }

    public boolean getFlag() {
        return flag;
    }

    public ListData getHead() {
        return head;
    }

    public List<KVData> getKVPList() {
        return KVPList;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object; setList likewise keeps the caller's list.
     */
    public List<ListData> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setAlternateTime(Integer alternateTime) {
        this.alternateTime = alternateTime;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHead(ListData head) {
        this.head = head;
    }

    public void setKVPList(List<KVData> KVPList) {
        this.KVPList = KVPList;
    }

    public void setList(List<ListData> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Single-flag event bean; updateDetail is false until set.
 */
package cn.valririo.www.otto;


/**
 * Says a table's served dishes changed; isUpdateDetail asks open order screens to reload.
 */
public class HangOrderServeDishDetailEvent {
    private boolean updateDetail;

    public boolean isUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(boolean updateDetail) {
        this.updateDetail = updateDetail;
    }
}

/*
 * Holds the small display's title and content; the class offers setters only, and no getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Text for the small display: a title and one line of content.
 */
public class SmallDspData implements Serializable {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

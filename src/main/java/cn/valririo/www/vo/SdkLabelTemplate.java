/*
 * Holds both template forms, and specType decides which one applies; both strings start empty
 * rather than null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The label template the store prints with: spec type 10000 is a JSON (drawn) template, any other
 * a text template with #{...} placeholders, one label line a template line.
 */
public class SdkLabelTemplate implements Serializable {
    /**
     * There is no setter here; an unset specType reads 0, which selects the text form.
     */
    private int specType;
    private String template = "";
    private String templateJson = "";

    public int getSpecType() {
        return specType;
    }

    public String getTemplate() {
        return template;
    }

    public String getTemplateJson() {
        return templateJson;
    }
}

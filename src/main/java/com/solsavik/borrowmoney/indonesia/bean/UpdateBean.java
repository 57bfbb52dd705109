package com.solsavik.borrowmoney.indonesia.bean;

/**
 * Version check reply: type "0" optional, "1" forced. inEdition is the version (or product id) as
 * decimal text; fastjson fills it through the int setter, from a number or a numeric string.
 */
public class UpdateBean {

    private String type;
    private String updateContent;
    private String url;
    private String inEdition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInEdition() {
        return inEdition;
    }

    public void setInEdition(int inEdition) {
        this.inEdition = String.valueOf(inEdition);
    }
}

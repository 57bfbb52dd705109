/*
 * Message object passed to EventUtils.forward: a type string naming the event plus an untyped
 * extra value, both replaceable through setters.
 */
package com.solsavik.borrowmoney.indonesia.utils.event;

public class EventScreen {
    private String type;
    private Object other;//备用字段

    /**
     * A String extra selects this overload; it stores the value exactly as the Object one does.
     */
    public EventScreen(String type, String other) {
        this.type = type;
        this.other = other;
    }
    public EventScreen(String type, Object other) {
        this.type = type;
        this.other = other;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }
}

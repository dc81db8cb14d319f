/*
 * Holds one notification in a mutable object filled through one setter per response field. Only
 * title, message and created_at have getters.
 */
package com.pellezo.myerestire.model;

/**
 * One notification from the GetNotification response. Every value is kept as the String the
 * server sent; created_at is expected as "yyyy-MM-dd HH:mm:ss" and is parsed only when shown.
 */
public class NotificationModal {
    private String id;
    private String employee_id;
    private String type;
    private String title;
    private String message;
    /**
     * Stored unparsed, so a value in some other format is only found to be wrong when a caller
     * parses it for display.
     */
    private String created_at;
    private String updated_at;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}

/*
 * Holds one internal event record mapped to the stats_info table: an id, an event id and label, a
 * creation time, and free-text description, stack and extra fields. Setters store those three
 * texts as given, their getters return them Base64-encoded, and toJson decodes the stored values,
 * falling back to the raw text when decoding fails.
 */
package com.elvano.analysis.internal;

import android.util.Base64;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.json.JSONObject;

import java.io.Serializable;

@Table(name = "stats_info")
public class InternalInfo implements Serializable {

    private static final long serialVersionUID = 1733168890184640668L;

    private String description;

    private String extra;

    private String stack;

    @Id
    private int id;

    @Column(column = "event_id")
    private String eventId;

    @Column(column = "event_label")
    private String eventLabel;

    @Column(column = "create_time")
    private long createTime;

    /**
     * Any exception from Base64 decoding, such as input that is not valid Base64, returns value
     * unchanged, so plain text passes through. The decoded bytes become a String in the platform
     * default charset.
     */
    private String decode(String value) {

        try {
            return new String(Base64.decode(value, Base64.DEFAULT));
        }
        catch (Exception e) {

            return value;
        }
    }

    /**
     * Base64.DEFAULT wraps its output in lines, so newlines and spaces are removed to give one
     * unbroken string: "hi" encodes to "aGk=". A null value throws from getBytes.
     */
    private String encode(String value) {

        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
    }

    public long getCreateTime() {

        return createTime;
    }

    /**
     * Returns the encoded form of the stored field, so a null description makes this getter throw;
     * getExtra and getStack work the same way.
     */
    public String getDescription() {

        return encode(description);
    }

    public String getEventId() {

        return eventId;
    }

    public String getEventLabel() {

        return eventLabel;
    }

    public String getExtra() {

        return encode(extra);
    }

    public int getId() {

        return id;
    }

    public String getStack() {

        return encode(stack);
    }

    public void setCreateTime(long createTime) {

        this.createTime = createTime;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setEventId(String eventId) {

        this.eventId = eventId;
    }

    public void setEventLabel(String eventLabel) {

        this.eventLabel = eventLabel;
    }

    public void setExtra(String extra) {

        this.extra = extra;
    }

    public void setId(int id) {

        this.id = id;
    }

    public void setStack(String stack) {

        this.stack = stack;
    }

    /**
     * Decodes the stored fields directly instead of going through the encoding getters. Text set
     * in Base64 comes out decoded, and other text comes out as it was set.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("event_id", eventId);
        json.put("event_label", eventLabel);
        json.put("description", decode(description));
        json.put("stack", decode(stack));
        json.put("extra", decode(extra));
        json.put("create_time", createTime);

        return json;
    }
}

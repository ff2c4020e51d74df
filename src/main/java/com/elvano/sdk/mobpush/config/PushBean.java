/*
 * Plain data holder for a push message or for the outcome of a push operation. It carries display
 * text and extras, per-message voice, shake and light flags, a msg and code pair, and an alias and
 * tags. It also defines the integer CHANNEL_ constants, numbered 0 to 5. All fields are public and
 * are read and written directly.
 */
package com.elvano.sdk.mobpush.config;

import java.util.Arrays;
import java.util.HashMap;

public class PushBean {
    public int style;
    public String title;
    public String content;

    public String styleContent;

    public String[] inboxStyleContent;

    public HashMap<String, String> extrasMap;
    public String messageId;
    public long timestamp;

    /**
     * All three flags default to true under the no-arg and (msg, code) constructors; only the full
     * constructor can set them to false.
     */
    public boolean voice = true;
    public boolean shake = true;
    public boolean light = true;

    public String msg;
    /**
     * Holds values such as those in PushCode when built through the (msg, code) constructor.
     */
    public int code;

    /**
     * No constructor sets alias or tags; they are only assigned directly.
     */
    public String alias;
    public String[] tags;

    /**
     * No field of this class stores a channel; these constants are only declared here.
     */
    public static final int CHANNEL_MOBPUSH = 0;
    public static final int CHANNEL_HUAWEI = 1;
    public static final int CHANNEL_XIAOMI = 2;
    public static final int CHANNEL_MEIZU = 3;
    public static final int CHANNEL_FCM = 4;
    public static final int CHANNEL_VIVO = 5;

    public PushBean(){

    }

    /**
     * Sets every field except alias and tags.
     */
    public PushBean(int style, String title, String content, String styleContent, String[] inboxStyleContent, HashMap<String, String> extrasMap, String messageId, long timestamp, boolean voice, boolean shake, boolean light, String msg, int code) {
        this.style = style;
        this.title = title;
        this.content = content;
        this.styleContent = styleContent;
        this.inboxStyleContent = inboxStyleContent;
        this.extrasMap = extrasMap;
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.voice = voice;
        this.shake = shake;
        this.light = light;
        this.msg = msg;
        this.code = code;
    }

    /**
     * Every other field keeps its default: null references, 0 for numbers, and true for the three
     * flags.
     */
    public PushBean(String msg,int code){
        this.msg = msg;
        this.code = code;
    }

    @Override
    public String toString() {
        // Arrays are printed with Arrays.toString, so their elements are shown and a null array
        // prints as "null".
        return "PushBean{" +
                "style=" + style +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", styleContent='" + styleContent + '\'' +
                ", inboxStyleContent=" + Arrays.toString(inboxStyleContent) +
                ", extrasMap=" + extrasMap +
                ", messageId='" + messageId + '\'' +
                ", timestamp=" + timestamp +
                ", voice=" + voice +
                ", shake=" + shake +
                ", light=" + light +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", alias='" + alias + '\'' +
                ", tags=" + Arrays.toString(tags) +
                '}';
    }
}

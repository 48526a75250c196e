/*
 * Mutable bean that Gson turns to and from JSON through its fields, so json, priority and
 * originalPriority still appear in the JSON though they have only setters, and renaming any field
 * changes its JSON key.
 */
package com.fenlenia.lsplat.basepush.bean;

import java.util.Map;

/**
 * 推送消息数据，点击通知栏时以json形式放在intent中传递
 */
public class PushReceiverDataBean {

    /**
     * Stays 0 when it is never set or is absent from the JSON.
     */
    private int type;
    /**
     * When Gson reads this map back, numbers come out as Double, so 3 turns into 3.0.
     */
    private Map<String, Object> data;
    private String messageTitle;
    private String messageBody;
    private String json;
    private String priority;
    private String originalPriority;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setOriginalPriority(String originalPriority) {
        this.originalPriority = originalPriority;
    }
}

/*
 * Carries the outcome of a data action: the action, a target item id, a message, a dot name and a
 * success flag. Each constructor sets only the fields it takes; the others stay null, and
 * isSuccess stays true unless a constructor sets it.
 */
package com.velmero.painting.item;

public class DataResponseEvent {
    private String action;
    private String target;
    private String msg;
    private String dotName;
    private boolean isSuccess = true;

    public DataResponseEvent(String action) {
        this.setAction(action);
    }

    /**
     * The second argument is stored as target.
     */
    public DataResponseEvent(String action, String itemId) {
        this.setAction(action);
        this.setTarget(itemId);
    }

    /**
     * This form or the five-argument one is needed to report a failure.
     */
    public DataResponseEvent(String action, boolean isSuccess) {
        this.setAction(action);
        this.setSuccess(isSuccess);
    }

    public DataResponseEvent(String action, String dotName, String msg, boolean isSuccess, String itemId) {
        this.setAction(action);
        this.setDotName(dotName);
        this.setMsg(msg);
        this.setSuccess(isSuccess);
        this.setTarget(itemId);
    }

    public String getAction() {
        return action;
    }

    public String getDotName() {
        return dotName;
    }

    public String getMsg() {
        return msg;
    }

    public String getTarget() {
        return target;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}

package com.lorredex.push;

/** What the user did with a shown notification. */
public class ChabokNotificationAction {
    public enum ActionType { Opened, Dismissed, ActionTaken }

    public ActionType type;
    public String actionID;
    public String actionUrl;
}

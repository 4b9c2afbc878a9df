package com.lorredex.push;

/** Kinds of events the push client posts in an EventEnvelope. */
public enum ChabokEventType {
    UpdatingInstallation, GotDeepLink, PublishInBackground, ClickedNotification, DismissedNotification, ShownNotification
}

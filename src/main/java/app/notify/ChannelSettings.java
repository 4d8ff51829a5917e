/*
 * Holds the channel and notification settings that NotificationHelper copies into a channel and a
 * builder.
 */
package app.notify;

public abstract class ChannelSettings {

    public String channelDescription;
    public CharSequence channelName;
    public String channelId;
    public int priority;
    public String iconName;
    public String groupId;
    public int importance;
    public boolean vibrationEnabled;
}

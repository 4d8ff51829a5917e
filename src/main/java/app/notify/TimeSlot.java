package app.notify;

/**
 * A reminder's time of day: its name, the icon shown beside the text and the text colour (hex
 * without "#").
 */
public class TimeSlot {

    public String name;
    public int iconResId;
    public String textColor;

    public TimeSlot(String name, int iconResId, String textColor) {
        this.name = name;
        this.iconResId = iconResId;
        this.textColor = textColor;
    }
}

/*
 * Plain holder of four string fields, with no logic.
 */
package app.ads.core;

public class AppInfo {
    public String code;
    public String name;
    public String type;
    public String url;
}

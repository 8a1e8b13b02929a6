/*
 * Builds endpoint urls by joining the server, read again on each call, with a path, so setting the
 * property later redirects later requests. route swaps the origin of any full url for the
 * configured server.
 */
package cn.com.dradafen.utils.http;

/**
 * The server's endpoints. The server address is one setting: the system property "api.server"
 * (default: the app's own server); when it is set, HttpClient and ImageBrowseLoader send every
 * request there, the user centre's and the pictures' too.
 */
public class ApiUrl {

    public static final String DEFAULT_SERVER = "http://api.anjia.example/";

    public static final String COMMUNITY_LIST = "appnew_community/list";
    public static final String COMMUNITY_DETAIL = "appnew_community/detail";
    public static final String BUSINESS_HOUSE_LIST = "appnew_house/business";
    public static final String HOUSE_DETAIL = "appnew_house/detail";
    public static final String PLAY_REPORT = "appnew_live/playtime";

    public static String getServer() {
        return System.getProperty("api.server", DEFAULT_SERVER);
    }

    public static String getUrl(String path) {
        // This is plain concatenation, so the server must end with '/' because the paths do not
        // begin with one.
        return getServer() + path;
    }

    /**
     * The endpoint as asked of the given city.
     */
    public static String buildCityUrl(String path, String cityCode) {
        // The path must not carry a query of its own, because "?site=" is appended as it is.
        return getUrl(path) + "?site=" + cityCode;
    }

    /**
     * The url sent to the configured server: with the setting given, its origin replaces the url's.
     */
    public static String route(String url) {
        String server = System.getProperty("api.server");
        if (server == null) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        // Everything after the first '/' following "://" is kept and appended to the server; with
        // no such '/', only the server is left.
        return server + (end < 0 ? "" : url.substring(end + 1));
    }
}

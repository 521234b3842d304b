/*
 * Holds static base addresses: four service paths built from baseUrl, a CDN root, and webUrl,
 * which the static block places under the CDN host.
 */
package app.network.api;

public class ApiConfig {
    public static String baseUrl = "https://gameport.example";

    /**
     * These are computed once at class initialization, so assigning baseUrl later does not change
     * them.
     */
    public static String loginUrl = baseUrl + "/yxwdlg/";
    public static String amUrl = baseUrl + "/yxwdam/";
    public static String portUrl = baseUrl + "/yxwdpt/";
    public static String payUrl = baseUrl + "/yxwdpy/";
    public static String webUrl;
    public static String cdnUrl = "https://cdn.example/";

    static {
        String apUrl = baseUrl + "/yxwdap/";
        // web page served from the CDN host
        webUrl = cdnUrl + "gc_file/cusgame/index.html";
    }
}

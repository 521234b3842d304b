/*
 * Reads single values out of JSON text without ever throwing on bad input.
 */
package app.storage2;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The value of key in a JSON object text, as text; a nested object comes back as its JSON
     * text. Returns "" when the key is absent or the text is not a JSON object.
     */
    public static String getValue(String json, String key) {
        try {
            // A number or boolean comes back as its text, e.g. {"isBundled":true} gives "true".
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}

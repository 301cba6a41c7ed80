package telderia.com.infobidding.uitl;

import com.google.gson.Gson;

/**
 * 请求对象转JSON
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Serialises a request bean by its field names.
     */
    public static String objectToJson(Object bean) {
        return gson.toJson(bean);
    }
}

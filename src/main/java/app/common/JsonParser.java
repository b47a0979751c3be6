/*
 * Supplies one shared Gson, created when JsonHolder is first loaded, that writes HTML characters
 * unescaped and skips non-static inner-class values.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonParser {

    public static JsonParser getInstance(){
        return JsonHolder.instance;
    }

    public Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .disableInnerClassSerialization()
            .create();

    public static class JsonHolder{
        public static JsonParser instance=new JsonParser();
    }

    public Gson getGson() {
        return gson;
    }
}

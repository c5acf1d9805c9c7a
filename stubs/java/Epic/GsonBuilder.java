// Replacement for the shaded Gson builder: hands on to Gson.
package Epic;

import java.lang.reflect.Type;

public class GsonBuilder {
    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    public GsonBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}

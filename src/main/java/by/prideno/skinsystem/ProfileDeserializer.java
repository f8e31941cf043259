/*
 * Turns a JSON object with id, name and a properties array into a ProfileData, parsing each array
 * entry into a ProfileProperty. Gson calls deserialize, which passes straight to
 * deserializeProfile; parseProperty handles one entry.
 */
package by.prideno.skinsystem;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the raw JsonDeserializer type, which is why deserialize returns Object.
 */
public class ProfileDeserializer implements JsonDeserializer {

    public ProfileData deserializeProfile(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject o = json.getAsJsonObject();
        // A missing "id", "name" or "properties" key makes get return null, so the following getAs
        // call throws instead of producing a partial profile.
        String id = o.get("id").getAsString();
        String name = o.get("name").getAsString();

        List<ProfileProperty> props = new ArrayList<ProfileProperty>();
        JsonArray properties = o.get("properties").getAsJsonArray();

        for (Iterator<JsonElement> iterator = properties.iterator(); iterator.hasNext();) {
            JsonElement e = iterator.next();
            props.add(parseProperty(e.getAsJsonObject()));
        }

        return new ProfileData(id, name, props);
    }

    private ProfileProperty parseProperty(JsonObject p) {
        String propName = p.get("name").getAsString();
        String propValue = p.get("value").getAsString();

        // The signature is optional: {"name":"textures","value":"v"} takes the two-argument
        // constructor, and adding "signature":"s" takes the three-argument one.
        if (p.has("signature")) {
            return new ProfileProperty(propName, propValue, p.get("signature").getAsString());
        }

        return new ProfileProperty(propName, propValue);
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserializeProfile(json, type, context);
    }
}

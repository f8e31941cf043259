/*
 * Builds the plugin version list from a JSON object. Its keys are version names, and its values
 * hold sha256, downloadUrl, changelog and releaseTime.
 */
package by.prideno.skinsystem;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VersionListDeserializer implements JsonDeserializer
{
    public List<PluginVersion> parseVersions(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
    {

        List<PluginVersion> versions = new ArrayList<PluginVersion>();
        // Entries keep the object's order. A missing field makes get return null, and the
        // getAsString that follows then throws a NullPointerException.
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet())
        {
            final String sha256 = entry.getValue().getAsJsonObject().get("sha256").getAsString();
            final String downloadUrl = entry.getValue().getAsJsonObject().get("downloadUrl").getAsString();
            final String changelog = entry.getValue().getAsJsonObject().get("changelog").getAsString();
            // releaseTime is in seconds: 1500 becomes a Date 1,500,000 milliseconds after the
            // epoch.
            final Date releaseDate = new Date(entry.getValue().getAsJsonObject().get("releaseTime").getAsLong() * 1000L);
            versions.add(new PluginVersion(entry.getKey(),
                    sha256,
                    downloadUrl,
                    changelog,
                    releaseDate));
        }
        // The returned list is read-only; adding or removing entries throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(versions);
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
    {
        // This is a raw JsonDeserializer, so the list is returned as Object. Gson assigns it to
        // the versions field through @JsonAdapter.
        return parseVersions(jsonElement, type, jsonDeserializationContext);
    }
}

package by.prideno.skinsystem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VersionListDeserializer implements aj
{
    public List<PluginVersion> parseVersions(ak jsonElement, Type type, ai jsonDeserializationContext)
    {

        List<PluginVersion> versions = new ArrayList<PluginVersion>();
        for (Map.Entry<String, ak> entry : jsonElement.g().j())
        {
            final String gameVersion = entry.getValue().g().b("sha256").b();
            final String downloadUrl = entry.getValue().g().b("downloadUrl").b();
            final String changelog = entry.getValue().g().b("changelog").b();
            final Date releaseDate = new Date(entry.getValue().g().b("releaseTime").d() * 1000L);
            versions.add(new PluginVersion(entry.getKey(),
                    gameVersion,
                    downloadUrl,
                    changelog,
                    releaseDate));
        }
        return Collections.unmodifiableList(versions);
    }

    @Override
    public Object b(ak jsonElement, Type type, ai jsonDeserializationContext)
    {
        return parseVersions(jsonElement, type, jsonDeserializationContext);
    }
}

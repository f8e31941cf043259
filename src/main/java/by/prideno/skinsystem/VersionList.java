package by.prideno.skinsystem;

import java.util.List;

class VersionList
{
    @ax(a = "versions")
    @aw(a = VersionListDeserializer.class)
    public List<PluginVersion> versions;
}

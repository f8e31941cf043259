/*
 * Gson target for the versions document; its versions field is built by VersionListDeserializer
 * rather than by Gson's default list handling.
 */
package by.prideno.skinsystem;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

class VersionList
{
    @SerializedName("versions")
    @JsonAdapter(VersionListDeserializer.class)
    public List<PluginVersion> versions;
}

/*
 * Gson target for the username lookup in MojangTextureSource, holding the returned id and name.
 */
package by.prideno.skinsystem;

import com.google.gson.annotations.SerializedName;

public class MojangProfile {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

}

/*
 * Plugin settings mapped by Gson from config.json; each field keeps its initializer value when its
 * key is absent from the file.
 */
package by.prideno.skinsystem;

import com.google.gson.annotations.SerializedName;

public class Config
{
	@SerializedName("serverKey")
	public String serverKey = "";
	@SerializedName("allowMojangTextures")
	public boolean allowMojangTextures = true;
	@SerializedName("locale")
	public String locale = "en-US";
	@SerializedName("debug")
	public boolean debug = false;
}

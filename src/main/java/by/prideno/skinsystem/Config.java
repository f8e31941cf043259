package by.prideno.skinsystem;

/**
 * These defaults apply when no readable config or legacy file exists.
 */
public class Config
{
	@ax(a = "serverKey")
	public String serverKey = "";
	@ax(a = "allowMojangTextures")
	public boolean allowMojangTextures = true;
	@ax(a = "locale")
	public String locale = "en-US";
	@ax(a = "debug")
	public boolean debug = false;
}

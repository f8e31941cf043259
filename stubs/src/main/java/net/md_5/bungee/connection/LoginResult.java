package net.md_5.bungee.connection;

/**
 * Stand-in for the proxy's login profile, which no registry serves: it keeps the properties (such
 * as "textures") that the proxy would hand on to the game servers.
 */
public class LoginResult
{
    private Property[] properties;

    public LoginResult(String id, String name, Property[] properties)
    {
        this.properties = properties;
    }

    public Property[] getProperties()
    {
        return properties;
    }

    public void setProperties(Property[] properties)
    {
        this.properties = properties;
    }

    public static class Property
    {
        private final String name;
        private final String value;
        private final String signature;

        public Property(String name, String value, String signature)
        {
            this.name = name;
            this.value = value;
            this.signature = signature;
        }

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }

        public String getSignature()
        {
            return signature;
        }
    }
}

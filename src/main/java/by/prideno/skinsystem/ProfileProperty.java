package by.prideno.skinsystem;

/**
 * One property of a game profile, such as "textures"; the signature may be null.
 */
public final class ProfileProperty {
    public final String name;
    public final String value;
    public final String signature;

    public ProfileProperty(String name, String value) {
        this(name, value, null);
    }

    public ProfileProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }
}

/*
 * Chooses which version-specific implementation classes the plugin loads by testing each enum
 * constant's criteria against the running server. The version notation is the last segment of the
 * server class's package and is computed once. The selected constant is also cached after the
 * first getSelected call. Classes are found by appending the capitalized constant name to a base
 * class name. Static flags also record whether Cauldron hooks or Spigot's player API are present,
 * using class and method probes.
 */
package by.prideno.skinsystem.bukkit;

import by.prideno.skinsystem.shaded.org.apache.commons.lang3.StringUtils;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;

public enum BukkitSkinSystemVersion {
    /**
     * OLD is chosen only when the notation starts with v1_7, e.g. v1_7_R4. The criterion is
     * required, so a mismatch abandons OLD at once.
     */
    OLD(new Criteria(true) {
        void matches() {
            Validate.isTrue(getVersionNotation().startsWith("v1_7"));
        }
    }),
    /**
     * DEF and UNKNOWN have no criteria, so the selection loop never picks them; they are only the
     * start values set before it runs.
     */
    DEF,
    UNKNOWN;

    private Criteria[] criteria;
    static String MC_VERSION;
    static BukkitSkinSystemVersion SELECTED;
    /**
     * A ClassCriteria with no method names matches as soon as the class loads.
     */
    private static final boolean CAULDRON = new ClassCriteria(
                                                                     "net.minecraftforge.cauldron.CauldronHooks")
                                                    .isMatch();
    /**
     * Spigot is detected by a public method named spigot on Player.
     */
    private static final boolean SPIGOT = new ClassCriteria("org.bukkit.entity.Player",
                                                            "spigot").isMatch();

    @SuppressWarnings("unchecked")
    BukkitSkinSystemVersion(Criteria... criteria) {
        this.criteria = criteria;
    }

    @SuppressWarnings("unchecked")
    BukkitSkinSystemVersion() {
    }

    @SuppressWarnings("unchecked")
    public <T> Class<? extends T> getClass(Class<T> superClass) throws ClassNotFoundException {
        // The suffix is the constant name lowercased then capitalized. So OLD turns PacketListener
        // into PacketListenerOld and DEF turns it into PacketListenerDef, in the same package.
        Class<? extends T> clazz = (Class<? extends T>) Class.forName(superClass.getName() + StringUtils.capitalize(name()
                                                                                                                           .toLowerCase()));
        // A loaded class that is not a subtype is reported as ClassNotFoundException, so callers
        // handle both failures alike.
        if (!superClass.isAssignableFrom(clazz)) {
            throw new ClassNotFoundException("class " + superClass.getName()
                                                     + " is not assignable from " + clazz.getName());
        }
        return clazz;
    }

    public static String getVersionNotation() {
        if (MC_VERSION == null) {
            // Takes the text after the last dot of the server class's package, e.g. v1_8_R3 from a
            // package ending in .v1_8_R3. substringAfterLast gives an empty string if the package
            // has no dot.
            MC_VERSION = StringUtils.substringAfterLast(Bukkit.getServer()
                                                                      .getClass()
                                                                      .getPackage()
                                                                      .getName(),
                                                        ".");
        }
        return MC_VERSION;
    }

    public static BukkitSkinSystemVersion getSelected() {
        if (SELECTED == null) {
            // UNKNOWN is the start value only when the notation is null. Any constant whose
            // criteria match replaces it.
            BukkitSkinSystemVersion selected = getVersionNotation() == null ? UNKNOWN : DEF;
            matching:
            for (BukkitSkinSystemVersion version : values()) {
                if (version.criteria != null) {
                    for (Criteria criteria : version.criteria) {
                        if (criteria.isMatch()) {
                            selected = version;
                            break matching;
                        } else if (criteria.isRequired()) {
                            break;
                        }
                    }
                }
            }
            SELECTED = selected;
            System.out.println("Version selected: " + SELECTED);
        }
        return SELECTED;
    }

    public static boolean isCauldron() {
        return CAULDRON;
    }

    public static boolean isSpigot() {
        return SPIGOT;
    }

    private static abstract class Criteria {
        private final boolean required;

        Criteria(boolean req) {
            required = req;
        }

        final boolean isRequired() {
            return required;
        }

        /**
         * Any Exception from matches() counts as no match, so probes report failure by throwing.
         */
        final boolean isMatch() {
            try {
                matches();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        abstract void matches() throws Exception;
    }

    private static class ClassCriteria extends Criteria {
        private final String className;
        private final String[] methods;

        ClassCriteria(boolean required,
                      String cl,
                      String... methods) {
            super(required);
            className = cl;
            this.methods = methods;
        }
        ClassCriteria(String cl,
                             String... methods) {
            this(true, cl, methods);
        }

        void matches() throws Exception {
            Class<?> clazz = Class.forName(className);
            Method[] methodsArray = clazz.getMethods();
            nextMethod:
            for (String methodName : methods) {
                for (Method method : methodsArray) {
                    if (methodName.equals(method.getName())) {
                        continue nextMethod;
                    }
                }
                throw new NoSuchMethodException(className + '#' + methodName);
            }
        }
    }
}

package by.prideno.skinsystem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds ProfileData from a parsed profile object, reading id, name and each entry of
 * "properties".
 */
public class ProfileDeserializer implements aj {

    public ProfileData deserializeProfile(ak json, Type type, ai context) {
        an o = json.g();
        String id = o.b("id").b();
        String name = o.b("name").b();

        List<ProfileProperty> props = new ArrayList<ProfileProperty>();
        ah properties = o.b("properties").h();

        // Properties keep the order they have in the input.
        for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
            ak e = (ak) iterator.next();
            props.add(parseProperty(e.g()));
        }

        return new ProfileData(id, name, props);
    }

    private ProfileProperty parseProperty(an p) {
        String propName = p.b("name").b();
        String propValue = p.b("value").b();

        // The signature is optional; without it the two-argument ProfileProperty constructor is
        // used.
        if (p.a("signature")) {
            return new ProfileProperty(propName, propValue, p.b("signature").b());
        }

        return new ProfileProperty(propName, propValue);
    }

    /**
     * Interface entry point; it only forwards to deserializeProfile.
     */
    @Override
    public Object b(ak json, Type type, ai context) {
        return deserializeProfile(json, type, context);
    }
}

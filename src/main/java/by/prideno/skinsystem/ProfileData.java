/*
 * Holds a profile's property list; Gson builds it through ProfileDeserializer because of the
 * JsonAdapter annotation.
 */
package by.prideno.skinsystem;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

@JsonAdapter(ProfileDeserializer.class)
public class ProfileData {

    public final List<ProfileProperty> properties;

    public ProfileData(String id, String name, List<ProfileProperty> props) {
        properties = props;
    }
}

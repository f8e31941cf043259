package by.prideno.skinsystem;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Looks the plugin's i18n bundle up as properties files only.
 */
final class BundleControl extends ResourceBundle.Control
{
    static final BundleControl DEFAULT = new BundleControl();

    @Override
    public List<String> getFormats(String baseName)
    {
        return FORMAT_PROPERTIES;
    }
}

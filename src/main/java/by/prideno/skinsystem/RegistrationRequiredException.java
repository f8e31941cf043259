/*
 * Its message is whatever SkinSystem.getMessage returns for the key "registrationMandatory".
 * ElyTextureSource throws it on HTTP 429.
 */
package by.prideno.skinsystem;

public final class RegistrationRequiredException extends TextureException
{
    RegistrationRequiredException(ElyTextureSource source) {
        super(SkinSystem.getMessage("registrationMandatory"));
    }

}

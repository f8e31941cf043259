/*
 * Checked base exception for texture lookups. The cause-only constructor uses the fixed message
 * "Texture request failed." rather than the cause's text.
 */
package by.prideno.skinsystem;

public class TextureException extends Exception {

    public TextureException(String msg) {
        super(msg);
    }

    public TextureException(Throwable exc) {
        super("Texture request failed.", exc);
    }

    public TextureException(String msg, Throwable exc) {
        super(msg, exc);
    }

}

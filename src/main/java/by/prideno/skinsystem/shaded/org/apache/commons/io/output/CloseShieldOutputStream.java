/*
 * Wraps an output stream so that closing the wrapper detaches it from the stream instead of
 * closing it.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.io.output;

import java.io.OutputStream;

public class CloseShieldOutputStream extends ProxyOutputStream {

	public CloseShieldOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void close() {
		// The wrapped stream is never closed here, and later calls go to a ClosedOutputStream
		// instead of to it.
		this.out = new ClosedOutputStream();
	}

}

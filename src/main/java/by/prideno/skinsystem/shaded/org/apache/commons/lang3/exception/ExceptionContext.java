/*
 * Contract for attaching labelled values to an exception and reading them back by label, as the
 * set of labels, or as a list of label and value pairs, plus turning a base message into a
 * formatted message.
 */
package by.prideno.skinsystem.shaded.org.apache.commons.lang3.exception;

import by.prideno.skinsystem.shaded.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Set;

public abstract interface ExceptionContext {
	public abstract ExceptionContext addContextValue(String label, Object value);

	public abstract ExceptionContext setContextValue(String label, Object value);

	public abstract List<Object> getContextValues(String label);

	public abstract Object getFirstContextValue(String label);

	public abstract Set<String> getContextLabels();

	public abstract List<Pair<String, Object>> getContextEntries();

	public abstract String getFormattedExceptionMessage(String baseMessage);
}

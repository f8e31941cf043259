/*
 * Bridges SLF4J logging calls to a java.util.logging Logger, mapping trace to FINEST, debug to
 * FINE, info to INFO, warn to WARNING and error to SEVERE. Each logging method first asks the
 * delegate whether its level is loggable, fills any {} placeholders through MessageFormatter, then
 * hands the text to doLog. doLog builds a LogRecord, and setCallerInfo walks the current stack to
 * record the class and method of the code that called the logger. The LocationAwareLogger log
 * method lets a wrapping logger pass its own class name, so its frames are skipped as well.
 */
package by.prideno.skinsystem;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.spi.LocationAwareLogger;

/**
 * Marker handling comes from MarkerIgnoringBase, whose marker overloads drop the marker and call
 * the plain methods below.
 */
public class JavaUtilLoggerAdapter extends MarkerIgnoringBase implements LocationAwareLogger {

    /**
     * Every level check and every record goes through this JUL logger; transient keeps it out of
     * Java serialization of the adapter.
     */
    private final transient java.util.logging.Logger delegate;
    /**
     * Passed as callerFQCN by the direct logging methods, so setCallerInfo can recognise and skip
     * this class's own stack frames.
     */
    private static final String loggerClassName = JavaUtilLoggerAdapter.class.getName();
    /**
     * Also skipped during the stack walk, because calls entering through the marker overloads
     * leave MarkerIgnoringBase frames between the caller and this adapter.
     */
    private static final String baseClassName = MarkerIgnoringBase.class.getName();

    /**
     * The SLF4J name is kept apart from the JUL logger; doLog stamps it on each record through
     * getName.
     */
    public JavaUtilLoggerAdapter(Logger julLogger, String loggerName) {
        delegate = julLogger;
        name = loggerName;
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace uses FINEST, the lowest JUL level this adapter uses.
        return delegate.isLoggable(Level.FINEST);
    }

    @Override
    public void trace(String msg) {
        // Checking the level first avoids building a record and walking the stack for messages
        // that would be dropped.
        if (delegate.isLoggable(Level.FINEST)) {
            doLog(loggerClassName, Level.FINEST, msg, null);
        }
    }

    @Override
    public void trace(String format, Object arg) {
        if (delegate.isLoggable(Level.FINEST)) {
            // MessageFormatter replaces each {} in turn, so format("user {} ok", "bob") gives
            // "user bob ok"; getThrowable may be null and is passed on either way.
            FormattingTuple ft = MessageFormatter.format(format, arg);
            doLog(loggerClassName, Level.FINEST, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        if (delegate.isLoggable(Level.FINEST)) {
            FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
            doLog(loggerClassName, Level.FINEST, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void trace(String format, Object... arguments) {
        if (delegate.isLoggable(Level.FINEST)) {
            // The varargs form uses arrayFormat, which fills the placeholders from the array in
            // order.
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            doLog(loggerClassName, Level.FINEST, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void trace(String msg, Throwable t) {
        if (delegate.isLoggable(Level.FINEST)) {
            doLog(loggerClassName, Level.FINEST, msg, t);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // Debug uses FINE, so FINER and FINEST-only output never come from debug calls.
        return delegate.isLoggable(Level.FINE);
    }

    @Override
    public void debug(String msg) {
        if (delegate.isLoggable(Level.FINE)) {
            doLog(loggerClassName, Level.FINE, msg, null);
        }
    }

    @Override
    public void debug(String format, Object arg) {
        if (delegate.isLoggable(Level.FINE)) {
            FormattingTuple ft = MessageFormatter.format(format, arg);
            doLog(loggerClassName, Level.FINE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (delegate.isLoggable(Level.FINE)) {
            FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
            doLog(loggerClassName, Level.FINE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void debug(String format, Object... arguments) {
        if (delegate.isLoggable(Level.FINE)) {
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            doLog(loggerClassName, Level.FINE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (delegate.isLoggable(Level.FINE)) {
            doLog(loggerClassName, Level.FINE, msg, t);
        }
    }

    @Override
    public boolean isInfoEnabled() {
        return delegate.isLoggable(Level.INFO);
    }

    @Override
    public void info(String msg) {
        if (delegate.isLoggable(Level.INFO)) {
            doLog(loggerClassName, Level.INFO, msg, null);
        }
    }

    @Override
    public void info(String format, Object arg) {
        if (delegate.isLoggable(Level.INFO)) {
            FormattingTuple ft = MessageFormatter.format(format, arg);
            doLog(loggerClassName, Level.INFO, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        if (delegate.isLoggable(Level.INFO)) {
            FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
            doLog(loggerClassName, Level.INFO, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void info(String format, Object... arguments) {
        if (delegate.isLoggable(Level.INFO)) {
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            doLog(loggerClassName, Level.INFO, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void info(String msg, Throwable t) {
        if (delegate.isLoggable(Level.INFO)) {
            doLog(loggerClassName, Level.INFO, msg, t);
        }
    }

    @Override
    public boolean isWarnEnabled() {
        // Warn uses WARNING, and error below uses SEVERE.
        return delegate.isLoggable(Level.WARNING);
    }

    @Override
    public void warn(String msg) {
        if (delegate.isLoggable(Level.WARNING)) {
            doLog(loggerClassName, Level.WARNING, msg, null);
        }
    }

    @Override
    public void warn(String format, Object arg) {
        if (delegate.isLoggable(Level.WARNING)) {
            FormattingTuple ft = MessageFormatter.format(format, arg);
            doLog(loggerClassName, Level.WARNING, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        if (delegate.isLoggable(Level.WARNING)) {
            FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
            doLog(loggerClassName, Level.WARNING, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void warn(String format, Object... arguments) {
        if (delegate.isLoggable(Level.WARNING)) {
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            doLog(loggerClassName, Level.WARNING, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void warn(String msg, Throwable t) {
        if (delegate.isLoggable(Level.WARNING)) {
            doLog(loggerClassName, Level.WARNING, msg, t);
        }
    }

    @Override
    public boolean isErrorEnabled() {
        return delegate.isLoggable(Level.SEVERE);
    }

    @Override
    public void error(String msg) {
        if (delegate.isLoggable(Level.SEVERE)) {
            doLog(loggerClassName, Level.SEVERE, msg, null);
        }
    }

    @Override
    public void error(String format, Object arg) {
        if (delegate.isLoggable(Level.SEVERE)) {
            FormattingTuple ft = MessageFormatter.format(format, arg);
            doLog(loggerClassName, Level.SEVERE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        if (delegate.isLoggable(Level.SEVERE)) {
            FormattingTuple ft = MessageFormatter.format(format, arg1, arg2);
            doLog(loggerClassName, Level.SEVERE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void error(String format, Object... arguments) {
        if (delegate.isLoggable(Level.SEVERE)) {
            FormattingTuple ft = MessageFormatter.arrayFormat(format, arguments);
            doLog(loggerClassName, Level.SEVERE, ft.getMessage(), ft.getThrowable());
        }
    }

    @Override
    public void error(String msg, Throwable t) {
        if (delegate.isLoggable(Level.SEVERE)) {
            doLog(loggerClassName, Level.SEVERE, msg, t);
        }
    }

    /**
     * The record is built by hand, not through a level method on the delegate, so the SLF4J name
     * and the caller's class and method can be set on it before logging.
     */
    private void doLog(String callerFQCN, Level level, String msg, Throwable t) {
        LogRecord record = new LogRecord(level, msg);
        record.setLoggerName(getName());
        record.setThrown(t);
        // Caller info has to be in place before delegate.log, because handlers read the record
        // once it is logged.
        setCallerInfo(callerFQCN, record);
        delegate.log(record);
    }

    /**
     * Finds the first frame from callerFQCN or MarkerIgnoringBase, then the first later frame from
     * neither; that frame is the code that called the logger. For info("x") called from Foo.bar
     * the frames run setCallerInfo, doLog, info, Foo.bar, so index is 0 and callerIndex is 3.
     */
    private static void setCallerInfo(String callerFQCN, LogRecord record) {
        // The Throwable only captures the current stack and is never thrown.
        Throwable throwable = new Throwable();
        StackTraceElement[] elements = throwable.getStackTrace();
        int length = elements.length;
        int index = -1;

        for (int i = 0; i < length; i++) {
            String className = elements[i].getClassName();
            if (className.equals(callerFQCN) || className.equals(baseClassName)) {
                index = i;
                break;
            }
        }

        int callerIndex = -1;

        for (int i = index + 1; i < length; i++) {
            String className = elements[i].getClassName();
            if (!className.equals(callerFQCN) && !className.equals(baseClassName)) {
                callerIndex = i;
                break;
            }
        }

        // When every frame after the match belongs to a skipped class, the record's source class
        // and method are left unset.
        if (callerIndex != -1) {
            StackTraceElement element = elements[callerIndex];
            record.setSourceClassName(element.getClassName());
            record.setSourceMethodName(element.getMethodName());
        }
    }

    /**
     * Entry point for wrapping loggers, which pass their own class name as callerFQCN so
     * setCallerInfo skips their frames too; the marker is ignored.
     */
    @Override
    public void log(Marker marker, String callerFQCN, int levelInt, String msg, Object[] argArray, Throwable throwable) {
        Level level;
        switch (levelInt) {
            case TRACE_INT:
                level = Level.FINEST;
                break;
            case DEBUG_INT:
                level = Level.FINE;
                break;
            case INFO_INT:
                level = Level.INFO;
                break;
            case WARN_INT:
                level = Level.WARNING;
                break;
            case ERROR_INT:
                level = Level.SEVERE;
                break;
            default:
                // An unknown level number throws before the loggable check, so it fails even when
                // logging is switched off.
                throw new IllegalStateException("Level number " + levelInt + " is not recognized.");
        }
        if (delegate.isLoggable(level)) {
            // Only the formatted text is kept from arrayFormat; the throwable set on the record is
            // always the throwable parameter.
            doLog(callerFQCN, level, MessageFormatter.arrayFormat(msg, argArray).getMessage(), throwable);
        }
    }
}

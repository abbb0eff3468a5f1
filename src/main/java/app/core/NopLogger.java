/*
 * Logger whose logging methods all discard their input. Trace is reported as disabled and the name
 * is the fixed string NOP. One shared instance is exposed as INSTANCE, and its overrides are
 * final.
 */
package app.core;

/**
 * 空操作的日志实现，所有方法都不做任何输出
 *
 */
public class NopLogger extends BaseLogger {

	private static final long serialVersionUID = -517220405410904473L;

    /** 单例对象 */
	public static final NopLogger INSTANCE = new NopLogger();

	@Override
	public String getName() {
		return "NOP";
	}

	@Override
	public final boolean isTraceEnabled() {
		return false;
	}

	@Override
	public final void logThrowable(String msg, Throwable error) {
	}

	@Override
	public final void logFailure(String msg, Throwable error) {
	}

	@Override
	public final void logPlain(String msg) {
	}

	@Override
	public final void logFormatted(String format, Object arg) {
	}

	@Override
	public final void logMessage(String format) {
	}

	@Override
	public final void logFormattedPair(String format, Object arg1, Object arg2) {
	}
}

package app.core;

public final class VolumeController
{

	public final VolumeControllerCallback controller;

	public boolean enabled;

	public boolean mutedByUs;

	public VolumeController(VolumeControllerCallback callback)
	{
		this.controller = callback;
	}

	/**
	 * Acts only when enabled and the sound is audible. It tries volume 0 first and falls back to
	 * the mute flag.
	 */
	public synchronized boolean tryMute()
	{
		if (!enabled || controller.isMuted() || controller.getVolume() <= 0)
			return false;

		try
		{
			controller.setVolume(0);
		}
		catch (RuntimeException ex)
		{
			// If the volume write throws, it tries the mute flag. The original exception is
			// rethrown when that returns false.
			try
			{
				if (muteInternal())
					return true;
			}
			catch (RuntimeException fallbackEx)
			{
				throw new IllegalStateException("Unable to mute after volume write failed", fallbackEx);
			}
			throw ex;
		}

		// Reads the volume back. If it is still above 0, the mute flag is tried.
		if (controller.getVolume() == 0)
			return true;

		return muteInternal();
	}

	public synchronized boolean isMutedByUs()
	{
		return mutedByUs;
	}

	public synchronized boolean isEnabled()
	{
		return enabled;
	}

	public synchronized boolean isSilent()
	{
		return enabled && (controller.isMuted() || controller.getVolume() == 0);
	}

	public synchronized boolean isDeviceMuted()
	{
		return controller.isMuted();
	}

	/**
	 * Not synchronized itself. Here it is only called from tryMute, which already holds the lock.
	 */
	public final boolean muteInternal()
	{
		if (!controller.canMuteNow())
			return false;
		if (controller.isMuted())
			return false;

		controller.setMuted(true);
		// mutedByUs is set before the result is read back, so it stays true even if the mute did
		// not take.
		mutedByUs = true;
		return controller.isMuted();
	}

	public synchronized void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Acts only on a mute this class made. setMuted(false) runs even if setVolume throws, and
		// mutedByUs then follows what the device reports.
		if (!enabled && mutedByUs)
		{
			try
			{
				controller.setVolume(0);
			}
			finally
			{
				controller.setMuted(false);
				mutedByUs = controller.isMuted();
			}
		}
	}

	/**
	 * Whether the stream can be muted at all on this device.
	 */
	public boolean isMuteSupported()
	{
		return controller.canMuteNow();
	}

	/**
	 * Turns muting on and mutes the stream if it is still audible.
	 */
	public synchronized boolean mute()
	{
		enabled = true;
		return tryMute();
	}

	/**
	 * Turns muting off; with keepMute the stream stays muted (a punishment still runs) and only
	 * the next mute() takes it up again.
	 */
	public synchronized void release(boolean keepMute)
	{
		if (!keepMute)
			setEnabled(false);
		else
			enabled = false;
	}

	/**
	 * While muting is on, whether the stream is silent.
	 */
	public synchronized boolean verifyMuted()
	{
		return isSilent();
	}

	/**
	 * Muting is off but the mute this class made is still on the device.
	 */
	public synchronized boolean isRestorePending()
	{
		return !enabled && mutedByUs;
	}

	/**
	 * The device does not yet show what was asked: silence while muting is on, or the end of our
	 * mute after it was turned off.
	 */
	public synchronized boolean needsVerification()
	{
		return enabled ? !isSilent() : mutedByUs && controller.isMuted();
	}

	public interface VolumeControllerCallback
	{
		int getVolume();

		void setVolume(int volume);

		boolean isMuted();

		boolean canMuteNow();

		void setMuted(boolean muted);
	}
}

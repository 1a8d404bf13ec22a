/*
 * Immutable telnet settings: one constructor marks the default case with only an enabled flag, the
 * other carries credentials and an SSL choice with enabled false.
 */
package com.valtarex.avworks.explorer;

public final class TelnetInfo
{

	public TelnetInfo(boolean enabled)
	{
		isDefault = true;
		this.enabled = enabled;
		user = "";
		password = "";
		useSsl = false;
	}

	public TelnetInfo(String user, String password, boolean useSsl)
	{
		isDefault = false;
		enabled = false;
		this.user = user;
		this.password = password;
		this.useSsl = useSsl;
	}

	public final boolean isDefault;
	public final boolean enabled;
	public final String user;
	public final String password;
	public final boolean useSsl;
}

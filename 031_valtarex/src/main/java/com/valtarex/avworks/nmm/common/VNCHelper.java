/*
 * Configures the generic launcher template for a VNC viewer: the constructor stores the parent
 * frame, target id and address, sets default port 5900, the standard VNC port, and fills the
 * template's launcher-name, path, arguments and options fields and their defaults from the string
 * table. getVncInfoForServer builds third-party info for a unit by passing seven entries of the
 * same table to the inherited getInfoForServer.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.UnitInfo;

import java.awt.Frame;

public class VNCHelper extends AbstractLauncherTemplate
{
	private static final String[] strings;

	public VNCHelper(final Frame parentFrame, final int targetId, final String targetAddress) {
		this.targetAddress = targetAddress;
		this.targetId = targetId;
		this.parentFrame = parentFrame;
		this.defaultPort = 5900;
		this.launcherName = VNCHelper.strings[13];
		this.pathKey = VNCHelper.strings[10];
		this.argumentsKey = VNCHelper.strings[9];
		this.optionsKey = VNCHelper.strings[7];
		this.defaultPath = VNCHelper.strings[12];
		this.defaultArguments = VNCHelper.strings[11];
		this.defaultOptions = VNCHelper.strings[8];
	}

	public static ThirdPartyInfo getVncInfoForServer(final UnitInfo unitInfo) {
		return getInfoForServer(unitInfo, VNCHelper.strings[5],
				VNCHelper.strings[6], VNCHelper.strings[4],
				VNCHelper.strings[1], VNCHelper.strings[3],
				VNCHelper.strings[0], VNCHelper.strings[2]);
	}

	// Decodes the XOR-masked string table.
	static {
		// Fourteen entries are built; the key cycles every five characters, for example index 9
		// gives 9 % 5 = 4 and key 103.
		final String[] array = new String[14];
		for (int n = 0; n < array.length; ++n) {
			final char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				int key;
				switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 103;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}

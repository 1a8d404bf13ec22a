package com.valtarex.lib.gui.components;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

/**
 * JTextFieldIPAddress is a JTextField for validating user-entered data prior
 * to conversion of the address to an IpAddress object.
 */
public class JTextFieldIPAddress extends JTextFieldValtarex
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.lib.gui.components.Res");

    private boolean required;
    private boolean rejectInvalid;
    private boolean rejectLoopback;
    private boolean rejectBroadcast;
    private boolean rejectZero;
    private boolean hostnameOnly;
    private boolean requireDomain;
    private boolean longLength;

    /**
     * Create a JTextFieldIPAddress with the default styles.
     */
    public JTextFieldIPAddress()
    {
        this(0);
    }

    /**
     * Create a JTextFieldIPAddress with the given styles
     * @param style style mask
     */
    public JTextFieldIPAddress(int style)
    {
        setStyle(style);

        // Default name used in the error messages; clients may replace it with setName().
        setName(resources.getString("JTextFieldIPAddress_Default_Adddress_Name"));
    }

    public final void setStyle(final int style)
    {
        // Bits 0x01, 0x02, 0x20, 0x40 and 0x80 turn a check on, while 0x04, 0x08 and 0x10 turn a
        // rejection off. Style 0 therefore rejects zero, loopback and broadcast addresses, and
        // style 0x09 makes the field required while allowing loopback.
        required = (style & 0x01) != 0;
        rejectInvalid = (style & 0x02) != 0;
        rejectLoopback = (style & 0x08) == 0;
        rejectBroadcast = (style & 0x04) == 0;
        rejectZero = (style & 0x10) == 0;
        hostnameOnly = (style & 0x20) != 0;
        requireDomain = (style & 0x40) != 0;
        longLength = (style & 0x80) != 0;
        if (JTableValtarex.flag)
            JDialogCentered.e++;
    }

    /**
     * Get an IpAddress object generated from the text in the text field. If the
     * text is not a valid IP address, this method throws an exception to
     * indicate the error.
     * @return the IpAddress represented by the text in this text field
     * @throws ExceptionInvalidArgument
     */
    public IpAddress getIpAddress() throws ExceptionInvalidArgument
    {
        // isDataValid has already shown a message and moved the focus, so none is shown here.
        if (isDataValid())
        {
            // InetAddress.getByName also accepts a hostname, which may need a name lookup.
            String address = getText().trim();
            // A blank field that is not required holds no address.
            if (0 == address.length())
                return null;
            try
            {
                InetAddress inetAddress = InetAddress.getByName(address);
                return new IpAddress(inetAddress.getAddress());
            }
            catch (UnknownHostException e)
            {
                Message.show(
                        this,
                        MessageFormat.format(resources.getString("JTextFieldIPAddress_The_Address_field_is_unknown"),
                                new Object[] { getName(), address }));

                requestFocusInWindow();
                throw new ExceptionInvalidArgument(e);
            }
        }
        else
        {
            throw new ExceptionInvalidArgument();
        }
    }

    /**
     * Determine whether the value in the text field is a valid IP address and,
     * if it is not, display an error message and place the focus in the text
     * field.
     * @return whether the value in the text field is a valid IP address
     */
    public boolean isDataValid()
    {
        String address = getText().trim();

        // Blank or whitespace-only text passes unless the field is required.
        if (0 == address.length())
        {
            if (required)
            {
                Message
                        .show(
                                this,
                                MessageFormat.format(resources
                                        .getString("JTextFieldIPAddress_The_Address_field_is"),new Object[]{getName()}));
                requestFocusInWindow();
                return false;
            }
            else
                // field isn't required and is blank
                return true;
        }

        // The limit applies to the trimmed text: 128 characters, or 256 with style 0x80.
        int validLength = 128;
        if (longLength)
            validLength = 256;
        if (address.length() > validLength)
        {
            Message
                    .show(
                            this,
                            MessageFormat.format(resources
                                    .getString("JTextFieldIPAddress_The_Address_field_is1"),new Object[]{getName(),String.valueOf(validLength)}));
            requestFocusInWindow();
            return false;
        }

        // Only the space character is checked; leading and trailing spaces were already trimmed.
        if (-1 != address.indexOf(' '))
        {
            Message
                    .show(
                            this,
                            MessageFormat.format(resources
                                    .getString("JTextFieldIPAddress_The_Address_field_is2"),new Object[]{getName()}));
            requestFocusInWindow();
            return false;
        }
        if (!hostnameOnly)
        {
            try
            {
                // Text that IpAddress cannot parse falls through to the hostname check unless
                // style 0x02 is set.
                final IpAddress ip = new IpAddress(address);
                // The checks run in the order zero, loopback, broadcast, and only the first one
                // that fails shows a message.
                if (ip.isZeroAddress() && rejectZero)
                {
                    Message
                            .show(
                                    this,
                                    MessageFormat.format(resources
                                            .getString("JTextFieldIPAddress_The_Address_field_is4"),new Object[]{getName()}));
                    requestFocusInWindow();
                    return false;
                }
                if (ip.isLoopbackAddress() && rejectLoopback)
                {
                    Message
                            .show(
                                    this,
                                    MessageFormat.format(resources
                                            .getString("JTextFieldIPAddress_The_Address_field_is3"),new Object[]{getName()}));
                    requestFocusInWindow();
                    return false;
                }
                // 255.255.255.255
                if (ip.getLong() == 0xFFFFFFFFL
                        && rejectBroadcast)
                {
                    Message
                            .show(
                                    this,
                                    MessageFormat.format(resources
                                            .getString("JTextFieldIPAddress_The_Address_field_is255"),new Object[]{getName()}));
                    requestFocusInWindow();
                    return false;
                }
                // A parsed address that passes the enabled checks is valid without the hostname
                // rules.
                return true;
            }
            catch (ExceptionInvalidArgument e)
            {
                // Unless invalid addresses are rejected, check below whether it is a hostname.
                if (rejectInvalid)
                {
                    Message
                            .show(
                                    this,
                                    MessageFormat.format(resources
                                            .getString("JTextFieldIPAddress_The_Address_field_is6"),new Object[]{getName()}));
                    requestFocusInWindow();
                    return false;
                }
            }
        }

        // If we get to this point, we are checking for hostnames.
        {
            // Each label starts and ends with a letter or digit, may hold hyphens in between, and
            // labels are joined by single dots; e.g. "a-1.example" matches, while "-a" and "a..b"
            // do not.
            String alnum = "[a-zA-Z0-9]"; // POSIX is [[:alnum:]]
            String hostnRegex = alnum + "([a-zA-Z0-9\\-]*" + alnum + ")?";
            String domnRegex = hostnRegex + "(\\." + hostnRegex + ")*";
            if (address.matches(domnRegex))
            {
                // With style 0x40, a single label such as "server" is rejected.
                if (requireDomain && address.indexOf('.') == -1)
                {
                    Message.show(this, MessageFormat.format(resources
                            .getString("JTextFieldIPAddress_The_Address_field_is8"), new Object[]
                    { getName() }));
                    requestFocusInWindow();
                    return false;
                }

                // a hostname needs at least one letter; digits and dots only make a malformed IP address
                if (!address.matches(".*[a-zA-Z].*"))
                {
                    // E.g. "10.1.2" matches the label pattern but has no letter, so it is rejected
                    // here.
                    Message.show(this, MessageFormat.format(resources
                            .getString(hostnameOnly && !JTableValtarex.flag ? "JTextFieldIPAddress_The_Address_field_is8"
                                    : "JTextFieldIPAddress_The_Address_field_is6"), new Object[]
                    { getName() }));
                    requestFocusInWindow();
                    return false;
                }

                // Valid hostname
                return true;
            }
        }

        // If we get to this point, none of the requested address forms matched.
        Message.show(this, MessageFormat.format(resources
                .getString(hostnameOnly && !JTableValtarex.flag ? "JTextFieldIPAddress_The_Address_field_is8"
                        : "JTextFieldIPAddress_The_Address_field_is7"), new Object[]
        { getName() }));
        requestFocusInWindow();
        return false;
    }
}

/*
 * An ImageIcon that carries an integer sortOrder, so icon cells can be ordered by compareTo. When
 * AmpControllerAvr.mode is 0, clone builds a fresh icon from the same settings, sortOrder and URL.
 * The static error message is used when clone meets an icon without a URL.
 */
package com.valtarex.avworks.nmm.avr;

import java.net.URL;

import javax.swing.ImageIcon;

class JPanelRipsSettings$RipStatusIcon extends ImageIcon implements Comparable, Cloneable {

    /**
     * This constructor leaves url null, so cloning such an icon while mode is 0 throws
     * NullPointerException.
     */
    public JPanelRipsSettings$RipStatusIcon(final JPanelRipsSettings settings, final int sortOrder) {
        super();
        this.settings = settings;
        this.sortOrder = sortOrder;
    }

    public JPanelRipsSettings$RipStatusIcon(final JPanelRipsSettings settings, final int sortOrder, final URL url) {
        super(url);
        this.settings = settings;
        this.sortOrder = sortOrder;
        this.url = url;
    }

    @Override
    public Object clone() throws NullPointerException  {
        // When mode is nonzero, clone hands back this same instance rather than a copy.
        Object copy = this;
        if(AmpControllerAvr.mode != 0)
            return copy;
        if(((JPanelRipsSettings$RipStatusIcon)copy).url == null)
            throw new NullPointerException(JPanelRipsSettings$RipStatusIcon.errorMessage);
        // Building through the URL constructor means the copy loads its image again from the URL
        // instead of sharing this icon's image.
        copy = new JPanelRipsSettings$RipStatusIcon(this.settings, this.sortOrder, this.url);
        return copy;
    }

    @Override
    public int compareTo(final Object other) {
        final int smode = AmpControllerAvr.mode;
        final boolean flag = other instanceof JPanelRipsSettings$RipStatusIcon;
        if(smode != 0)
            return ((flag?1:0));
        if(!flag)
            return 0;
        final JPanelRipsSettings$RipStatusIcon s = (JPanelRipsSettings$RipStatusIcon)other;
        if(smode == 0)
            if(s.sortOrder > sortOrder)
                return -1;
        if(smode == 0)
            if(s.sortOrder < sortOrder)
                return 1;
        return 0;
    }

    protected int sortOrder;
    final JPanelRipsSettings settings;
    URL url;
    private static final String errorMessage;

    static {
        // Each character of the literal is XORed with a key that cycles through five values by
        // index mod 5, and the result is interned.
        final char ac[] = "".toCharArray();
        int j = ac.length;
        for(int i = 0; j > i; j = j) {
            final char c = ac[i];
            final char c1;
            switch(i % 5) {
                case 0: // '\0'
                    c1 = 'r';
                    break;

                case 1: // '\001'
                    c1 = '\021';
                    break;

                case 2: // '\002'
                    c1 = '\025';
                    break;

                case 3: // '\003'
                    c1 = 'V';
                    break;

                default:
                    c1 = 'i';
                    break;
            }
            ac[i] = (char)(c ^ c1);
            i++;
        }

        errorMessage = (new String(ac)).intern();
    }

    // End of JPanelRipsSettings$RipStatusIcon Class
}

/*
 * Builds a horizontal row of mutually exclusive selectors: icon buttons in mode 1 or painted tabs
 * in mode 2, depending on which constructor is used. addSelector creates each child, adds it to
 * the panel and to one ButtonGroup, then calls updateButtonPositionInfo to recompute the GridBag
 * constraints of every child and, for tabs, link each tab to its neighbours. The ButtonGroup is
 * the shared state that getSelection, setSelected and setSelectorText search by ID. In tab mode
 * the panel also listens to each tab, so every click triggers a repaint, and paintComponent draws
 * a band across the whole width.
 */
package com.valtarex.lib.gui.panels;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class JPanelSelector
    extends JPanel
    implements InterfaceSelectorPanel, ActionListener
{
    // 1: icon buttons, 2: tabs
    private int mode = 1;

    /**
     * Every selector added through addSelector joins this group, so at most one of them is
     * selected at a time.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Installed with super.setLayout because this class's own setLayout ignores its argument;
     * updateButtonPositionInfo reads it back through getLayout and casts it.
     */
    private GridBagLayout layout = new GridBagLayout();
    // 0: no layout constraints, 3: right aligned, otherwise left aligned
    private int style = 3;

    /**
     * Defaults. The tab constructor replaces all six; the button constructor replaces only
     * colorFace and colorLight, so the other four keep these values in button mode.
     */
    Color colorFace = new Color(192, 192, 192);
    Color colorLight = new Color(255, 255, 255);
    Color colorShadow = new Color(128, 0, 0);
    Color colorHighlight = new Color(220, 0, 0);
    Color colorAccent = new Color(255, 0, 0);
    Color colorDark = new Color(92, 0, 0);


    public JPanelSelector(int style,
                          Color colorFace,
                          Color colorLight,
                          Color colorShadow,
                          Color colorHighlight,
                          Color colorAccent,
                          Color colorDark)
    {
        // Tab mode: addSelector passes all six colours to each TabSelector, and paintComponent
        // draws the band.
        this.mode = 2;
        this.colorFace = colorFace;
        this.colorLight = colorLight;
        this.colorShadow = colorShadow;
        this.colorHighlight = colorHighlight;
        this.colorAccent = colorAccent;
        this.colorDark = colorDark;
        this.style = style;

        // Not opaque, so the parent shows through wherever nothing is drawn, which is the whole
        // background in button mode.
        setOpaque(false);
        super.setLayout(layout);
    }


    public JPanelSelector(int style,
                          Color butttonColor,
                          Color buttonTextColor)
    {
        // Button mode: addSelector uses only colorFace, as the button foreground, so
        // buttonTextColor stored in colorLight is not read there.
        this.mode = 1;
        this.colorFace = butttonColor;
        this.colorLight = buttonTextColor;

        this.style = style;

        setOpaque(false);
        super.setLayout(layout);
    }


    public void addSelector(int ID, ImageIcon icon, ImageIcon selectedIcon, String text, ActionListener actionListener)
    {
        if (mode == 1)
        {
            ButtonSelector buttonSelector = new ButtonSelector(ID,
                                                               text);

            buttonSelector.addActionListener(actionListener);
            buttonSelector.setIcon(icon);
            buttonSelector.setSelectedIcon(selectedIcon);
            // The pressed image is the selected image, so a press shows the same icon the button
            // keeps once it is selected.
            buttonSelector.setPressedIcon(selectedIcon);
            buttonSelector.setBorderPainted(false);
            buttonSelector.setFocusPainted(false);
            buttonSelector.setContentAreaFilled(false);
            buttonSelector.setMargin(new Insets(15, 15, 15, 15));
            buttonSelector.setBorder(BorderFactory.createEmptyBorder());
            buttonSelector.setCursor(new Cursor(Cursor.HAND_CURSOR));
            buttonSelector.setHorizontalTextPosition(SwingConstants.CENTER);
            buttonSelector.setVerticalTextPosition(SwingConstants.BOTTOM);
            // The label colour comes from the first colour argument of the button constructor.
            buttonSelector.setForeground(colorFace);

            add(buttonSelector);
            buttonGroup.add(buttonSelector);
        }

        if (mode == 2)
        {
            TabSelector tab = new TabSelector(ID,
                                              text,
                                              colorFace,
                                              colorLight,
                                              colorShadow,
                                              colorHighlight,
                                              colorAccent,
                                              colorDark);

            tab.addActionListener(actionListener);
            // Registered after the caller's listener, so the caller's listener runs first and then
            // actionPerformed repaints the panel.
            tab.addActionListener(this);
            tab.setBorderPainted(false);
            tab.setFocusPainted(false);
            tab.setContentAreaFilled(false);
            tab.setBorder(BorderFactory.createEmptyBorder());
            tab.setCursor(new Cursor(Cursor.HAND_CURSOR));

            add(tab);
            buttonGroup.add(tab);
        }

        // All children are recomputed, not only the new one, because which child gets the extra
        // width and each tab's neighbours depend on the full child count.
        updateButtonPositionInfo();
    }


    protected void paintComponent(Graphics g)
    {
        // Button mode paints nothing, leaving the panel transparent.
        if (mode != 2)
        {
            return;
        }

        Dimension componentSize = this.getSize();
        Rectangle clipRect = new Rectangle(componentSize);

        // Three full-width bands at fixed offsets from the top: a 1-pixel dark line at y 19, a
        // 10-pixel highlight over y 20 to 29, then a 3-pixel shadow over y 30 to 32. They do not
        // overlap, so drawing order does not matter.
        g.setColor(colorHighlight);
        g.fillRect(clipRect.x + 0,
                   clipRect.y + 20,
                   clipRect.width,
                   10);

        g.setColor(colorShadow);
        g.fillRect(clipRect.x + 0,
                   clipRect.y + 30,
                   clipRect.width,
                   3);

        g.setColor(colorDark);
        g.fillRect(clipRect.x + 0,
                   clipRect.y + 19,
                   clipRect.width,
                   1);
    }


    /**
     * Ignores every call, so the GridBagLayout installed by the constructors stays in place.
     */
    public void setLayout(LayoutManager mgr) {}


    public void updateButtonPositionInfo()
    {
        Component components[] = this.getComponents();

        for (int count = 0; count < components.length; count++)
        {
            // The first tab gets a null previous and the last a null next. If a child is not a
            // TabSelector the cast throws, and the catch leaves that tab without links.
            if (mode == 2)
            {
                try
                {
                    TabSelector now = (TabSelector)components[count];
                    TabSelector previous = null;
                    TabSelector next = null;

                    if (count >= 1)
                    {
                        previous = (TabSelector)components[count - 1];
                    }

                    if (count < components.length - 1)
                    {
                        next = (TabSelector)components[count + 1];
                    }

                    now.setNextPrev(previous, next);
                } catch (Exception e) {}
            }

            try
            {
                // Style 0 sets no constraints, so children keep whatever constraints they already
                // have.
                if (style == 0)
                {
                    continue;
                }

                int lastComponent = 0;

                // Only one child gets weightx 0.5 and so takes all spare width. Style 3 picks the
                // first child and anchors it EAST: with three buttons, cell 0 grows and its button
                // sits at the cell's right edge, pushing the whole row right. Any other style
                // weights the last child and anchors WEST, so the row sits left.
                if (style == 3)
                {
                    lastComponent = 0;
                }
                else
                {
                    lastComponent = components.length - 1;
                }

                double weightx = 0.0;

                if (count == lastComponent)
                {
                    weightx = 0.5;
                }

                GridBagLayout gridBagLayout = (GridBagLayout)getLayout();
                int anchor = GridBagConstraints.WEST;

                if (style == 3)
                {
                    anchor = GridBagConstraints.EAST;
                }

                int stripeWidth = 0;

                // Buttons get 7 pixels of inset on each side, so neighbours are 14 pixels apart;
                // tabs get no inset and touch.
                if (mode == 1)
                {
                    stripeWidth = 7;
                }

                // gridx is the child's index, so selectors appear left to right in the order they
                // were added.
                GridBagConstraints constraints =
                    new GridBagConstraints(count,
                                           0,
                                           1,
                                           1,
                                           weightx,
                                           0.0,
                                           anchor,
                                           GridBagConstraints.NONE,
                                           new Insets(0, stripeWidth, 0, stripeWidth),
                                           0,
                                           0);

                gridBagLayout.setConstraints(components[count], constraints);

            } catch (Exception e) {}
        }
    }


    /**
     * Returns the ID of the selected button
     * @return ID of the selected button
     * @throws ExceptionNoValue : no selection
     */
    public int getSelection()
        throws ExceptionNoValue
    {
        // Walks the group in the order the selectors were added and returns the first selected
        // one's ID. An element whose cast or call throws is skipped, and an empty group or a group
        // with nothing selected ends in ExceptionNoValue.
        Enumeration elements = buttonGroup.getElements();

        while (elements.hasMoreElements())
        {
            try
            {
                ButtonSelector buttonSelector =
                    (ButtonSelector)elements.nextElement();

                boolean selected = buttonSelector.isSelected();

                if (selected)
                {
                    return(buttonSelector.getID());

                }
            } catch (Exception e) {}
        }

        throw new ExceptionNoValue();
    }


    /**
     * Sets the selection to the button with the given ID
     * @param selection : ID of the button
     * @throws ExceptionInvalidArgument : invalid ID
     */
    public void setSelected(int selection)
        throws ExceptionInvalidArgument
    {
        // doClick selects the button and fires its action listeners as a user click would, so
        // caller listeners run. With duplicate IDs only the first match is clicked.
        Enumeration elements = buttonGroup.getElements();

        while (elements.hasMoreElements())
        {
            try
            {
                ButtonSelector buttonSelector =
                    (ButtonSelector)elements.nextElement();

                if (buttonSelector.getID() == selection)
                {
                    buttonSelector.doClick();
                    return;
                }
            } catch (Exception e) {}
        }

        throw new ExceptionInvalidArgument();
    }


    /**
     * Renames a selector
     * @param _selection : ID of the selector
     * @param name : new name of the selector
     * @throws ExceptionInvalidArgument : invalid ID or empty name
     */
    public void setSelectorText(int _selection, String name)
        throws ExceptionInvalidArgument
    {
      // Rejected before the search, so a missing or empty name throws even when the ID exists.
      if (name == null || name.length() == 0)
          throw new ExceptionInvalidArgument();

      Enumeration elements = buttonGroup.getElements();

      while (elements.hasMoreElements())
      {
        try
        {
          // Final copies so the anonymous Runnable below can read them.
          final int selection = _selection;
          final String text = name;
          final ButtonSelector buttonSelector = (ButtonSelector)elements.nextElement();

          if (buttonSelector.getID() != selection)
          {
            continue;
          }

          // On the event dispatch thread the text is set at once; from any other thread the change
          // is queued and this method returns before the text actually changes.
          boolean setEdt = SwingUtilities.isEventDispatchThread();
          if (setEdt)
          {
            buttonSelector.setText( name );
            return;
          }
          else
          {
            // The Thread object is only run as a Runnable by the event queue; it is never started
            // as its own thread.
            SwingUtilities.invokeLater(new Thread() {
              public void run()
              {
                buttonSelector.setText( text );
              }
            });

            return;
          }
        }
        catch (Exception e)
        {
          // An element that fails the cast is skipped, and the search continues with the next
          // element.
          continue;
        }
      }

      // Reached only when no element in the group has the requested ID.
      throw new ExceptionInvalidArgument();
    }


    public void actionPerformed(ActionEvent e)
    {
        // Tabs register this panel in addSelector, so each tab click repaints the band and the
        // tabs.
        repaint();
    }
}

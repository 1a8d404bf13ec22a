/*
 * Stacks a transparent glass pane above a content pane inside one panel, and a custom layout
 * stretches both over the same area inside the insets. Components added to the panel, and any
 * layout set on it, are passed on to the content pane, so they lie beneath the glass pane. Showing
 * the glass pane with enableEventTrapping makes it take mouse and key input aimed at everything
 * under it, and hiding it again with disableEventTrapping lets that input through.
 */
package com.valtarex.lib.gui.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps individual components with a "glass pane" which will absorb user input for all components
 * under it as long as the pane is visible.
 * <p>
 * Can be used to do global trapping of mouse events, or used to hide and disable all user interaction
 * with underlying components.
 */
public class EventTrappingPanel extends JPanel {
    public static int trapState;
	protected Container contentPane;
	protected JComponent glassPane;
	public static int guard;

	/**
	 * Creates a new empty EventTrappingPanel with a double buffer and a flow layout.
	 */
	public EventTrappingPanel() {
		super();
		setName(labels[0]);
		// Calls super.setLayout because this class's setLayout sets the content pane's layout, and
		// would also create a content pane here.
		super.setLayout(new EventTrappingPanelLayout(this));
		// The glass pane is inserted at index 0, the topmost position for painting and for finding
		// the component under the mouse.
		setGlassPane(new JPanel());
		glassPane.setName(getName() + labels[1]);
		glassPane.setVisible(false);
		glassPane.setOpaque(false);
		// Empty listeners so that the glass pane consumes mouse and key input
		glassPane.addMouseListener(new MouseAdapter() {});
		glassPane.addKeyListener(new KeyAdapter() {});

		// Creates the default content pane, which is appended after the glass pane and so sits
		// beneath it.
		if(contentPane ==  null)
			setContentPaneImpl(new JPanel());
	}

	public void reshape(int x, int y, int width, int height) {
		// Make sure this widget doesn't get any narrower than it needs to be!
		getPreferredSize();
		Dimension min = getMinimumSize();
		// Each dimension is raised to at least the minimum size; for example, width 50 with a
		// minimum width of 80 becomes 80.
		super.reshape(x, y, Math.max(width, min.width), Math.max(height, min.height));
	}

	public void setContentPane(Container contentPane) {
		if(contentPane == null)
			throw new NullPointerException(labels[3]);

		// Passing the current content pane does nothing, so it is not removed and added again.
		if(this.contentPane == contentPane)
			return;
		setContentPaneImpl(contentPane);
	}

	private void setContentPaneImpl(Container contentPane) {
		if(this.contentPane != null)
			super.remove(this.contentPane);

		this.contentPane = contentPane;
		// Index -1 appends the pane after the glass pane, and super.add skips the forwarding to
		// the content pane that this class's add does.
		super.add(this.contentPane, -1);
	}

	public Container getContentPane() {
		if(contentPane == null)
			setContentPaneImpl(new JPanel());
		return contentPane;
	}

	public void setGlassPane(JComponent newGlassPane) {
		if(newGlassPane == null)
			throw new NullPointerException(labels[2]);
		boolean clear = false;

		// An old glass pane is only removed if it is currently a child of this panel.
		if(glassPane != null) {
			Container parent = glassPane.getParent();
			if(parent == this)
				super.remove(glassPane);
		}
		glassPane = newGlassPane;
		super.add(glassPane, 0);
		if(clear)
			repaint();
	}

	public JComponent getGlassPane() {
		return glassPane;
	}


	public void enableEventTrapping() {
		glassPane.setVisible(true);
	}

	public void disableEventTrapping() {
		glassPane.setVisible(false);
	}

	protected void addImpl(Component c, Object constraints, int index) {
		super.addImpl(c, constraints, index);
		// Runs for every child added directly to this panel, including the two panes, and only
		// acts when the glass pane is a child here but no longer first.
		if(glassPane != null && glassPane.getParent() == this) {
			Component other = getComponent(0);
			if(other != glassPane)
				add(glassPane, 0);
		}
	}

	public Component add(Component component) {
		// Caller components go into the content pane, beneath the glass pane.
		return getContentPane().add(component);
	}

	public Component add(Component component, int index) {
		return getContentPane().add(component, index);
	}

	public void add(Component component, Object constraints) {
		getContentPane().add(component, constraints);
	}

	public void add(Component component, Object constraints, int index) {
		getContentPane().add(component, constraints, index);
	}

	public void setLayout(LayoutManager layoutManager) {
		getContentPane().setLayout(layoutManager);
	}

	/**
	 * Trivial layout manager, makes sure glass pane and content pane are sized
	 * and placed so that they take up all space in the container.
	 */
	public static class EventTrappingPanelLayout
	implements LayoutManager2, Serializable
	{
		/**
		 * The owner is kept so the layout can read its panes and insets directly, instead of the
		 * components it is told about.
		 */
		final EventTrappingPanel owner;

		protected EventTrappingPanelLayout(EventTrappingPanel owner) {
			this.owner = owner;
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = owner.getInsets();
			Component contentPane = owner.contentPane;
			// With a 200x100 content pane and insets of 5 on each side this gives 210x110; with no
			// content pane it uses the container's current size.
			Dimension d = (contentPane != null)
					? owner.contentPane.getPreferredSize()
							: parent.getSize();
			return new Dimension(d.width + insets.left + insets.right,
					d.height + insets.top + insets.bottom);
		}

		public Dimension minimumLayoutSize(Container parent) {
			Insets insets = owner.getInsets();
			Component contentPane = owner.contentPane;
			Dimension d = (contentPane != null)
					? owner.contentPane.getMinimumSize()
					: parent.getSize();
					return new Dimension(d.width + insets.left + insets.right,
							d.height + insets.top + insets.bottom);
		}

		public Dimension maximumLayoutSize(Container target) {
			Insets insets = owner.getInsets();
			Component contentPane = owner.contentPane;
			Dimension dim;
			if(contentPane != null)
				dim = owner.contentPane.getMaximumSize();
			else
				dim = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE - insets.top - insets.bottom - 1);
			return new Dimension(dim.width + insets.left + insets.right, dim.height + insets.top + insets.bottom);
		}

		public void layoutContainer(Container parent) {
			Rectangle bounds = parent.getBounds();
			Insets insets    = owner.getInsets();
			int nWidth       = bounds.width - insets.right - insets.left;
			int nHeight      = bounds.height - insets.top - insets.bottom;

			// With bounds of 300x200 and insets of 10 on each side, each pane is placed at (10,10)
			// with size 280x180.
			if(owner.contentPane != null)
				owner.contentPane.setBounds(insets.left, insets.top, nWidth, nHeight);
			Component cp = owner.glassPane;
			if(cp != null)
				owner.glassPane.setBounds(insets.left, insets.top, nWidth, nHeight);
		}

		/**
		 * These do nothing because the layout works only from the owner's two panes.
		 */
		public void addLayoutComponent(String name, Component comp) { }
		public void removeLayoutComponent(Component comp) { }
		public void addLayoutComponent(Component comp, Object constraints) { }
		public float getLayoutAlignmentX(Container target) { return 0.0f; }
		public float getLayoutAlignmentY(Container target) { return 0.0f; }
		public void invalidateLayout(Container target) { }
	}

	/**
	 * Holds the component names and exception messages, decoded once when the class loads.
	 */
	private static final String[] labels;
	static {
		String[] encoded = { "", "", "", "" };
		labels = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
			labels[i] = decode(encoded[i]);
	}

	// Strings are stored XOR-scrambled with a repeating five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys, chosen by its index modulo 5, and the
		// result is interned.
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return (new String(chars)).intern();
	}
}

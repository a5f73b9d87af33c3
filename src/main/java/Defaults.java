/*
 * Shared static UI values: a system font, a placeholder text layout, the display handle and
 * standard OK and Cancel commands.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

final public class Defaults {
	/**
	 * Default font
	 */
	public static final Font defaultFont = Font.getFont(0, 0, 0);
	public static final Element emptyElement = null;
	public static final Actor emptyActor = null;
	
	/**
	 * Must follow defaultFont, which static initialisation sets first; defaultLayout and
	 * plainLayout below reuse this same object.
	 */
	public static final TextLayout emptyLayout = new TextLayout(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0,
			defaultFont, emptyElement, emptyActor, null, null);
	public static final TextLayout defaultLayout = emptyLayout;
	public static final Hashtable table = new Hashtable(1);
	public static final TextLayout plainLayout = emptyLayout;
	public static Display display;
	/**
	 * Type 4 is Command.OK and 3 is Command.CANCEL; lower priority numbers rank first.
	 */
	public static final Command okCommand = new Command("OK", 4, 2);
	public static final Command cancelCommand = new Command("Cancel", 3, 3);
	
}

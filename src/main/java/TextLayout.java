/*
 * Immutable holder of layout settings: margins, size limits, spacing, font, an Element header, an
 * Actor body and two arrays, all fixed at construction.
 */
import javax.microedition.lcdui.Font;

public class TextLayout {
	/**
	 * Shared Boolean instances that callers can reuse instead of allocating new ones.
	 */
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);

	public final Element header;

	public final Actor body;
	
	public final Font font;

	public final int alignment;

	public final int maxWidth;

	public final int spacing;

	public final int maxHeight;

	public final int padding;

	public final int indent;

	public final int rowHeight;

	public final int marginLeft;

	public final int marginRight;

	public final int marginTop;

	public final int marginBottom;

	public final int columnWidth;

	private final short[] glyphIndices;
	private final Object[] items;

	/**
	 * Margins are passed left, top, right, bottom, unlike the field order; the two arrays are
	 * stored as given, not copied, so later changes by the caller show through.
	 */
	public TextLayout(int marginLeft,
			int marginTop,
			int marginRight,
			int marginBottom,
			int maxWidth,
			int maxHeight,
			int spacing,
			int padding,
			int indent,
			int rowHeight,
			int columnWidth,
			int alignment,
			Font font,
			Element header,
			Actor body,
			short[] glyphIndices,
			Object[] items) {
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.marginRight = marginRight;
		this.marginBottom = marginBottom;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.spacing = spacing;
		this.padding = padding;
		this.indent = indent;
		this.rowHeight = rowHeight;
		this.columnWidth = columnWidth;
		this.alignment = alignment;
		this.font = font;
		this.header = header;
		this.body = body;
		this.items = items;
		this.glyphIndices = glyphIndices;
	}
}

package dev.cyrero.bookbackup.client;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

/** A page kind: knows how to lay out and render its own content. */
public abstract class BookPage {
	protected final BookContents contents;
	protected final BookContents.Entry entry;
	protected final JsonObject json;
	protected final int index;
	/**
	 * This is null until attach runs. mouseClicked and header dereference it, so attach must come
	 * before any click or header draw.
	 */
	protected BookScreen screen;

	/**
	 * The layout is built on the first renderText and then reused. Until then mouseClicked returns
	 * false.
	 */
	private BookText text;

	protected BookPage(BookContents contents, BookContents.Entry entry, JsonObject json, int index) {
		this.contents = contents;
		this.entry = entry;
		this.json = json;
		this.index = index;
	}

	void attach(BookScreen screen) {
		this.screen = screen;
	}

	/** Draws this page's content below the header/text. (x,y) is the page's top-left. */
	public abstract void render(GuiGraphicsExtractor g, Font font, int x, int y, int mouseX, int mouseY, float partialTick);

	public boolean mouseClicked(int x, int y, double mouseX, double mouseY, int button) {
		// The click test is offset by textY() to match where renderText drew the body.
		return text != null && screen.clickText(text, x, y + textY(), mouseX, mouseY);
	}

	public String string(String key) {
		return BookContents.str(json, key, "");
	}

	/** Renders the page's "text" body, laying it out on first use. */
	protected void renderText(GuiGraphicsExtractor g, Font font, int x, int y, int mouseX, int mouseY) {
		String raw = string("text");
		if (raw.isEmpty()) return;
		// The layout is cached, so it keeps the font and width of the first render.
		if (text == null) text = BookText.layout(contents, raw, BookLayout.PAGE_W, font);
		text.render(g, font, contents, x, y + textY(), mouseX, mouseY);
	}

	/** Body text's y, below the header. */
	protected int textY() {
		// Subclasses override it to move the body.
		return BookLayout.BELOW_HEADER_Y;
	}

	/** A centered, header-colored line with a separator under it. */
	protected void header(GuiGraphicsExtractor g, Font font, String raw, int x, int y) {
		Component title = BookText.line(contents, raw, Style.EMPTY);
		int w = font.width(title);
		// A title 60 pixels wide starts at (116 - 60) / 2 = 28. OR-ing 0xFF000000 forces full
		// alpha onto the RGB header color.
		g.text(font, title, x + (BookLayout.PAGE_W - w) / 2, y + BookLayout.HEADER_Y, 0xFF000000 | contents.book.headerColor, false);
		screen.separator(g, x, y + BookLayout.SEPARATOR_Y);
	}

	/** Draws a slot; returns the hovered stack so the screen renders its tooltip. */
	protected ItemStack drawItem(GuiGraphicsExtractor g, Font font, List<ItemStack> stacks, int x, int y, int mouseX, int mouseY) {
		return Pages.slot(g, font, stacks, x, y, mouseX, mouseY);
	}

	/** Centered, header-colored line without a separator. */
	protected void centered(GuiGraphicsExtractor g, Font font, String raw, int x, int y) {
		Component c = BookText.line(contents, raw, Style.EMPTY);
		g.text(font, c, x + (BookLayout.PAGE_W - font.width(c)) / 2, y, 0xFF000000 | contents.book.headerColor, false);
	}

	/** Offset of a recipe inside the page. */
	public static final int RECIPE_X = 9;
	public static final int RECIPE_Y = 4;
}

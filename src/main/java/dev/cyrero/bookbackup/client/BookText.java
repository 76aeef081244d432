package dev.cyrero.bookbackup.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;

/**
 * Page text with $(...) formatting codes, laid out onto lines of the
 * page width.
 */
public final class BookText {
	/**
	 * height() is lines times this; 3 lines give 27 pixels.
	 */
	public static final int LINE_HEIGHT = 9;
	public static final FontDescription SLIM_FONT =
		new FontDescription.Resource(Identifier.withDefaultNamespace("uniform"));

	/** A link, hover tooltip, or command under some text. */
	public record Action(String link, String tooltip, String command) {
		boolean isExternal() {
			// Only http and https links count as external.
			return link != null && (link.startsWith("http://") || link.startsWith("https://"));
		}
	}

	/** One styled run of text at a position, on one line. */
	public record Span(float x, int line, String text, Style style, float width, Action action) {
	}

	public final List<Span> spans = new ArrayList<>();
	public int lines;

	public int height() {
		return lines * LINE_HEIGHT;
	}

	/** Built-in macros, applied after the book's own. */
	private static final Map<String, String> DEFAULT_MACROS = new LinkedHashMap<>();
	static {
		DEFAULT_MACROS.put("$(obf)", "$(k)");
		DEFAULT_MACROS.put("$(bold)", "$(l)");
		DEFAULT_MACROS.put("$(strike)", "$(m)");
		DEFAULT_MACROS.put("$(italic)", "$(o)");
		DEFAULT_MACROS.put("$(italics)", "$(o)");
		DEFAULT_MACROS.put("$(list", "$(li"); // the bullet forms
		DEFAULT_MACROS.put("$(reset)", "$()");
		DEFAULT_MACROS.put("$(clear)", "$()");
		DEFAULT_MACROS.put("$(2br)", "$(br2)");
		DEFAULT_MACROS.put("$(p)", "$(br2)");
		// A "/$" closes formatting by turning into the reset code.
		DEFAULT_MACROS.put("/$", "$()");
		DEFAULT_MACROS.put("<br>", "$(br)");
		DEFAULT_MACROS.put("$(nocolor)", "$(0)");
		// This three-digit color is doubled later, so $(item) ends up as color 0xBB00BB.
		DEFAULT_MACROS.put("$(item)", "$(#b0b)");
		DEFAULT_MACROS.put("$(thing)", "$(#490)");
	}

	private BookText() {
	}

	public static String translate(BookContents contents, String s) {
		if (s == null) return "";
		// When the book is not i18n, only key-like strings (a dot, no space) are looked up.
		// Unknown keys come back unchanged.
		return ((contents.book.i18n || isKey(s)) && Language.getInstance().has(s)) ? I18n.get(s) : s;
	}

	private static boolean isKey(String s) {
		return !s.contains(" ") && s.contains(".");
	}

	public static String expand(BookContents contents, String s) {
		String out = s;
		// Macros can expand to other macros, so repeat until stable (at most 8 passes).
		for (int pass = 0; pass < 8; pass++) {
			String before = out;
			for (Map.Entry<String, String> m : contents.book.macros.entrySet()) {
				out = out.replace(m.getKey(), m.getValue());
			}
			for (Map.Entry<String, String> m : DEFAULT_MACROS.entrySet()) {
				out = out.replace(m.getKey(), m.getValue());
			}
			if (out.equals(before)) break;
		}
		return out;
	}

	/** Text with translation and macros applied and the $( ) codes removed. */
	public static String plain(BookContents contents, String s) {
		// Each $( ... ) is removed up to its first closing parenthesis.
		return expand(contents, translate(contents, s)).replaceAll("\\$\\([^)]*\\)", "");
	}

	/** The slim uniform font unless the book opts into the blocky default. */
	public static Style baseStyle(BookContents contents) {
		return contents.book.useBlockyFont ? Style.EMPTY : Style.EMPTY.withFont(SLIM_FONT);
	}

	/**
	 * A whole string as one component (one line), expanded and styled. For
	 * titles and headers.
	 */
	public static Component line(BookContents contents, String s) {
		return line(contents, s, baseStyle(contents));
	}

	/** {@link #line} with a starting style, for headers with their own color. */
	public static Component line(BookContents contents, String s, Style base) {
		// The width is effectively unbounded, so nothing wraps. Every span is joined into one
		// component even after a line break code.
		BookText text = new Builder(contents, Minecraft.getInstance().font, Integer.MAX_VALUE / 2, base).run(expand(contents, translate(contents, s)));
		MutableComponent c = Component.empty();
		for (Span span : text.spans) c.append(Component.literal(span.text).withStyle(span.style));
		return c;
	}

	public static BookText layout(BookContents contents, String raw, int width, Font font) {
		return new Builder(contents, font, width, baseStyle(contents)).run(expand(contents, translate(contents, raw)));
	}

	private static final class Builder {
		private final BookContents contents;
		private final Font font;
		private final int width;
		private final BookText out = new BookText();
		private final Style base;
		private Integer color;
		private boolean bold, italic, underline, strike, obfuscated;
		private String link, tooltip, command;
		/**
		 * Both are in pixels from the text's left edge.
		 */
		private float x, indent; // indent is where wrapped lines return to (lists)
		private int line;
		private boolean lineHasText;

		Builder(BookContents contents, Font font, int width, Style base) {
			this.contents = contents;
			this.font = font;
			this.width = width;
			this.base = base;
		}

		BookText run(String text) {
			StringBuilder plain = new StringBuilder();
			int i = 0;
			while (i < text.length()) {
				int start = text.indexOf("$(", i);
				// A "$(" with no closing parenthesis stays as literal text.
				int end = start < 0 ? -1 : text.indexOf(')', start);
				if (start < 0 || end < 0) {
					plain.append(text, i, text.length());
					break;
				}
				plain.append(text, i, start);
				// Text before a code is flushed first, so it keeps the style in force before the
				// code changes it.
				words(plain.toString());
				plain.setLength(0);
				command(text.substring(start + 2, end));
				i = end + 1;
			}
			words(plain.toString());
			// The last line counts only if it holds visible text. "a" gives 1 line, "a$(br)" also
			// 1, "a$(br2)" gives 2.
			out.lines = line + (lineHasText ? 1 : 0);
			return out;
		}

		private float measure(String s, Style style) {
			return font.getSplitter().stringWidth(Component.literal(s).withStyle(style));
		}

		private Style style() {
			Style s = base;
			// While a link is open, its color overrides any color code.
			if (link != null) s = s.withColor(contents.book.linkColor);
			else if (color != null) s = s.withColor(color);
			if (bold) s = s.withBold(true);
			if (italic) s = s.withItalic(true);
			if (underline) s = s.withUnderlined(true);
			if (strike) s = s.withStrikethrough(true);
			if (obfuscated) s = s.withObfuscated(true);
			return s;
		}

		private Action action() {
			return (link == null && tooltip == null && command == null) ? null : new Action(link, tooltip, command);
		}

		private void newLine() {
			line++;
			x = indent;
			lineHasText = false;
		}

		/** Splits the text between codes into words and runs of spaces. */
		private void words(String text) {
			if (text.isEmpty()) return;
			// Newlines break lines; carriage returns are dropped.
			text = text.replace("\r", "");
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (c == '\n') {
					// A newline ends any list indent.
					indent = 0;
					newLine();
					i++;
					continue;
				}
				int j = i;
				if (c == ' ') {
					// Runs of spaces stay together.
					while (j < text.length() && text.charAt(j) == ' ') j++;
				} else {
					while (j < text.length() && text.charAt(j) != ' ' && text.charAt(j) != '\n') j++;
				}
				word(text.substring(i, j), c == ' ');
				i = j;
			}
		}

		private void word(String word, boolean space) {
			Style style = style();
			float w = measure(word, style);
			if (space) {
				// Spaces at a line's start are dropped; spaces that would
				// overflow the line wrap it instead of being drawn.
				if (x > indent) {
					if (x + w > width) newLine();
					else emit(word, style, w);
				}
				return;
			}
			// A word already at the line start is never wrapped, or it would wrap forever.
			if (x + w > width && x > indent) {
				// Break at a hyphen inside the word before wrapping it whole;
				// the head keeps the hyphen.
				int hyphen = word.lastIndexOf('-', word.length() - 2);
				while (hyphen > 0 && x + measure(word.substring(0, hyphen + 1), style) > width) {
					hyphen = word.lastIndexOf('-', hyphen - 1);
				}
				if (hyphen > 0) {
					String head = word.substring(0, hyphen + 1);
					emit(head, style, measure(head, style));
					word = word.substring(hyphen + 1);
					w = measure(word, style);
				}
				trimTrailingSpace();
				newLine();
			}
			// A word wider than the page is split by width instead of
			// overflowing the margin.
			while (w > width - indent && word.length() > 1) {
				String head = font.getSplitter().plainHeadByWidth(word, (int) (width - x), style);
				// At least one character is emitted each pass, so the loop always ends.
				if (head.isEmpty()) head = word.substring(0, 1);
				emit(head, style, measure(head, style));
				word = word.substring(head.length());
				newLine();
				w = measure(word, style);
			}
			emit(word, style, w);
		}

		/** Drops a blank span left at the end of the current line. */
		private void trimTrailingSpace() {
			if (out.spans.isEmpty()) return;
			Span last = out.spans.getLast();
			// Only a blank span on the current line is removed; earlier lines are untouched.
			if (last.line == line && last.text.isBlank()) out.spans.removeLast();
		}

		private void emit(String text, Style style, float w) {
			out.spans.add(new Span(x, line, text, style, w, action()));
			x += w;
			// Spans holding only spaces do not mark the line, so they never add to the line count.
			if (!text.isBlank()) lineHasText = true;
		}

		private void command(String cmd) {
			switch (cmd) {
				case "br" -> {
					indent = 0;
					trimTrailingSpace();
					newLine();
				}
				case "br2" -> {
					indent = 0;
					trimTrailingSpace();
					newLine();
					newLine();
				}
				// "$()" from the reset macros lands here and clears the style, link, tooltip and
				// command together.
				case "" , "r" -> {
					bold = false;
					italic = false;
					underline = false;
					strike = false;
					obfuscated = false;
					color = null;
					link = null;
					tooltip = null;
					command = null;
				}
				// Only the exact code "l" means bold. Prefixed forms like "l:" fall through to
				// complexCommand.
				case "l" -> bold = true;
				case "o" -> italic = true;
				case "n" -> underline = true;
				case "m" -> strike = true;
				case "k" -> obfuscated = true;
				case "/l" -> link = null;
				case "/t" -> tooltip = null;
				case "/c" -> command = null;
				case "playername" -> {
					// The player's name, or the account name outside a world.
					Minecraft mc = Minecraft.getInstance();
					// The name goes through word(), so it wraps like ordinary text.
					word(mc.player != null ? mc.player.getName().getString() : mc.getUser().getName(), false);
				}
				default -> complexCommand(cmd);
			}
		}

		private void complexCommand(String cmd) {
			if (cmd.startsWith("li")) {
				int level = 1;
				if (cmd.length() > 2) {
					try {
						// "li" alone means level 1 and "li3" means level 3. A non-number suffix
						// drops the whole code.
						level = Integer.parseInt(cmd.substring(2));
					} catch (NumberFormatException e) {
						return;
					}
				}
				// A bullet starts its own line, unless we're already at its start.
				if (lineHasText) {
					indent = 0;
					trimTrailingSpace();
					newLine();
				}
				// Level 1 puts the bullet at 4 and indent at 10; level 3 puts them at 12 and 18.
				float bulletX = 4 + 4 * (level - 1);
				String bullet = "\u2022";
				Style s = base.withColor(contents.book.textColor);
				// The bullet always uses the book's text color and carries no action, so an open
				// link does not cover it.
				out.spans.add(new Span(bulletX, line, bullet, s, measure(bullet, s), null));
				indent = bulletX + 6;
				x = indent;
			} else if (cmd.startsWith("l:")) {
				link = cmd.substring(2);
			} else if (cmd.startsWith("t:")) {
				tooltip = cmd.substring(2);
			} else if (cmd.startsWith("c:")) {
				command = cmd.substring(2);
			} else if (cmd.startsWith("k:")) {
				// Keybinding code: $(k:jei.open_recipe) shows the bound key.
				String name = cmd.substring(2);
				String shown = name;
				// The "key." prefix is optional.
				for (KeyMapping key : Minecraft.getInstance().options.keyMappings) {
					if (key.getName().equals(name) || key.getName().equals("key." + name)) {
						shown = key.getTranslatedKeyMessage().getString();
						break;
					}
				}
				word(shown, false);
			} else if (cmd.startsWith("#")) {
				String hex = cmd.substring(1);
				// "b0b" expands to "bb00bb". Text that is not hex leaves the color unchanged.
				if (hex.length() == 3) hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
				try {
					color = Integer.parseInt(hex, 16);
				} catch (NumberFormatException ignored) {
				}
			} else if (cmd.length() == 1) {
				// Single-character codes not handled above map to legacy color codes. Format-only
				// codes yield no color and are ignored.
				ChatFormatting f = ChatFormatting.getByCode(cmd.charAt(0));
				TextColor tc = f == null ? null : TextColor.fromLegacyFormat(f);
				if (tc != null) color = tc.getValue();
			}
		}
	}

	/**
	 * Draws the text, merging spans that follow each other on a line into one
	 * component. Hovering a link recolors every span of that link.
	 */
	public void render(GuiGraphicsExtractor g, Font font,
		BookContents contents, int x, int y, int mouseX, int mouseY) {
		Span hovered = spanAt(mouseX - x, mouseY - y);
		Action hot = (hovered != null && hovered.action != null && hovered.action.link() != null) ? hovered.action : null;

		MutableComponent run = null;
		float runX = 0;
		float runEnd = 0;
		int runLine = -1;
		for (Span span : spans) {
			// Joined spans reproduce the original advances exactly; a gap means
			// it is a different run and starts where the text says it does.
			boolean joins = run != null && span.line == runLine && Math.abs(span.x - runEnd) < 0.01f;
			if (!joins) {
				if (run != null) {
					// The book's text color is only the default; spans with their own color keep
					// it.
					g.text(font, run, x + Math.round(runX), y + runLine * LINE_HEIGHT, 0xFF000000 | contents.book.textColor, false);
				}
				run = Component.empty();
				runX = span.x;
				runLine = span.line;
			}
			// Actions are compared by value, so separate links with the same link, tooltip and
			// command highlight together.
			Style style = (hot != null && hot.equals(span.action))
				? span.style.withColor(contents.book.linkHoverColor) : span.style;
			run.append(Component.literal(span.text).withStyle(style));
			runEnd = span.x + span.width;
		}
		if (run != null) {
			g.text(font, run, x + Math.round(runX), y + runLine * LINE_HEIGHT, 0xFF000000 | contents.book.textColor, false);
		}

		if (hovered != null && hovered.action != null) {
			Action a = hovered.action;
			// A tooltip takes precedence over showing the URL, and its codes are stripped.
			if (a.tooltip() != null) {
				g.setTooltipForNextFrame(font, Component.literal(plain(contents, a.tooltip())), mouseX, mouseY);
			} else if (a.isExternal()) {
				// An external link with no tooltip shows its URL.
				g.setTooltipForNextFrame(font, Component.literal(a.link()).withStyle(ChatFormatting.GRAY), mouseX, mouseY);
			}
		}
	}

	/** The span under a point relative to the text's top-left. */
	public Span spanAt(int relX, int relY) {
		// The first span in order wins. The right and bottom edges are exclusive.
		for (Span span : spans) {
			if (relX >= span.x && relX < span.x + span.width
				&& relY >= span.line * LINE_HEIGHT && relY < (span.line + 1) * LINE_HEIGHT) {
				return span;
			}
		}
		return null;
	}
}

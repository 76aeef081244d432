/*
 * Draws and drives a book-reading screen where one view is current at a time: a landing page, a
 * category list, the index, the history list or an entry's pages. Screen-level handlers first
 * check the shared back and page arrows and the mark-read button, then pass clicks, scrolls and
 * keys to the current view. Navigating forward pushes the current view onto a stack, and back()
 * pops it. Two static maps outlive each screen: the last place per book, saved in removed() and
 * replayed by the constructor, and a recent-entries list per book that EntryView.attach updates.
 * Lock, visibility and unread tests all ask BookState using the book's id.
 */
package dev.cyrero.bookbackup.client;

import dev.cyrero.bookbackup.BookBackup;
import dev.cyrero.bookbackup.BookItems;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * The screen for reading a book: a landing page, category lists, an index, a history and
 * entry pages. Opening another view pushes the current one onto a history stack, and going
 * back pops it.
 */
public class BookScreen extends Screen {
    /** Where the reader last was in a book, so reopening it returns there. */
    private record Place(Identifier category, Identifier entry, int spread) {}

    /**
     * Keyed by book id. Being static, it outlives each screen instance: removed() writes it and
     * the constructor reads it.
     */
    private static final Map<Identifier, Place> LAST_PLACE = new HashMap<>();

    /** Recently opened entries per book, most recent first. */
    private static final Map<Identifier, LinkedList<Identifier>> RECENT = new HashMap<>();
    /**
     * Upper bound on each book's recent list. EntryView.attach trims the oldest ids past it, so
     * opening a 26th distinct entry drops the least recent one.
     */
    private static final int RECENT_MAX = 25;

    /**
     * The book data that every view reads. It is fixed for the life of the screen.
     */
    final BookContents contents;

    /**
     * The single current view. Rendering, clicks, scrolling, paging and search keys all go to it.
     */
    private View view;
    /**
     * Views left behind by go() and restore(), newest on top. back() pops from here.
     */
    private final Deque<View> history = new ArrayDeque<>();

    /**
     * Screen coordinates of the book's top-left corner. init() recomputes them, so every sprite
     * and page position is derived from them after that.
     */
    int left;
    int top;

    public BookScreen(BookContents contents) {
        super(Component.translatable(contents.book.name));
        this.contents = contents;
        // Starts on the landing. restore() pushes it under any view it reopens, so back still
        // reaches it.
        this.view = new Landing();

        // Only a place saved by an earlier screen for the same book id is replayed.
        Place last = LAST_PLACE.get(contents.book.id);
        if (last != null) restore(last);
    }

    /** The landing stays beneath the restored views on the history stack. */
    private void restore(Place place) {
        // A null category id, or one no longer present in the contents, leaves the landing current
        // and skips the category layer.
        BookContents.Category c = place.category() == null ? null : contents.categories.get(place.category());
        if (c != null) {
            history.push(view);
            CategoryView cv = new CategoryView(c);
            // The saved spread belongs to whichever view was current when the place was saved: the
            // entry if there is one, otherwise this list. So the list restarts at spread 0
            // whenever an entry will be stacked on top.
            cv.spread = place.entry() == null ? place.spread() : 0;
            view = cv;
        }

        // The entry is tried even when its category was not found; in that case it is pushed
        // straight over the landing.
        BookContents.Entry e = place.entry() == null ? null : contents.entries.get(place.entry());
        // Locked entries are not reopened.
        if (e != null && !isLocked(e)) {
            history.push(view);
            // EntryView clamps the saved spread to the entry's current page count, so a stale
            // value cannot point past the end.
            view = new EntryView(e, place.spread());
        }
    }

    /** {@code page} is a page index and is converted to a spread. */
    public static void open(BookContents contents, Identifier entry, int page) {
        // Building the screen already replays the remembered place; the code below may replace it.
        BookScreen screen = new BookScreen(contents);
        if (entry != null) {
            BookContents.Entry e = contents.entries.get(entry);
            // The requested entry overrides the remembered place.
            if (e != null) {
                // Dropping the restored stack and keeping only a fresh landing means back from the
                // requested entry returns to the landing. page / 2 turns a page index into its
                // spread: page 5 gives spread 2, which shows pages 4 and 5.
                screen.history.clear();
                screen.history.push(screen.new Landing());
                screen.view = screen.new EntryView(e, page / 2);
            }
        }
        BookState.request(contents);
        VersionCompat.setScreen(screen);
    }

    @Override
    protected void init() {
        // Integer division centres the book, so any odd leftover pixel ends up on the right or
        // bottom.
        this.left = (this.width - BookLayout.WIDTH) / 2;
        this.top = (this.height - BookLayout.HEIGHT) / 2;
        // init runs again on every resize, so attach can be called many times on the same view.
        // EntryView builds its pages only on the first call.
        view.attach();
    }

    // The game keeps running while a book is open
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // No dimmed background; the world stays visible behind the book
    }

    @Override
    public void removed() {
        // Records the current view's place when the screen closes, so the next screen for this
        // book reopens there. A landing records an all-null place, which restore() treats as
        // nothing to reopen.
        LAST_PLACE.put(contents.book.id, view.place());
        super.removed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The book texture is drawn first so the view's pages, arrows and buttons are drawn over
        // it.
        g.blit(RenderPipelines.GUI_TEXTURED, contents.book.bookTexture, left, top, 0.0F, 0.0F, BookLayout.WIDTH, BookLayout.HEIGHT, BookLayout.TEX_W, BookLayout.TEX_H);
        view.render(g, font, mouseX, mouseY, partialTick);

        // These visibility conditions match the hit tests in mouseClicked exactly, so a click
        // never lands on an arrow that isn't drawn.
        if (!(view instanceof Landing)) arrow(g, BookLayout.ARROW_BACK, BookLayout.BACK_X, BookLayout.BACK_Y, mouseX, mouseY);
        if (view.hasPrev()) arrow(g, BookLayout.ARROW_PREV, BookLayout.PREV_X, BookLayout.ARROW_Y, mouseX, mouseY);
        if (view.hasNext()) arrow(g, BookLayout.ARROW_NEXT, BookLayout.NEXT_X, BookLayout.ARROW_Y, mouseX, mouseY);

        // Marks every unlocked entry as read.
        if (view instanceof Landing || view instanceof CategoryView) {
            // Shown only on the landing and on category lists, which is the same condition
            // mouseClicked uses for this button.
            boolean hover = over(BookLayout.BUTTON_MARK_READ, BookLayout.MARK_READ_X, BookLayout.MARK_READ_Y, mouseX, mouseY);
            sprite(g, BookLayout.BUTTON_MARK_READ, left + BookLayout.MARK_READ_X, top + BookLayout.MARK_READ_Y, hover ? BookLayout.BUTTON_HOVER_DU : 0);
            if (hover) g.setTooltipForNextFrame(font, Component.translatable("bookbackup.gui.mark_read"), mouseX, mouseY);
        }
    }

    /** Whether the mouse is over a sprite placed relative to the book's top-left corner. */
    private boolean over(int[] sprite, int x, int y, double mouseX, double mouseY) {
        // A half-open box: sprite[2] and sprite[3] are the width and height. A 16-wide sprite at x
        // = 10 therefore covers 10 through 25.
        int ax = left + x, ay = top + y;
        return mouseX >= ax && mouseX < ax + sprite[2] && mouseY >= ay && mouseY < ay + sprite[3];
    }

    private void arrow(GuiGraphicsExtractor g, int[] sprite, int x, int y, int mouseX, int mouseY) {
        boolean hover = over(sprite, x, y, mouseX, mouseY);
        sprite(g, sprite, left + x, top + y, hover ? BookLayout.ARROW_HOVER_DU : 0);
        if (hover) {
            // The arrays are compared by identity, so only the exact BookLayout arrays select the
            // next or previous tooltip; any other sprite gets the back tooltip.
            String key = sprite == BookLayout.ARROW_NEXT ? "next_page" : sprite == BookLayout.ARROW_PREV ? "prev_page" : "back";
            g.setTooltipForNextFrame(font, title(key), mouseX, mouseY);
        }
    }

    /** A button or icon at screen coordinates; {@code du} shifts the texture's u for hover states. */
    void sprite(GuiGraphicsExtractor g, int[] s, int x, int y, int du) {
        // s[0] and s[1] are the source u and v. Adding du to u picks a hover frame that sits that
        // far to the right in the same texture.
        g.blit(RenderPipelines.GUI_TEXTURED, contents.book.bookTexture, x, y, s[0] + du, s[1], s[2], s[3], BookLayout.TEX_W, BookLayout.TEX_H);
    }

    /** A sprite at half opacity. */
    void faded(GuiGraphicsExtractor g, int[] s, int x, int y) {
        // The trailing ARGB tint has alpha 0x80 and white RGB, which halves opacity without
        // changing colour.
        g.blit(RenderPipelines.GUI_TEXTURED, contents.book.bookTexture, x, y, s[0], s[1], s[2], s[3], BookLayout.TEX_W, BookLayout.TEX_H, 0x80FFFFFF);
    }

    /** Under the header, on every page that has one. */
    void separator(GuiGraphicsExtractor g, int pageX, int y) {
        // Centres the separator across the page width by offsetting it half of the width left
        // over.
        sprite(g, BookLayout.SEPARATOR, pageX + (BookLayout.PAGE_W - BookLayout.SEPARATOR[2]) / 2, y, 0);
    }

    /** Decorates an empty right page, if the book has a filler texture. */
    void filler(GuiGraphicsExtractor g, int pageX, int pageY) {
        // Books without a filler texture leave empty right pages blank.
        if (contents.book.fillerTexture == null) return;
        // Draws a 106 by 106 region from a 128 by 128 texture, inset 5 px from the page's left and
        // 21 px from its top.
        g.blit(RenderPipelines.GUI_TEXTURED, contents.book.fillerTexture,
                pageX + 5, pageY + 21,
                0.0F, 0.0F, 106, 106,
                128, 128);
    }

    // ---------- pages ----------

    int pageX(boolean right) { return left + (right ? BookLayout.RIGHT_PAGE_X : BookLayout.LEFT_PAGE_X); }
    /**
     * Both page origins are screen coordinates derived from left and top, so they are only
     * meaningful after init().
     */
    int pageY() { return top + BookLayout.PAGE_Y; }

    // ---------- input ----------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        int button = event.button();
        // The right and side mouse buttons go back.
        if (button == 1 || button == 3) { back(); return true; }
        // Left-click targets are tried in a fixed order: back, previous, next, mark-read, then the
        // view. The first hit consumes the click, so where areas overlap, the earlier test wins.
        if (button == 0) {
            if (!(view instanceof Landing) && over(BookLayout.ARROW_BACK, BookLayout.BACK_X, BookLayout.BACK_Y, mx, my)) { back(); return true; }
            if (view.hasPrev() && over(BookLayout.ARROW_PREV, BookLayout.PREV_X, BookLayout.ARROW_Y, mx, my)) { turn(-1); return true; }
            if (view.hasNext() && over(BookLayout.ARROW_NEXT, BookLayout.NEXT_X, BookLayout.ARROW_Y, mx, my)) { turn(1); return true; }
            if ((view instanceof Landing || view instanceof CategoryView) && over(BookLayout.BUTTON_MARK_READ, BookLayout.MARK_READ_X, BookLayout.MARK_READ_Y, mx, my)) {
                // The loop covers the whole book, even when a category view is open.
                for (BookContents.Entry e : contents.entries.values()) {
                    if (!isLocked(e)) BookState.markRead(contents.book.id, e.id);
                }
                // The page-turn sound is the only feedback for marking entries read.
                playTurnSound();
                return true;
            }
            if (view.click(mx, my)) return true;
        }
        // Any other button, or a left click that nothing consumed, goes to the default Screen
        // handling.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * turn only shifts the view's spread without bounding it, so each caller checks hasPrev or
     * hasNext first.
     */
    private void turn(int dir) { view.turn(dir); playTurnSound(); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive vertical scroll (wheel up) turns back, and a negative one turns forward.
        if (scrollY > 0 && view.hasPrev()) { turn(-1); return true; }
        if (scrollY < 0 && view.hasNext()) { turn(1); return true; }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // A searchable list gets keys first. While it has a query, Escape clears the query instead
        // of closing the screen, and backspace edits it.
        if (view instanceof ListView list && list.searchable() && list.onKey(event)) return true;
        if (event.isLeft() && view.hasPrev()) { turn(-1); return true; }
        if (event.isRight() && view.hasNext()) { turn(1); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        String typed = event.codepointAsString();
        // Whitespace is passed on unless a list already has a query, so a space cannot start a
        // search but can be typed inside one. For example, a space on the landing goes to super,
        // while typing 'a' opens the index with the query 'a'.
        if (typed.isBlank() && !(view instanceof ListView l && !l.query.isEmpty())) return super.charTyped(event);
        // Typing on the landing page starts a search in the index.
        if (view instanceof Landing) go(new IndexView());
        if (view instanceof ListView list && list.searchable()) {
            // HistoryView is not searchable, so typing there falls through to super.
            list.query = list.query + typed;
            // Resetting to spread 0 keeps the view inside the filtered list, which may have fewer
            // pages than the current spread.
            list.spread = 0;
            return true;
        }
        return super.charTyped(event);
    }

    /** Plays the vanilla page-turn sound. */
    void playTurnSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1f));
    }

    /**
     * Each forward navigation pushes the view it leaves so back() can return to it. The new view
     * is attached before the sound plays.
     */
    private void go(View next) { history.push(view); view = next; view.attach(); playTurnSound(); }
    void back() {
        // With an empty history, any view other than the landing is replaced by a new landing. On
        // the landing itself, back does nothing.
        if (!history.isEmpty()) { view = history.pop(); view.attach(); playTurnSound(); }
        else if (!(view instanceof Landing)) { view = new Landing(); view.attach(); playTurnSound(); }
    }

    /** {@code record} pushes the current view onto the history before opening the entry. */
    void openEntry(BookContents.Entry entry, int page, boolean record) {
        // Every way of opening an entry through this method refuses locked entries.
        if (isLocked(entry)) return;
        View next = new EntryView(entry, page / 2);
        // Without record, the current view is replaced with nothing pushed, so back cannot return
        // to it. No sound is played in that case.
        if (record) go(next);
        else {
            view = next;
            view.attach();
        }
    }

    void openUrl(String url) {
        // A valid URI goes to the game's link confirmation screen with this screen passed in. A
        // malformed one is only logged.
        try {
            ConfirmLinkScreen.confirmLinkNow(this, new URI(url));
        } catch (URISyntaxException e) {
            BookBackup.LOGGER.warn("Book Backup: bad link {}", url);
        }
    }

    /** Handles a click on a text action; returns whether the click was consumed. */
    boolean clickText(BookText text, int x, int y, double mx, double my) {
        // Mouse coordinates are floored and made relative to the text's origin, so the span lookup
        // works in the layout's own pixel space.
        BookText.Span span = text.spanAt((int) Math.floor(mx) - x, (int) Math.floor(my) - y);
        if (span == null || span.action() == null) return false;

        BookText.Action a = span.action();
        // A command wins over a link on the same span and is sent without its leading slash:
        // '/time set day' becomes 'time set day'. With no player, the code falls through to the
        // link check.
        if (a.command() != null && Minecraft.getInstance().player != null) {
            String cmd = a.command().startsWith("/") ? a.command().substring(1) : a.command();
            Minecraft.getInstance().player.connection.sendCommand(cmd);
            return true;
        }
        // A span with an action but no usable command or link does not consume the click.
        if (a.link() == null) return false;

        if (a.isExternal()) {
            openUrl(a.link());
            return true;
        }

        // An internal link may carry '#anchor': 'intro#tools' splits into the target 'intro' and
        // the anchor 'tools'.
        String target = a.link();
        String anchor = null;
        int hash = target.indexOf('#');
        if (hash >= 0) {
            anchor = target.substring(hash + 1);
            target = target.substring(0, hash);
        }

        // An entry match is preferred over a category with the same target. When a category
        // matches but is locked, or nothing matches (which logs a warning), the click is still
        // consumed.
        BookContents.Entry e = contents.findEntry(target);
        if (e == null) {
            BookContents.Category c = contents.findCategory(target);
            if (c != null && !isLocked(c)) go(new CategoryView(c));
            else if (c == null) BookBackup.LOGGER.warn("Book Backup: {} links to unknown entry {}", contents.book.id, a.link());
            return true;
        }
        // An unknown anchor opens page 0. A known anchor gives a page index, which openEntry
        // halves into a spread.
        int page = anchor != null ? e.anchors.getOrDefault(anchor, 0) : 0;
        openEntry(e, page, true);
        return true;
    }

    // ---------- conditions ----------

    // Locked until the entry's advancement is done
    boolean isLocked(BookContents.Entry e) {
        // An entry with no advancement is never locked. Otherwise it stays locked until BookState
        // reports that advancement done for this book.
        return e.advancement != null && !BookState.isDone(contents.book.id, e.advancement);
    }

    boolean isVisible(BookContents.Entry e) {
        // Non-secret entries are always visible; secret ones become visible once unlocked.
        return !e.secret || !isLocked(e);
    }

    boolean isUnread(BookContents.Entry e) {
        // Entries marked readByDefault and locked entries never count as unread.
        return !e.readByDefault && !isLocked(e) && !BookState.isRead(contents.book.id, e.id);
    }

    /** True if everything in here is locked. An empty category is not locked. */
    boolean isLocked(BookContents.Category c) {
        // Any unlocked entry or child ends the scan early, so only non-empty content that is
        // locked all the way down returns true. For example, one locked entry plus an empty child
        // is not locked, because the empty child itself reports unlocked.
        boolean any = false;
        for (BookContents.Entry e : c.entries) {
            any = true;
            if (!isLocked(e)) return false;
        }
        for (BookContents.Category child : c.children) {
            any = true;
            if (!isLocked(child)) return false;
        }
        return any;
    }

    /** Any visible, unread entry underneath here, at any depth. */
    boolean hasUnread(BookContents.Category c) {
        // An entry counts only if it is both visible and unread. The recursion reaches nested
        // children of any depth.
        for (BookContents.Entry e : c.entries) if (isVisible(e) && isUnread(e)) return true;
        for (BookContents.Category child : c.children) if (hasUnread(child)) return true;
        return false;
    }

    /** A secret category is hidden while it is locked. */
    boolean isVisible(BookContents.Category c) {
        // An empty secret category counts as unlocked, so it stays visible.
        return !c.secret || !isLocked(c);
    }

    // ---------- shared rendering ----------

    /** One list row: icon, name and unread marker, or a lock if the entry is locked. */
    void entryRow(GuiGraphicsExtractor g, Font font, BookContents.Entry e, int x, int y, int mx, int my) {
        // Both branches use the book's base style so rows match the rest of the book's text.
        Style style = BookText.baseStyle(contents);
        if (isLocked(e)) {
            // The lock sprite is scaled to half size around the row's origin. The push and pop
            // keep the scale from affecting later drawing.
            g.pose().pushMatrix();
            g.pose().translate(x + 1, y + 1);
            g.pose().scale(0.5f, 0.5f);
            faded(g, BookLayout.LOCK, 0, 0);
            g.pose().popMatrix();
            // A locked row shows only the grey 'locked' label: no name, no hover highlight, no
            // unread dot.
            g.text(font, Component.translatable("bookbackup.gui.locked").withStyle(style), x + 12, y + 1, 0xFF999999, false);
            return;
        }
        // The highlight box is PAGE_W − 10 wide and 10 high, the same box clickList uses, so the
        // highlighted row is the one a click opens.
        if (mx >= x && mx < x + BookLayout.PAGE_W - 10 && my >= y && my < y + 10) {
            g.fill(x, y, x + BookLayout.PAGE_W - 10, y + 10, 0x22000000);
        }
        // Icons are drawn at half size
        smallIcon(g, e.icon, x + 1, y + 1);
        // Priority entries are drawn in italics.
        Component name = BookText.line(contents, e.name).copy().withStyle(style.withItalic(e.priority));
        // A name wider than 92 px is cut to 86 px of plain text plus '...'. The rebuilt literal
        // keeps only the base style and italics.
        if (font.width(name) > 92) {
            name = Component.literal(font.plainSubstrByWidth(name.getString(), 86) + "...").withStyle(style.withItalic(e.priority));
        }
        // A negative entryColor means the entry has no colour of its own, so the book's text
        // colour is used. The OR forces full alpha.
        int color = e.entryColor >= 0 ? e.entryColor : contents.book.textColor;
        g.text(font, name, x + 12, y + 1, 0xFF000000 | color, false);
        // The unread dot sits at the right end of the row, inside the highlight width.
        if (isUnread(e)) sprite(g, BookLayout.NEW_DOT, x + BookLayout.PAGE_W - 6, y + 1, 0);
    }

    /** Draws an icon at half size. */
    void smallIcon(GuiGraphicsExtractor g, String icon, int x, int y) {
        // Translating before scaling keeps x and y in screen pixels while the icon itself is drawn
        // at half size.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(0.5f, 0.5f);
        BookIcons.draw(g, icon, 0, 0);
        g.pose().popMatrix();
    }

    /** A centred page title with a separator under it. */
    void header(GuiGraphicsExtractor g, Font font, Component title, int pageX, int pageY) {
        // Centres the title by half the space it leaves on the page. The OR makes the header
        // colour opaque.
        g.text(font, title, pageX + (BookLayout.PAGE_W - font.width(title)) / 2, pageY + BookLayout.HEADER_Y, 0xFF000000 | contents.book.headerColor, false);
        separator(g, pageX, pageY + BookLayout.SEPARATOR_Y);
    }

    Component gui(String key) {
        // Unlike title(), this applies the book's base style, for text drawn on the page rather
        // than in tooltips and headers.
        return Component.translatable("bookbackup.gui." + key).withStyle(BookText.baseStyle(contents));
    }

    Component title(String key) {
        return Component.translatable("bookbackup.gui." + key);
    }

    /** A completion bar over the given entries, ignoring secret ones — on the landing it is everything, in a category it is that category. */
    void progress(GuiGraphicsExtractor g, Font font, List<BookContents.Entry> entries, int pageX, int pageY) {
        // Books can turn the bar off entirely.
        if (!contents.book.showProgress) return;

        int total = 0, unlocked = 0;
        for (BookContents.Entry e : entries) {
            // Secret entries are left out of both counts, so they neither raise the total nor fill
            // the bar.
            if (e.secret) continue;
            total++;
            if (!isLocked(e)) unlocked++;
        }
        // With nothing counted there is no bar, which also avoids dividing by zero below.
        if (total == 0) return;

        // The label sits at a fixed 117 px below the page top, and the bar 10 px under it.
        int y = pageY + 117;
        g.text(font, title("progress"), pageX + 4, y, 0xFF000000 | contents.book.headerColor, false);

        int bx = pageX + 4, by = y + 10, bw = 106, bh = 10;
        // A one-pixel grey frame, then the background, then the filled part drawn over it.
        g.fill(bx, by, bx + bw, by + bh, 0xFF555555);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + bh - 1, 0xFF000000 | contents.book.progressBarBackground);
        // For example, 3 of 8 entries unlocked fills (106 − 2) × 0.375 = 39 px of the 104-px inner
        // width.
        int fill = (int) ((bw - 2) * ((float) unlocked / total));
        g.fill(bx + 1, by + 1, bx + 1 + fill, by + bh - 1, 0xFF000000 | contents.book.progressBarColor);
    }

    List<BookContents.Entry> allEntries(BookContents.Category c) {
        // Copies the direct entries, then appends each child's entries depth-first. Secret and
        // locked entries are kept; callers filter them.
        List<BookContents.Entry> out = new ArrayList<>(c.entries);
        for (BookContents.Category child : c.children) out.addAll(allEntries(child));
        return out;
    }

    /** The custom book item's name if it is registered, otherwise the book's translated name. */
    Component bookName() {
        // An id that is not in the item registry falls back to the book's translated name.
        if (contents.book.customBookItem != null && BuiltInRegistries.ITEM.containsKey(contents.book.customBookItem)) {
            return new ItemStack(BuiltInRegistries.ITEM.getValue(contents.book.customBookItem)).getHoverName();
        }
        return Component.translatable(contents.book.name);
    }

    /** The custom book item if it is registered, otherwise this book's stack, or the plain guide book. */
    ItemStack bookIcon() {
        if (contents.book.customBookItem != null && BuiltInRegistries.ITEM.containsKey(contents.book.customBookItem)) {
            return new ItemStack(BuiltInRegistries.ITEM.getValue(contents.book.customBookItem));
        }
        // An empty stack from stackFor is replaced by the plain guide book, so the index cell
        // always has an item to draw.
        ItemStack s = BookItems.stackFor(contents.book.id);
        return s.isEmpty() ? new ItemStack(BookItems.GUIDE_BOOK) : s;
    }

    // ============================================================
    // The five views
    // ============================================================

    abstract class View {
        /** What to remember about standing here; by default, the landing. */
        Place place() { return new Place(null, null, 0); }

        /** Called whenever the view becomes current, including after a resize. */
        void attach() {}
        abstract void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY, float partialTick);
        /**
         * The base view handles no clicks and has no paging; subclasses override what they need.
         */
        boolean click(double mx, double my) { return false; }
        boolean hasPrev() { return false; }
        boolean hasNext() { return false; }
        void turn(int dir) {}
    }

    /**
     * The front page: nameplate, landing text and buttons on the left page, the category grid
     * on the right.
     */
    final class Landing extends View {
        /**
         * Pixels from the page top to the first grid row.
         */
        private static final int GRID_Y = 27;
        /** A 16px icon plus spacing. */
        private static final int CELL = 16 + 8;
        private static final int COLS = 4;
        /** Offset of the landing text from the page top. */
        private static final int TEXT_Y = 25;

        /** A null element stands for the index button and is added last. */
        private List<BookContents.Category> shown() {
            // Only visible root categories get cells; locked but visible ones are kept and drawn
            // with a lock.
            List<BookContents.Category> out = new ArrayList<>();
            for (BookContents.Category c : contents.rootCategories()) {
                if (isVisible(c)) out.add(c);
            }
            // The null sentinel always takes the last cell, so the index button follows the
            // categories.
            out.add(null);
            return out;
        }

        /** History, plus advancements if the book asks for the tab. */
        private List<int[]> buttons() {
            List<int[]> out = new ArrayList<>();
            out.add(BookLayout.BUTTON_HISTORY);
            // Only the presence of the key is tested; its value is not read.
            if (contents.book.json.has("advancements_tab")) out.add(BookLayout.BUTTON_ADVANCEMENTS);
            return out;
        }

        @Override
        void render(GuiGraphicsExtractor g, Font font, int mx, int my, float pt) {
            BookScreen s = BookScreen.this;
            // The nameplate starts 8 px left of the book, so it sticks out past the cover.
            s.sprite(g, BookLayout.NAMEPLATE, s.left - 8, s.top + 12, 0);
            g.text(font, s.bookName(), s.left + 13, s.top + 16, 0xFF000000 | s.contents.book.nameplateColor, false);
            g.text(font, subtitle().copy().withStyle(BookText.baseStyle(s.contents)), s.left + 24, s.top + 25, 0xFF000000 | s.contents.book.nameplateColor, false);

            int px = s.pageX(false);
            int py = s.pageY();

            // Laid out on first render and reused. Until then, click() skips the text because it
            // checks for null.
            if (text == null) text = BookText.layout(s.contents, s.contents.book.landingText, BookLayout.PAGE_W, font);
            text.render(g, font, s.contents, px, py + TEXT_Y, mx, my);

            List<int[]> buttons = buttons();
            for (int i = 0; i < buttons.size(); i++) {
                int[] b = buttons.get(i);
                // Button i sits at BUTTONS_X + (i + 1) × BUTTONS_STEP, so the first button is
                // already one step in.
                int bx = s.left + BookLayout.BUTTONS_X + (i + 1) * BookLayout.BUTTONS_STEP;
                // The row moves to another height when no progress bar is drawn; click() uses the
                // same rule.
                int by = s.top + (s.contents.book.showProgress ? BookLayout.BUTTONS_Y : BookLayout.BUTTONS_Y_NO_PROGRESS);
                boolean hover = mx >= bx && mx < bx + b[2] && my >= by && my < by + b[3];
                s.sprite(g, b, bx, by, hover ? BookLayout.BUTTON_HOVER_DU : 0);
                if (hover) g.setTooltipForNextFrame(font, s.title(b == BookLayout.BUTTON_HISTORY ? "history" : "advancements"), mx, my);
            }

            // The landing's bar covers the whole book
            progress(g, font, new ArrayList<>(s.contents.entries.values()), px, py);

            int rx = s.pageX(true);
            s.header(g, font, s.title("categories"), rx, py);
            List<BookContents.Category> cats = shown();
            for (int i = 0; i < cats.size(); i++) {
                BookContents.Category c = cats.get(i);
                // Four columns of 24-px cells. For example, i = 5 lands in column 1, row 1, which
                // is 11 + 24 px in and GRID_Y + 24 px down.
                int ix = rx + 11 + (i % COLS) * CELL;
                int iy = py + GRID_Y + (i / COLS) * CELL;
                boolean hover = mx >= ix && mx < ix + 16 && my >= iy && my < iy + 16;
                // The null sentinel is drawn as the index button.
                if (c == null) {
                    // The book's own item stands for the index
                    g.item(s.bookIcon(), ix, iy);
                    if (hover) g.setTooltipForNextFrame(font, s.title("index"), mx, my);
                } else if (s.isLocked(c)) {
                    s.faded(g, BookLayout.LOCK, ix, iy);
                } else {
                    BookIcons.draw(g, c.icon, ix, iy);
                    if (s.hasUnread(c)) s.sprite(g, BookLayout.NEW_DOT, ix - 2, iy - 3, 0);
                    if (hover) g.setTooltipForNextFrame(font, BookText.line(s.contents, c.name, Style.EMPTY), mx, my);
                }
            }
            // A separator under the grid
            int rows = Math.max(1, (cats.size() + COLS - 1) / COLS);
            // The row count rounds up and is at least 1. With 5 cells that is 2 rows, so the
            // separator sits 2 × 24 + 11 px below the top of the grid.
            s.separator(g, rx, py + GRID_Y + rows * CELL + 11);
        }

        private Component subtitle() {
            BookScreen s = BookScreen.this;
            // A non-empty subtitle is translated and shown; otherwise the version is shown as an
            // edition ordinal.
            if (!s.contents.book.subtitle.isEmpty()) return Component.literal(BookText.translate(s.contents, s.contents.book.subtitle));
            return Component.translatable("bookbackup.gui.edition", ordinal(s.contents.book.version));
        }

        @Override
        boolean click(double mx, double my) {
            // Uses the same geometry as render, so hit boxes match the drawn cells. A click on a
            // locked category cell falls through to the buttons and the text.
            BookScreen s = BookScreen.this;
            int rx = s.pageX(true), py = s.pageY();
            List<BookContents.Category> cats = shown();
            for (int i = 0; i < cats.size(); i++) {
                int ix = rx + 11 + (i % COLS) * CELL;
                int iy = py + GRID_Y + (i / COLS) * CELL;
                if (mx >= ix && mx < ix + 16 && my >= iy && my < iy + 16) {
                    BookContents.Category c = cats.get(i);
                    if (c == null) { s.go(new IndexView()); return true; }
                    if (!s.isLocked(c)) { s.go(new CategoryView(c)); return true; }
                }
            }
            List<int[]> buttons = buttons();
            for (int i = 0; i < buttons.size(); i++) {
                int[] b = buttons.get(i);
                int bx = s.left + BookLayout.BUTTONS_X + (i + 1) * BookLayout.BUTTONS_STEP;
                int by = s.top + (s.contents.book.showProgress ? BookLayout.BUTTONS_Y : BookLayout.BUTTONS_Y_NO_PROGRESS);
                if (mx >= bx && mx < bx + b[2] && my >= by && my < by + b[3]) {
                    if (b == BookLayout.BUTTON_HISTORY) s.go(new HistoryView());
                    else if (Minecraft.getInstance().player != null) {
                        // The advancements screen is given this screen, and it needs a player
                        // connection to read advancements from.
                        VersionCompat.setScreen(new AdvancementsScreen(Minecraft.getInstance().player.connection.getAdvancements(), s));
                    }
                    // A hit on a button is consumed even when there is no player to open
                    // advancements for.
                    return true;
                }
            }
            // The text origin matches the one render uses, so spans are hit where they are drawn.
            return text != null && s.clickText(text, s.pageX(false), py + TEXT_Y, mx, my);
        }

        /**
         * The cached landing-text layout, null until the first render.
         */
        private BookText text;
    }

    /** A numeric version as an ordinal (1 becomes 1st); anything else is returned as is. */
    static String ordinal(String version) {
        int n;
        try {
            // Surrounding whitespace is trimmed, so ' 2 ' becomes 2nd.
            n = Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            // Non-numeric versions are shown as written
            return version;
        }
        // 11, 12 and 13 take 'th' despite their last digit, and so do 111 to 113. Otherwise the
        // last digit decides: 21st, 102nd, 3rd, 14th.
        String suffix = n % 100 >= 11 && n % 100 <= 13 ? "th"
                : switch (n % 10) { case 1 -> "st"; case 2 -> "nd"; case 3 -> "rd"; default -> "th"; };
        return n + suffix;
    }

    /**
     * A paged list of categories and entries, with a heading, description and progress bar on
     * the first page. Typing filters the list by name.
     */
    abstract class ListView extends View {
        /** Rows on the first list page, then on each later page. */
        static final int FIRST_ROWS = 11;
        /**
         * Rows on each list page after the first.
         */
        static final int ROWS = 13;
        /** Row height, and where the list starts with and without a header. */
        static final int ROW_H = 11;
        /**
         * With a header, the list starts 19 px below the page top. Without one, it starts 1 px
         * above it, which gives room for 13 rows.
         */
        static final int LIST_Y = 19;
        static final int LIST_Y_NEXT = -1;

        /**
         * Spread 0 shows the heading, description and progress bar on the left and list page 0 on
         * the right. Spread s shows list pages 2s − 1 and 2s.
         */
        int spread;
        /**
         * Filter text typed by the user, matched case-insensitively against plain names.
         */
        String query = "";
        private BookText text;
        /**
         * The description the cached layout was built from. IndexView's description changes with
         * the query, and this forces a relayout.
         */
        private String laidOutFor;

        abstract String description();

        /** Whether typing filters this list. */
        boolean searchable() { return true; }

        /** Entries counted by the progress bar; none by default. */
        List<BookContents.Entry> progressEntries() { return List.of(); }

        abstract Component heading();

        /** Every row, before filtering and sorting. */
        abstract List<Object> allRows();

        /** Rows matching the query: unlocked ones sorted by rank, then locked ones. While
         * searching, locked rows are left out. */
        List<Object> rows() {
            List<Object> open = new ArrayList<>();
            List<Object> locked = new ArrayList<>();
            // The query is lowercased with the root locale and trimmed, so a query of only spaces
            // filters nothing.
            String q = query.toLowerCase(Locale.ROOT).trim();
            for (Object o : allRows()) {
                boolean isLocked = o instanceof BookContents.Entry e ? isLocked(e) : isLocked((BookContents.Category) o);
                if (!q.isEmpty()) {
                    String name = o instanceof BookContents.Entry e ? e.name : ((BookContents.Category) o).name;
                    // While searching, locked rows are dropped and the rest must contain the query
                    // in their plain, lowercased name.
                    if (isLocked || !BookText.plain(contents, name).toLowerCase(Locale.ROOT).contains(q)) continue;
                }
                (isLocked ? locked : open).add(o);
            }
            // Categories first, then priority entries, unread before read
            open.sort(Comparator.comparingInt(this::rank));
            // Locked rows go after the sorted ones, in their original order.
            open.addAll(locked);
            return open;
        }

        private int rank(Object o) {
            // Categories rank 0. Priority unread entries rank 1, priority read 2, other unread 3
            // and other read 4. The sort is stable, so ties keep the allRows order.
            if (!(o instanceof BookContents.Entry e)) return 0;
            return 1 + (e.priority ? 0 : 2) + (isUnread(e) ? 0 : 1);
        }

        /** [from, to) — the first page has 11, every one after has 13. */
        private int[] range(int p) {
            // Page 0 covers rows [0, 11), page 1 covers [11, 24) and page 2 covers [24, 37).
            if (p == 0) return new int[] {0, FIRST_ROWS};
            int start = FIRST_ROWS + (p - 1) * ROWS;
            return new int[] {start, start + ROWS};
        }

        private int listPages() {
            int n = rows().size();
            if (n <= FIRST_ROWS) return 1;
            // Rounds up over the rows past the first page. For example, 30 rows give 1 + (19 + 12)
            // / 13 = 3 pages, holding 11, 13 and 6 rows.
            return 1 + (n - FIRST_ROWS + ROWS - 1) / ROWS;
        }

        @Override
        void render(GuiGraphicsExtractor g, Font font, int mx, int my, float pt) {
            BookScreen s = BookScreen.this;
            int py = s.pageY();
            // The description layout is rebuilt only when the description text changes.
            if (spread == 0) {
                s.header(g, font, heading(), s.pageX(false), py);
                String desc = description();
                if (text == null || !desc.equals(laidOutFor)) {
                    text = BookText.layout(s.contents, desc, BookLayout.PAGE_W, font);
                    laidOutFor = desc;
                }
                text.render(g, font, s.contents, s.pageX(false), py + BookLayout.BELOW_HEADER_Y, mx, my);
                s.progress(g, font, progressEntries(), s.pageX(false), py);
                list(g, font, 0, s.pageX(true), py, mx, my, true);
            } else {
                // For example, spread 1 shows list pages 1 and 2, and spread 2 shows pages 3 and
                // 4.
                list(g, font, spread * 2 - 1, s.pageX(false), py, mx, my, false);
                list(g, font, spread * 2, s.pageX(true), py, mx, my, false);
            }
            // The search bar is drawn only while a query exists.
            if (!query.isEmpty()) {
                int bx = s.left + BookLayout.SEARCH_X, by = s.top + BookLayout.SEARCH_Y;
                s.sprite(g, BookLayout.SEARCH_BAR, bx, by, 0);
                g.text(font, Component.literal(query).withStyle(BookText.baseStyle(s.contents)),
                        bx + 14, by + 2, 0xFF000000 | s.contents.book.textColor, false);
            }
        }

        private void list(GuiGraphicsExtractor g, Font font, int p, int x, int py, int mx, int my, boolean header) {
            BookScreen s = BookScreen.this;
            if (header) s.header(g, font, s.title("chapters"), x, py);
            // Rows are recomputed on each call, so lock or read changes show up on the next frame.
            List<Object> rows = rows();
            int[] r = range(p);
            int y0 = py + (header ? LIST_Y : LIST_Y_NEXT);
            // The min bound stops the last page at the final row when it is only partly filled.
            for (int i = r[0]; i < Math.min(r[1], rows.size()); i++) {
                int y = y0 + (i - r[0]) * ROW_H;
                Object o = rows.get(i);
                if (o instanceof BookContents.Entry e) {
                    s.entryRow(g, font, e, x, y, mx, my);
                } else if (o instanceof BookContents.Category c) {
                    categoryRow(g, font, c, x, y, mx, my);
                }
            }
        }

        private void categoryRow(GuiGraphicsExtractor g, Font font, BookContents.Category c, int x, int y, int mx, int my) {
            BookScreen s = BookScreen.this;
            boolean locked = s.isLocked(c);
            // Locked categories get no hover highlight, since clickList ignores them.
            if (!locked && mx >= x && mx < x + BookLayout.PAGE_W - 10 && my >= y && my < y + 10) {
                g.fill(x, y, x + BookLayout.PAGE_W - 10, y + 10, 0x22000000);
            }
            s.smallIcon(g, c.icon, x + 1, y + 1);
            Style style = BookText.baseStyle(s.contents);
            Component name = locked
                    ? s.gui("locked")
                    : BookText.line(s.contents, c.name).copy().withStyle(style.withBold(true));
            // The grey colour is used as is, while the text colour gets full alpha ORed in.
            g.text(font, name, x + 12, y + 1, locked ? 0xFF999999 : 0xFF000000 | s.contents.book.textColor, false);
            if (!locked && s.hasUnread(c)) s.sprite(g, BookLayout.NEW_DOT, x + BookLayout.PAGE_W - 6, y + 1, 0);
        }

        @Override
        boolean click(double mx, double my) {
            BookScreen s = BookScreen.this;
            int py = s.pageY();
            if (spread == 0) {
                // On spread 0, the description's text actions are checked before the list on the
                // right page.
                if (text != null && s.clickText(text, s.pageX(false), py + BookLayout.BELOW_HEADER_Y, mx, my)) return true;
                return clickList(0, s.pageX(true), py + LIST_Y, mx, my);
            }
            // The left page is tried first. Each page uses the headerless offset, matching render.
            return clickList(spread * 2 - 1, s.pageX(false), py + LIST_Y_NEXT, mx, my)
                    || clickList(spread * 2, s.pageX(true), py + LIST_Y_NEXT, mx, my);
        }

        private boolean clickList(int p, int x, int y0, double mx, double my) {
            BookScreen s = BookScreen.this;
            List<Object> rows = rows();
            int[] r = range(p);
            for (int i = r[0]; i < Math.min(r[1], rows.size()); i++) {
                int y = y0 + (i - r[0]) * ROW_H;
                // Uses the same 10-px-high, PAGE_W − 10 box as the row highlight.
                if (mx < x || mx >= x + BookLayout.PAGE_W - 10 || my < y || my >= y + 10) continue;
                Object o = rows.get(i);
                // A locked row consumes nothing, and the loop moves on to the next row.
                if (o instanceof BookContents.Entry e && !s.isLocked(e)) {
                    s.openEntry(e, 0, true);
                    return true;
                }
                if (o instanceof BookContents.Category c && !s.isLocked(c)) {
                    s.go(new CategoryView(c));
                    return true;
                }
            }
            return false;
        }

        boolean onKey(KeyEvent event) {
            // Without a query, keys are left for paging and for closing the screen.
            if (query.isEmpty()) return false;
            if (event.isEscape()) { query = ""; return true; }
            // Backspace (GLFW key 259) removes the last typed character
            if (event.key() == 259) {
                // The check above ensures the query is non-empty, so removing its last character
                // is valid.
                query = query.substring(0, query.length() - 1);
                spread = 0;
                return true;
            }
            return false;
        }

        @Override boolean hasPrev() { return spread > 0; }
        /**
         * Spread s shows list page 2s on the right, so another spread exists while 2s < pages − 1.
         * With 3 pages, spread 0 has a next spread and spread 1 does not.
         */
        @Override boolean hasNext() { return spread * 2 < listPages() - 1; }
        @Override void turn(int dir) { spread += dir; }
    }

    /** A category's pages: its visible sub-categories, then its visible entries. */
    final class CategoryView extends ListView {
        private final BookContents.Category category;

        CategoryView(BookContents.Category category) { this.category = category; }

        @Override
        Place place() { return new Place(category.id, null, spread); }

        @Override
        Component heading() { return BookText.line(contents, category.name, Style.EMPTY); }

        @Override
        String description() { return category.description; }

        @Override
        List<BookContents.Entry> progressEntries() { return allEntries(category); }

        @Override
        List<Object> allRows() {
            List<Object> out = new ArrayList<>();
            // Visible sub-categories come before entries. The rank sort in rows() keeps categories
            // first as well.
            for (BookContents.Category c : category.children) if (isVisible(c)) out.add(c);
            for (BookContents.Entry e : category.entries) if (isVisible(e)) out.add(e);
            return out;
        }
    }

    /** Every visible entry of a known category, priority entries first, then by name. */
    final class IndexView extends ListView {
        @Override
        Component heading() { return title("index"); }

        /**
         * Switching the key when a query appears makes ListView lay out the new description.
         */
        @Override
        String description() { return query.isEmpty() ? "bookbackup.gui.index_info" : "bookbackup.gui.search_info"; }

        @Override
        List<BookContents.Entry> progressEntries() { return new ArrayList<>(contents.entries.values()); }

        @Override
        List<Object> allRows() {
            // Entries whose category is unknown are left out
            List<BookContents.Entry> entries = new ArrayList<>();
            for (BookContents.Entry e : contents.entries.values()) {
                // Hidden secret entries, and entries whose category id is not a known category,
                // are excluded.
                if (isVisible(e) && contents.categories.containsKey(e.category)) entries.add(e);
            }
            // false sorts before true, so priority entries come first, then plain lowercased
            // names. The stable rank sort in rows() keeps this name order within each rank.
            entries.sort(Comparator.comparing((BookContents.Entry e) -> !e.priority)
                    .thenComparing(e -> BookText.plain(contents, e.name).toLowerCase(Locale.ROOT)));
            return new ArrayList<Object>(entries);
        }
    }

    /** The last entries opened in this book, newest first. */
    final class HistoryView extends ListView {
        @Override
        Component heading() { return title("history"); }

        @Override
        String description() { return "bookbackup.gui.history_info"; }

        /**
         * With this false, typing goes to super and arrow keys always reach the paging checks.
         */
        @Override
        boolean searchable() { return false; }

        /** Newest first, as opened: not sorted by rank. */
        @Override
        List<Object> rows() { return allRows(); }

        @Override
        List<Object> allRows() {
            List<Object> out = new ArrayList<>();
            // The fresh default list is only read, not stored, so viewing history adds nothing to
            // RECENT.
            for (Identifier id : RECENT.getOrDefault(contents.book.id, new LinkedList<>())) {
                BookContents.Entry e = contents.entries.get(id);
                // Ids that are no longer in the contents, or whose entries are locked, stay in
                // RECENT but are not shown.
                if (e != null && !isLocked(e)) out.add(e);
            }
            return out;
        }
    }

    /** One entry, shown two pages per spread. */
    final class EntryView extends View {
        private final BookContents.Entry entry;
        private int spread;
        private final List<BookPage> pages = new ArrayList<>();

        EntryView(BookContents.Entry entry, int spread) {
            this.entry = entry;
            // For example, 5 pages allow spreads up to (5 − 1) / 2 = 2, so a request of 7 becomes
            // 2 and −1 becomes 0. With 0 pages, Java's truncating division gives (−1) / 2 = 0.
            this.spread = Math.max(0, Math.min(spread, (entry.pages.size() - 1) / 2));
        }

        @Override
        Place place() { return new Place(entry.category, entry.id, spread); }

        @Override
        void attach() {
            BookScreen s = BookScreen.this;
            // Pages are built only once, even though attach runs again after a resize or when back
            // returns here.
            if (pages.isEmpty()) {
                for (int i = 0; i < entry.pages.size(); i++) pages.add(Pages.create(s.contents, entry, i));
            }
            // Every page is re-attached to the screen on each attach call.
            for (BookPage p : pages) p.attach(s);
            // Opening an entry, or returning to it, marks it read.
            BookState.markRead(s.contents.book.id, entry.id);

            // Move this entry to the front of the history, keeping at most RECENT_MAX
            LinkedList<Identifier> recent = RECENT.computeIfAbsent(s.contents.book.id, b -> new LinkedList<>());
            // Removing the id before adding it at the front keeps each id in the list only once.
            recent.remove(entry.id);
            recent.addFirst(entry.id);
            while (recent.size() > RECENT_MAX) recent.removeLast();
        }

        @Override
        void render(GuiGraphicsExtractor g, Font font, int mx, int my, float pt) {
            BookScreen s = BookScreen.this;
            for (int side = 0; side < 2; side++) {
                // Page index: spread × 2 on the left, plus 1 on the right.
                int i = spread * 2 + side;
                if (i < pages.size()) {
                    pages.get(i).render(g, font, s.pageX(side == 1), s.pageY(), mx, my, pt);
                } else if (side == 1) {
                    s.filler(g, s.pageX(true), s.pageY());
                }
            }
        }

        @Override
        boolean click(double mx, double my) {
            BookScreen s = BookScreen.this;
            for (int side = 0; side < 2; side++) {
                int i = spread * 2 + side;
                // The page's own origin and a button value of 0 are passed, matching the
                // left-click path that reaches here.
                if (i < pages.size() && pages.get(i).mouseClicked(s.pageX(side == 1), s.pageY(), mx, my, 0)) return true;
            }
            return false;
        }

        @Override boolean hasPrev() { return spread > 0; }
        /**
         * With 5 pages, spread 1 still has a next spread (4 < 5), while spread 2 shows page 4
         * beside the filler and has none.
         */
        @Override boolean hasNext() { return (spread + 1) * 2 < pages.size(); }
        @Override void turn(int dir) { spread += dir; }
    }
}

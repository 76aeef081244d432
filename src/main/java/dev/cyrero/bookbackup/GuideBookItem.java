package dev.cyrero.bookbackup;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The generic guide book item; the book it opens is the
 * {@code bookbackup:book} data component stamped on its stack
 * ({@link BookItems#stackFor}). Right-clicking opens that book.
 */
public class GuideBookItem extends Item {

    /**
     * Client-side hook that opens a book; no-op until set by client code so
     * this class stays common-loadable.
     */
    public static Consumer<Identifier> clientOpener = id -> {};

    public GuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Identifier book = player.getItemInHand(hand).get(BookItems.BOOK);
        // A missing or unknown book passes, so other interaction handling can run.
        if (book == null || Books.get(book) == null) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            // The book opens only on the client. The server still reports SUCCESS so that both
            // sides agree on the result.
            clientOpener.accept(book);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier book = stack.get(BookItems.BOOK);
        BookDefinition def = book == null ? null : Books.get(book);
        // The name is used as a translation key. With no translation, the key text shows as is, so
        // a literal name still displays.
        return def == null ? super.getName(stack) : Component.translatable(def.name);
    }
}

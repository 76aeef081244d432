// Part of the stand-in game (stubs/): the game's sound events the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN = new SoundEvent(Identifier.withDefaultNamespace("item.book.page_turn"));

    private SoundEvents() {
    }
}

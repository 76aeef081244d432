// Part of the stand-in game (stubs/): a player, with a name and an item in each hand.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    private final String name;
    /**
     * Stacks live only in this map; in the game the main hand is the selected inventory slot.
     */
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    public Player(String name) {
        super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("player")));
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
}

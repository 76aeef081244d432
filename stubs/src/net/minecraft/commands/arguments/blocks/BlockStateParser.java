// Part of the stand-in game (stubs/): reads "ns:id" and an optional "[property=value,...]" list.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateParser {
    /** allowNbt changes nothing: the stand-in's blocks carry no data. */
    public static BlockResult parseForBlock(Registry<Block> blocks, StringReader reader, boolean allowNbt) throws CommandSyntaxException {
        int at = reader.getCursor();
        Identifier id = Identifier.read(reader);
        Block block = blocks.getValue(id);
        if (block == null) fail("Unknown block '" + id + "'", reader, at);
        BlockState state = block.defaultBlockState();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            java.util.Set<String> given = new java.util.HashSet<>();
            while (reader.canRead() && reader.peek() != ']') {
                at = reader.getCursor();
                String name = reader.readWhile(BlockStateParser::word);
                List<String> values = block.getProperties().get(name);
                if (values == null || !given.add(name)) fail((values == null ? "Unknown property '" : "Repeated property '") + name + "' of " + id, reader, at);
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                at = reader.getCursor();
                String value = reader.readWhile(BlockStateParser::word);
                if (!values.contains(value)) fail("Unknown value '" + value + "' of property '" + name + "' of " + id, reader, at);
                state = state.setValue(name, value);
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new BlockResult(state);
    }

    private static void fail(String message, StringReader reader, int at) throws CommandSyntaxException {
        reader.setCursor(at);
        throw new CommandSyntaxException(message, reader);
    }

    private static boolean word(int c) { return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_'; }

    /**
     * Holds only the parsed state, unlike the game's BlockResult, which also carries the map of
     * properties that were given and any parsed NBT.
     */
    public record BlockResult(BlockState blockState) {
    }
}

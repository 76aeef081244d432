// Part of the stand-in game (stubs/): a cursor over a command string, for the item and block state parsers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.IntPredicate;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public void skipWhitespace() { readWhile(Character::isWhitespace); }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw new CommandSyntaxException("Expected '" + c + "'", this);
        skip();
    }

    /**
     * Brigadier's StringReader has no readWhile. This stub adds it to read a run of characters
     * that match the predicate.
     */
    public String readWhile(IntPredicate ok) {
        int start = cursor;
        while (canRead() && ok.test(peek())) cursor++;
        return string.substring(start, cursor);
    }
}

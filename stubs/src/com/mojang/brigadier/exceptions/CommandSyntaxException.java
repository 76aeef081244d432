// Part of the stand-in game (stubs/): a parse failure, with the input up to where it failed.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, StringReader at) {
        super(message + " at position " + at.getCursor() + ": " + at.getString().substring(0, at.getCursor()) + "<--[HERE]");
    }
}

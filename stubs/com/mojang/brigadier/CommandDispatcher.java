// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A second tree with the same name replaces the first here; Brigadier merges it into the
        // existing node.
        root.children.put(node.name, node);
        return node;
    }

    /** Walks the tree one space-separated part at a time, then runs the command of the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, found: " + reader.getRemaining());
                }
                reader.skip();
            }
            node = next(node, reader, arguments);
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** A literal child that matches the next word wins; else the first argument child that parses. */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandNode<S> literal = node.children.get(reader.readUnquotedString());
        if (literal != null && literal.type == null) {
            return literal;
        }
        reader.setCursor(start);
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at: " + reader.getRemaining());
        // The first argument child that parses is kept here, with no backtracking; Brigadier
        // parses every relevant child and picks the best result.
        for (CommandNode<S> child : node.children.values()) {
            if (child.type != null) {
                reader.setCursor(start);
                try {
                    arguments.put(child.name, child.type.parse(reader));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error;
    }
}

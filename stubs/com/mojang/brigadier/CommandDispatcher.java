// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs one typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Strips a leading slash, which Brigadier's dispatcher does not; Minecraft strips it
        // before dispatching.
        String line = input.startsWith("/") ? input.substring(1) : input;
        StringReader reader = new StringReader(line);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(root, reader, source, arguments);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, line, arguments));
    }

    /** Depth-first: literals before arguments; the first branch that consumes the whole line with a command wins. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        reader.skipWhitespace();
        if (!reader.canRead()) return node.getCommand() != null ? node : null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode<S> literal) || !child.canUse(source)) continue;
            reader.setCursor(start);
            if (!reader.readUnquotedString().equals(literal.getLiteral())) continue;
            CommandNode<S> found = walk(child, reader, source, arguments);
            if (found != null) return found;
        }
        // Arguments are tried even after a matching literal's branch fails, while Brigadier tries
        // arguments only when no literal matches the word.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && !Character.isWhitespace(reader.peek())) continue;
                arguments.put(argument.getName(), value);
                CommandNode<S> found = walk(child, reader, source, arguments);
                if (found != null) return found;
                arguments.remove(argument.getName());
            } catch (CommandSyntaxException e) {
                // try the next branch
            }
        }
        reader.setCursor(start);
        return null;
    }
}

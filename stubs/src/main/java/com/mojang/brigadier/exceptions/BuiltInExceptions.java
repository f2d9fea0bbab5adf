// Stand-in for Brigadier's BuiltInExceptions, with the English texts Minecraft shows for them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * This stub keeps the exception types as public static fields. In Brigadier they are private and
 * are reached through instance methods on CommandSyntaxException.BUILT_IN_EXCEPTIONS, such as
 * integerTooLow().
 */
public final class BuiltInExceptions {
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_SMALL = tooSmall("Double");
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_BIG = tooBig("Double");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_SMALL = tooSmall("Float");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_BIG = tooBig("Float");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_SMALL = tooSmall("Integer");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_BIG = tooBig("Integer");
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '\\%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_BOOL = dynamic("Invalid boolean, expected 'true' or 'false' but found '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected boolean");
    public static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = dynamic("Invalid float '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final DynamicCommandExceptionType READER_INVALID_DOUBLE = dynamic("Invalid double '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    public static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = dynamic("Expected '%s'");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");
    public static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION = dynamic("Could not parse command: %s");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format(format, arg)));
    }

    private static Dynamic2CommandExceptionType tooSmall(String kind) {
        return new Dynamic2CommandExceptionType((found, min) ->
                new LiteralMessage(kind + " must not be less than " + min + ", found " + found));
    }

    private static Dynamic2CommandExceptionType tooBig(String kind) {
        return new Dynamic2CommandExceptionType((found, max) ->
                new LiteralMessage(kind + " must not be more than " + max + ", found " + found));
    }
}

// Stand-in for Minecraft's EntitySelectorParser: @p/@a/@r/@s/@e with name, limit, distance, sort and type options, or a player name/UUID.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelectorParser {
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID = simple("Invalid name or UUID");
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = dynamic("Unknown selector type '%s'");
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = simple("Missing selector type");
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = dynamic("Unknown option '%s'");
    public static final DynamicCommandExceptionType ERROR_EXPECTED_OPTION_VALUE = dynamic("Expected value for option '%s'");
    public static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS = simple("Expected end of options");
    public static final SimpleCommandExceptionType ERROR_LIMIT_TOO_SMALL = simple("Limit must be at least 1");
    public static final SimpleCommandExceptionType ERROR_DISTANCE_NEGATIVE = simple("Distance cannot be negative");
    public static final DynamicCommandExceptionType ERROR_SORT_UNKNOWN = dynamic("Invalid or unknown sort type '%s'");
    public static final SimpleCommandExceptionType ERROR_RANGE_EMPTY = simple("Expected value or range of values");
    public static final SimpleCommandExceptionType ERROR_RANGE_SWAPPED = simple("Min cannot be bigger than max");

    private static final BiConsumer<Vec3, List<ServerPlayer>> ARBITRARY = (pos, list) -> {
    };
    private static final BiConsumer<Vec3, List<ServerPlayer>> NEAREST =
            (pos, list) -> list.sort(Comparator.comparingDouble(p -> pos.m_82557_(p.m_20182_())));
    private static final BiConsumer<Vec3, List<ServerPlayer>> FURTHEST =
            (pos, list) -> list.sort(Comparator.comparingDouble((ServerPlayer p) -> pos.m_82557_(p.m_20182_())).reversed());
    private static final BiConsumer<Vec3, List<ServerPlayer>> RANDOM =
            (pos, list) -> Collections.shuffle(list, ThreadLocalRandom.current());

    private final StringReader reader;
    private int maxResults;
    private boolean includesEntities;
    private boolean worldLimited;
    private BiPredicate<Vec3, ServerPlayer> predicate = (pos, player) -> true;
    private BiConsumer<Vec3, List<ServerPlayer>> order = ARBITRARY;
    private boolean currentEntity;
    private String playerName;
    private UUID entityUUID;
    private boolean usesSelector;

    public EntitySelectorParser(StringReader reader) {
        this.reader = reader;
    }

    public EntitySelector parse() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            parseSelector();
        } else {
            parseNameOrUUID();
        }
        return new EntitySelector(maxResults, includesEntities, worldLimited, predicate, order, currentEntity,
                playerName, entityUUID, usesSelector);
    }

    private void parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readString();
        try {
            entityUUID = UUID.fromString(text);
            includesEntities = true;
        } catch (IllegalArgumentException e) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            playerName = text;
        }
        maxResults = 1;
    }

    private void parseSelector() throws CommandSyntaxException {
        usesSelector = true;
        if (!reader.canRead()) throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        int start = reader.getCursor();
        char type = reader.read();
        switch (type) {
            case 'p' -> {
                maxResults = 1;
                order = NEAREST;
            }
            case 'a' -> maxResults = Integer.MAX_VALUE;
            case 'r' -> {
                maxResults = 1;
                order = RANDOM;
            }
            case 's' -> {
                maxResults = 1;
                includesEntities = true;
                currentEntity = true;
            }
            // No alive check is added for @e here, so a player with no health still matches, while
            // Minecraft's @e keeps only entities for which Entity::isAlive holds.
            case 'e' -> {
                maxResults = Integer.MAX_VALUE;
                includesEntities = true;
            }
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type);
            }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int start = reader.getCursor();
            String key = reader.readString();
            reader.skipWhitespace();
            // An unknown key without '=' fails here with the expected-value error, while Minecraft
            // looks the key up first and reports it as an unknown option.
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(start);
                throw ERROR_EXPECTED_OPTION_VALUE.createWithContext(reader, key);
            }
            reader.skip();
            reader.skipWhitespace();
            // Only these five keys are known in this stub, and none is checked for repeats or fit:
            // a second limit, or sort on @s, is accepted here, while Minecraft rejects such
            // options as inapplicable and also knows keys such as tag, team, gamemode and x, y, z.
            switch (key) {
                case "name" -> parseName();
                case "limit" -> parseLimit();
                case "distance" -> parseDistance();
                case "sort" -> parseSort();
                case "type" -> parseType();
                default -> {
                    reader.setCursor(start);
                    throw ERROR_UNKNOWN_OPTION.createWithContext(reader, key);
                }
            }
            reader.skipWhitespace();
            if (reader.canRead()) {
                if (reader.peek() == ',') {
                    reader.skip();
                } else if (reader.peek() != ']') {
                    throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
                }
            }
        }
        if (!reader.canRead()) throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        reader.skip();
    }

    private boolean readNegation() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void addPredicate(BiPredicate<Vec3, ServerPlayer> extra) {
        predicate = predicate.and(extra);
    }

    private void parseName() throws CommandSyntaxException {
        boolean negated = readNegation();
        String name = reader.readString();
        addPredicate((pos, player) -> player.m_36316_().getName().equals(name) != negated);
    }

    private void parseLimit() throws CommandSyntaxException {
        int start = reader.getCursor();
        int limit = reader.readInt();
        if (limit < 1) {
            reader.setCursor(start);
            throw ERROR_LIMIT_TOO_SMALL.createWithContext(reader);
        }
        maxResults = limit;
    }

    private void parseSort() throws CommandSyntaxException {
        int start = reader.getCursor();
        String sort = reader.readUnquotedString();
        order = switch (sort) {
            case "nearest" -> NEAREST;
            case "furthest" -> FURTHEST;
            case "random" -> RANDOM;
            case "arbitrary" -> ARBITRARY;
            default -> {
                reader.setCursor(start);
                throw ERROR_SORT_UNKNOWN.createWithContext(reader, sort);
            }
        };
    }

    private void parseType() {
        boolean negated = readNegation();
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':'
                || reader.peek() == '/')) {
            reader.skip();
        }
        // Any id is accepted without a registry check: player or minecraft:player clears
        // includesEntities, and every other id matches no players (or, when negated, adds no
        // filter), while Minecraft rejects an unknown entity type and also accepts #tags.
        String id = reader.getString().substring(start, reader.getCursor());
        boolean player = id.equals("player") || id.equals("minecraft:player");
        if (player && !negated) includesEntities = false;
        else if (player) addPredicate((pos, p) -> false);
        else if (!negated) addPredicate((pos, p) -> false);
    }

    private void parseDistance() throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead()) throw ERROR_RANGE_EMPTY.createWithContext(reader);
        Double min = readBound();
        Double max;
        if (reader.canRead(2) && reader.peek() == '.' && reader.peek(1) == '.') {
            reader.skip();
            reader.skip();
            max = readBound();
        } else {
            max = min;
        }
        if (min == null && max == null) {
            reader.setCursor(start);
            throw ERROR_RANGE_EMPTY.createWithContext(reader);
        }
        if (min != null && max != null && min > max) {
            reader.setCursor(start);
            throw ERROR_RANGE_SWAPPED.createWithContext(reader);
        }
        if (min != null && min < 0 || max != null && max < 0) {
            reader.setCursor(start);
            throw ERROR_DISTANCE_NEGATIVE.createWithContext(reader);
        }
        worldLimited = true;
        double minSqr = min == null ? 0 : min * min;
        double maxSqr = max == null ? Double.MAX_VALUE : max * max;
        addPredicate((pos, player) -> {
            double d = pos.m_82557_(player.m_20182_());
            return d >= minSqr && d <= maxSqr;
        });
    }

    private Double readBound() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isBoundChar()) reader.skip();
        String number = reader.getString().substring(start, reader.getCursor());
        if (number.isEmpty()) return null;
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw BuiltInExceptions.READER_INVALID_DOUBLE.createWithContext(reader, number);
        }
    }

    private boolean isBoundChar() {
        char c = reader.peek();
        if (c >= '0' && c <= '9' || c == '-') return true;
        return c == '.' && (!reader.canRead(2) || reader.peek(1) != '.');
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format(format, arg)));
    }
}

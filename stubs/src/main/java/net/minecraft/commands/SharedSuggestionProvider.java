// Stand-in for Minecraft's SharedSuggestionProvider: only the members this mod calls, plus what they need.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** getOnlinePlayerNames */
    Collection<String> m_5982_();

    /** hasPermission */
    boolean m_6761_(int level);

    /** True when input starts text or one of its '_'-separated parts. */
    static boolean m_82949_(String input, String text) {
        for (int i = 0; !text.startsWith(input, i); i++) {
            i = text.indexOf('_', i);
            if (i < 0) return false;
        }
        return true;
    }

    /** suggestResource */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> resources, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean hasColon = remaining.indexOf(':') > -1;
        for (ResourceLocation id : resources) {
            boolean matches = hasColon ? m_82949_(remaining, id.toString())
                    : m_82949_(remaining, id.m_135827_())
                    || id.m_135827_().equals("minecraft") && m_82949_(remaining, id.m_135815_());
            if (matches) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }

    /** suggest */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String text : strings) {
            if (m_82949_(remaining, text.toLowerCase(Locale.ROOT))) builder.suggest(text);
        }
        return builder.buildFuture();
    }
}

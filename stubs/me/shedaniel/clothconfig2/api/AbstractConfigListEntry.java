// Stand-in for Cloth Config's config entry: a labelled value with its default, tooltip and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    public final class_2561 label;
    public final T defaultValue;
    public final class_2561 tooltip;
    private final Function<String, T> parser;
    private final Consumer<T> saveConsumer;
    public T value;

    public AbstractConfigListEntry(class_2561 label, T value, T defaultValue, class_2561 tooltip, Function<String, T> parser, Consumer<T> saveConsumer) {
        this.label = label;
        this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
        this.parser = parser;
        this.saveConsumer = saveConsumer;
    }

    /** Takes a value typed into the entry. */
    public void set(String typed) {
        value = parser.apply(typed);
    }

    public void reset() {
        value = defaultValue;
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
